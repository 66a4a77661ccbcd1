package org.normebex.ui.Cells;

import android.content.Context;
import android.widget.FrameLayout;

/** A cell of a shared-media page; its mask says which media kinds it shows. */
public class MediaCell extends FrameLayout {

    private int mask;

    public MediaCell(Context context) {
        super(context);
    }

    public void applyMask(int value) {
        if (mask != value) {
            mask = value;
            requestLayout();
        }
    }
}
