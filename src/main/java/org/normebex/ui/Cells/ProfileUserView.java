/*
 * Stacks a title over a single-line value, puts a 24dp icon at the end that stays hidden until one
 * is given, and draws its own divider. Callers fill the texts through one of the two setters, and
 * setNeedDivider decides whether onDraw paints the bottom line.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;

/** A profile row: a title over a value (e.g. "Share link" over the link), an optional icon on the right and a divider. */
public class ProfileUserView extends FrameLayout {

    private final TextView textView;
    private final TextView valueView;
    private final ImageView iconView;
    private final Paint dividerPaint = new Paint();
    private boolean needDivider;

    public ProfileUserView(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default, and turning that off lets the divider be painted.
        setWillNotDraw(false);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(Theme.getColor(Theme.key_dialogTextBlack));
        texts.addView(textView);
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        valueView.setSingleLine(true);
        texts.addView(valueView);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(AndroidUtilities.dp(24), AndroidUtilities.dp(24), Gravity.CENTER_VERTICAL | Gravity.END));
        // The divider is translucent black, so it darkens whatever background the row has.
        dividerPaint.setColor(0x1f000000);
    }

    public void setNeedDivider(boolean value) {
        needDivider = value;
        invalidate();
    }

    public void setValueColor(int color) {
        valueView.setTextColor(color);
    }

    public void setTextAndValue(String text, String value) {
        textView.setText(text);
        valueView.setText(value);
        // Hides the icon so that a reused row does not keep one set earlier by
        // setTextAndValueAndIcon.
        iconView.setVisibility(GONE);
    }

    public void setTextAndValueAndIcon(String text, String value, Drawable icon) {
        textView.setText(text);
        valueView.setText(value);
        iconView.setImageDrawable(icon);
        // A null drawable hides the icon instead of leaving an empty 24dp slot.
        iconView.setVisibility(icon != null ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Paints a 1px band on the last pixel row: for a row 100px tall it covers y 99 to 100
            // across the full width.
            canvas.drawRect(0, getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight(), dividerPaint);
        }
    }
}
