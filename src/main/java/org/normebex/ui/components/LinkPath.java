package org.normebex.ui.components;

import android.graphics.Path;
import android.text.Layout;

/**
 * The highlight path of a pressed link: Layout.getSelectionPath adds its rectangles here, moved
 * down by the given vertical offset.
 */
public class LinkPath extends Path {
    private Layout currentLayout;
    private float yOffset;

    public void setCurrentLayout(Layout layout, int start, float yOffset) {
        currentLayout = layout;
        this.yOffset = yOffset;
    }

    @Override
    public void addRect(float left, float top, float right, float bottom, Direction dir) {
        super.addRect(left, top + yOffset, right, bottom + yOffset, dir);
    }
}
