/*
 * Draws a fixed-height settings row with a single-line title and an on/off switch, plus a divider
 * painted in onDraw. setText sets the title and the divider flag. setTextPadding and setCellHeight
 * change the geometry and request a new layout, and onMeasure reads the height and the divider
 * flag on that pass.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.Switch;

/**
 * A settings row with a title and an on/off switch, with an optional divider under it.
 */
public class ShadowCell extends FrameLayout {

    private final TextView textView;
    private final Switch switchView;
    private boolean needDivider;
    private int cellHeight;

    public ShadowCell(Context context) {
        super(context);
        setWillNotDraw(false);
        cellHeight = AndroidUtilities.dp(50);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setTextColor(Theme.getColor(Theme.key_textBlack));
        addView(textView, LayoutHelper.createFrame(-1, -2, Gravity.START | Gravity.CENTER_VERTICAL, 21, 0, 70, 0));
        switchView = new Switch(context);
        // The switch does not take clicks, so the row handles the tap and the caller sets the
        // state through setChecked.
        switchView.setClickable(false);
        addView(switchView, LayoutHelper.createFrame(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 21, 0));
    }

    public void setText(String text, boolean divider) {
        textView.setText(text);
        needDivider = divider;
        invalidate();
    }

    /** The space left of the title, in pixels. */
    public void setTextPadding(int padding) {
        ((LayoutParams) textView.getLayoutParams()).leftMargin = padding;
        requestLayout();
    }

    /** The row height in pixels. */
    public void setCellHeight(int height) {
        cellHeight = height;
        requestLayout();
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adds one pixel for the divider, so the default 50dp becomes 50dp plus 1px and the line
        // does not eat into the content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(cellHeight + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The line starts at the title's left edge, so moving the title with setTextPadding
            // also moves where the line starts.
            canvas.drawLine(textView.getLeft(), getHeight() - 1, getWidth(), getHeight() - 1, Theme.getDividerPaint(1));
        }
    }
}
