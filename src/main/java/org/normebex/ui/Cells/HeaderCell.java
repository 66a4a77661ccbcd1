package org.normebex.ui.Cells;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A gap row between the sections of a list, of a set height.
 */
public class HeaderCell extends FrameLayout {

    private int height;

    public HeaderCell(Context context) {
        super(context);
    }

    /** The height in pixels. */
    public void setHeight(int value) {
        height = value;
        requestLayout();
    }

    /** Extra space above, in pixels. */
    public void setTopMargin(int value) {
        setPadding(getPaddingLeft(), value, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + getPaddingTop(), MeasureSpec.EXACTLY));
    }
}
