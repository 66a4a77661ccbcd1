/*
 * Shows a single-line title at the start, an optional grey value at the end and an icon that stays
 * hidden until asked for, with an optional divider below. Every setter starts from setText, which
 * blanks the value, hides the icon and stores the divider flag, so a reused row keeps no old
 * parts. setTextValueIcon and setTextAndIcon then add back what they need. setHeight fixes the
 * row's pixel height through onMeasure; zero or less leaves the parent's spec in force.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

/** A settings row: a title, an optional value on the right and an optional icon at the end. */
public class TextSettingsCell_New extends FrameLayout {

    private final TextView textView;
    private final TextView valueView;
    private final ImageView iconView;
    private boolean needDivider;
    /**
     * -1 means no fixed height: onMeasure passes the parent's height spec through until setHeight
     * stores a positive value.
     */
    private int height = -1;

    public TextSettingsCell_New(Context context) {
        super(context);
        // Needed so onDraw runs in this FrameLayout and can paint the divider.
        setWillNotDraw(false);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setTextColor(Theme.getColor(Theme.key_textBlack));
        addView(textView, LayoutHelper.createFrame(-2, -2, Gravity.START | Gravity.CENTER_VERTICAL, 21, 0, 0, 0));
        valueView = new TextView(context);
        valueView.setSingleLine(true);
        valueView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
        // The value's end margin of 40 leaves room for the icon at end margin 16, and its start
        // margin of 120 keeps a long value clear of the title.
        addView(valueView, LayoutHelper.createFrame(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL, 120, 0, 40, 0));
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView, LayoutHelper.createFrame(-2, -2, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
    }

    /** The row height in pixels. */
    public void setHeight(int value) {
        height = value;
        // requestLayout rather than invalidate, because the new height only takes effect in the
        // next measure pass.
        requestLayout();
    }

    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setValueTextSize(float size) {
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setText(String text, boolean divider) {
        textView.setText(text);
        // Clearing the value and hiding the icon here lets the other two setters build on this
        // call without leftovers from an earlier binding.
        valueView.setText("");
        iconView.setVisibility(GONE);
        needDivider = divider;
        invalidate();
    }

    public void setTextValueIcon(String text, String value, int icon, boolean divider) {
        setText(text, divider);
        valueView.setText(value);
        iconView.setImageResource(icon);
        iconView.setVisibility(VISIBLE);
    }

    public void setTextAndIcon(String text, int icon, boolean divider) {
        setText(text, divider);
        iconView.setImageResource(icon);
        iconView.setVisibility(VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, setHeight(150) measures the row at exactly 150 px whatever the parent
        // offers; with the default -1, the parent's spec is used unchanged.
        super.onMeasure(widthMeasureSpec, height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Starts at the title's left edge so the line aligns with the text, and sits on the
            // bottom pixel row.
            canvas.drawLine(textView.getLeft(), getHeight() - 1, getWidth(), getHeight() - 1, Theme.getDividerPaint(1));
        }
    }
}
