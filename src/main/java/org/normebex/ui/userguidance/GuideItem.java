package org.normebex.ui.userguidance;

import android.view.View;

/**
 * One step of a guide: the area it highlights and what a tap on it does.
 */
public class GuideItem {
    public final View view;
    public final View.OnClickListener listener;
    public final int shape;
    public final GuideRect rect;

    public GuideItem(View view, View.OnClickListener listener, int shape, GuideRect rect) {
        this.view = view;
        this.listener = listener;
        this.shape = shape;
        this.rect = rect;
    }
}
