/*
 * A fixed-height row with a theme-tinted icon on the left, a title 50 units in, an optional arrow
 * on the right, and a bottom divider that also starts 50 in so it lines up with the title. The
 * height comes from minHeight in dp, 44 by default, and setMinHeight triggers a new layout.
 * setData fills icon, title and divider visibility together.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.moment.cells.DividerView;

public class IconTextCell extends FrameLayout {
    private int minHeight = 44;
    private ImageView iconView;
    private TextView titleView;
    private ImageView arrowView;
    private DividerView dividerView;

    public IconTextCell(Context context) {
        super(context);
    iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconView.setColorFilter(Theme.getColor(Theme.KEY_ICON_COLOR));
        addView(iconView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL | Gravity.LEFT, 20, 0, 0, 0));
        titleView = new TextView(getContext());
        // The single-argument setTextSize uses scaled-pixel units, while setTitleTextSize uses
        // DIP, so the two respond differently to the system font scale.
        titleView.setTextSize(15);
    titleView.setTextColor(Theme.getColor("key_day323232_nightffffff"));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL | Gravity.LEFT, 50, 0, 0, 0));

        arrowView = new ImageView(context);
        arrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The arrow starts with no image and stays empty until setArrowResource is called.
        addView(arrowView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL | Gravity.RIGHT , 0, 0, 20, 0));

        dividerView = new DividerView(context);
        // The color is resolved once here; a later theme change does not update the divider.
        dividerView.setColorKey(Theme.getColor("divider_global"));
        addView(dividerView, LayoutHelper.createFrame(-1, 1,Gravity.BOTTOM,50,0,0,0));
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setArrowResource(int img) {
        arrowView.setImageResource(img);
    }

    public void setData(int img, String value, boolean divider) {
        iconView.setImageResource(img);
        titleView.setText(value);
        // INVISIBLE keeps the divider's space, so the row's layout is the same either way.
        dividerView.setVisibility(divider? VISIBLE : INVISIBLE);
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        // Requests a layout so onMeasure applies the new height at once.
        requestLayout();
    }

    public  void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is exact at the parent's size, and height is exactly minHeight dp whatever the
        // parent asks, so taller content is clipped; minHeight 56 at density 2 gives 112 pixels.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec
                .makeMeasureSpec(AndroidUtilities.dp(minHeight), MeasureSpec.EXACTLY));
    }

    public void setTitleTextSize(int sp) {
        if(titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
        }
    }

    public void setTitleTopMargin(int dp) {
        // Nothing requests a layout here, so the new margin takes effect at the next layout pass.
        if(titleView != null && titleView.getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams)titleView.getLayoutParams()).topMargin = dp;
        }
    }
}
