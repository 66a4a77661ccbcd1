/*
 * Shows one small hint line in a fixed-height row, with a themed background and an optional
 * divider along the bottom edge. The constructor builds the label and aligns it by the locale's
 * text direction. The setters change the text, colour and size of that label. onDraw paints the
 * divider only while the flag set through setDividerVisible is true.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

public class HintCell extends FrameLayout {
    private TextView label;
    private boolean showDivider = true;

    public HintCell(Context context) {
        super(context);

        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        label.setTextColor(Theme.getColor("key_global_hint_label_text_color"));
        label.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        // The label sits 16 in from the leading side and 20 down from the top, and moves to the
        // right edge when the locale reads right to left.
        addView(label, LayoutHelper.createFrame(-1, -1.0F, LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT, 16, 20, 0, 0));

        // Giving the frame a background also lets it draw itself, which is what allows onDraw to
        // paint the divider.
        setBackgroundColor(Theme.getColor("background_global"));
    }

    public void reset(){
    }

    public TextView getLabel() {
        return label;
    }

    public void setDividerVisible(boolean visible){
        showDivider = visible;
        // Redraws so that the divider change shows at once.
        invalidate();
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextColor(int color){
        label.setTextColor(color);
    }

    public void setTextSize(int size){
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bottom divider line
        if (showDivider) {
            // The paint belongs to Theme rather than to this cell, so its colour and width are set
            // again before every draw.
            Theme.dividerPaint.setColor(Theme.getColor("key_global_divider"));
            Theme.dividerPaint.setStrokeWidth(AndroidUtilities.dp(1f));
            // The line runs at a y equal to the height, so the stroke is centred on the bottom
            // edge and about half of its width lies inside the view.
            canvas.drawLine(getPaddingLeft(), getHeight(), getWidth() - getPaddingRight(), getHeight(), Theme.dividerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes the full size the parent offers, and height is pinned to 46.5 dp whatever
        // the parent asks for.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(46.5f), MeasureSpec.EXACTLY));
    }
}
