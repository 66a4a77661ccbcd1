/*
 * Stacks a title over a single-line value in a vertical LinearLayout at the start of a frame. It
 * can add a 24dp icon at the end and a divider along the bottom, which onDraw paints.
 * setTextAndValue is setTextValueAndIcon with no icon, so it also hides any icon set before.
 * setNeedDivider stores the flag and redraws at once. setValueColor changes only the value's
 * colour.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

/**
 * A profile's link row: the title over the link, an optional icon at the end and an optional
 * divider under it.
 */
public class LinkInfoCell extends FrameLayout {

    private final TextView textView;
    private final TextView valueView;
    private final ImageView iconView;
    private boolean needDivider;

    public LinkInfoCell(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, so without this call the divider would never be
        // drawn.
        setWillNotDraw(false);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
        texts.addView(textView);
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView.setSingleLine(true);
        valueView.setTextColor(Theme.getColor(Theme.key_textBlack));
        texts.addView(valueView);
        // The texts fill the width but keep a 56dp end margin, which clears the 24dp icon and its
        // 16dp margin.
        addView(texts, LayoutHelper.createFrame(-1, -2, Gravity.START | Gravity.CENTER_VERTICAL, 16, 0, 56, 0));
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView, LayoutHelper.createFrame(24, 24, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
    }

    public void setNeedDivider(boolean value) {
        needDivider = value;
        invalidate();
    }

    public void setValueColor(int color) {
        valueView.setTextColor(color);
    }

    public void setTextAndValue(String text, String value) {
        setTextValueAndIcon(text, value, null);
    }

    public void setTextValueAndIcon(String text, String value, Drawable icon) {
        textView.setText(text);
        valueView.setText(value);
        iconView.setImageDrawable(icon);
        // A null icon both clears the image and removes the view, so an icon from an earlier call
        // does not stay when the row is reused.
        iconView.setVisibility(icon != null ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The line starts 16dp in, in line with the texts' start margin, and sits one pixel
            // above the bottom edge.
            canvas.drawLine(AndroidUtilities.dp(16), getHeight() - 1, getWidth(), getHeight() - 1, Theme.dividerPaint);
        }
    }
}
