/*
 * Draws a search-bar header: a filled, rounded rectangle inset by the padding, an optional divider
 * along the bottom edge, and a centered row holding a search icon and a hint text. The constructor
 * builds the row and seeds the fill and divider colors from the theme. The setters change these
 * values and invalidate, and onDraw paints them. Children are drawn afterwards, on top of the
 * fill. getContentWidth reports the row width from the text's measured width.
 */
package org.normebex.ui.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

public class SearchHeaderView extends FrameLayout {
    private Paint backgroundPaint;
    private int cornerRadius = AndroidUtilities.dp(7);
    private int backgroundColor = Theme.getColor("key_contacts_fragment_section_bg");
    private TextView searchTextView;
    private boolean showDivider = true;
    private Paint dividerPaint;
    private int dividerColor = Theme.getColor("key_global_divider");

    public SearchHeaderView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, so without this the background and divider would
        // never be painted.
        setWillNotDraw(false);
        int p = AndroidUtilities.dp(7);
        // This padding insets the drawn rectangle on every side, leaving a margin around the fill;
        // the divider ignores it and spans the full width.
        setPadding(p, p, p, p);

        LinearLayout contentLayout = new LinearLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );
        contentLayout.setLayoutParams(params);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(contentLayout);

        ImageView imageView = new ImageView(context);
        boolean rtl = LocaleController.isRTL;
        // Gap between icon and hint sits on the text side
        ViewGroup.LayoutParams iconLp = LayoutHelper.createFrame(12, 12, Gravity.CENTER_VERTICAL, rtl ? 0 : 7, 0, rtl ? 7 : 0, 0);
        imageView.setLayoutParams(iconLp);
        Drawable backDrawable = Theme.searchIconDrawable;
        backDrawable.setColorFilter(Theme.getColor("key_search_view_hint_text_color"), PorterDuff.Mode.MULTIPLY);
        imageView.setImageDrawable(backDrawable);
        contentLayout.addView(imageView);

        searchTextView = new TextView(context);
        searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        searchTextView.setHintTextColor(Theme.getColor("key_search_view_hint_text_color"));
        searchTextView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        searchTextView.setPadding(AndroidUtilities.dp(3), 0, AndroidUtilities.dp(3), 0);
        contentLayout.addView(searchTextView);

        backgroundPaint = new Paint();
        dividerPaint = new Paint();
    }

    public float getContentWidth() {
        // Depends on the text's measured width, so the result is meaningful only after a measure
        // pass; before one it returns just dp(36).
        return AndroidUtilities.dp(36) + searchTextView.getMeasuredWidth();
    }

    /**
     * Each of these setters stores a value that onDraw reads and then invalidates, so the change
     * shows on the next frame.
     */
    public void setFillColor(int color) {
        this.backgroundColor = color;
        invalidate();
    }

    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    public void setDivider(boolean visible, int color) {
        this.showDivider = visible;
        this.dividerColor = color;
        invalidate();
    }

    public void setHintText(String text) {
        searchTextView.setHint(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        backgroundPaint.setColor(backgroundColor);
        // A 300 by 50 px view with 14 px padding fills the rectangle from (14, 14) to (286, 36).
        RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight()-getPaddingBottom());
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);
        if(showDivider) {
            dividerPaint.setColor(dividerColor);
            // dp(1) / 2 is integer division, so with dp(1) equal to 2 or 3 the line sits at height
            // - 1. dividerPaint keeps the default stroke width 0, which Android draws as a
            // one-pixel hairline.
            canvas.drawLine(0, getMeasuredHeight() - AndroidUtilities.dp(1) / 2, getMeasuredWidth(), getMeasuredHeight() - AndroidUtilities.dp(1) / 2, dividerPaint);
        }

        super.onDraw(canvas);
    }
}
