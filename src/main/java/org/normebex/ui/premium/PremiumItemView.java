/*
 * Renders one row of a premium feature list: a tinted icon tile on the left, a title and subtitle,
 * and an optional two-part price row that sets a free price beside a premium price. The
 * constructor builds the view tree once and keeps references to the text views and background
 * drawables that change. bind then fills them from a PremiumFeature and picks the icon and price
 * colours by the feature's type. An optional animated icon and a bottom divider are painted over
 * the children in dispatchDraw, and the animated icon is attached and detached along with the
 * window.
 */
package org.normebex.ui.premium;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.messenger.app.android.R;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.ComponentViews;
import org.normebex.ui.components.LayoutHelper;

public class PremiumItemView extends FrameLayout {
    public PremiumFeature item;
    public ImageView iconView;
    public ComponentViews.AnimatedIconDrawable icon;
    private final TextView titleView;
    private final TextView subtitleView;
    private TextView freePriceView;
    private TextView premiumPriceView;
    /**
     * These three drawables belong to this view and are recoloured on every bind, so a reused row
     * takes the colours of its latest feature.
     */
    private GradientDrawable leftBackground = new GradientDrawable();
    private GradientDrawable rightBackground = new GradientDrawable();
    private GradientDrawable iconBackground = new GradientDrawable();
    private LinearLayout priceRow;
    private Drawable background;
    /**
     * Set by bind and read on each draw to decide whether the bottom divider line is painted.
     */
    boolean drawDivider;

    public PremiumItemView(Context context) {
        this(context, null);
    }

    /**
     * Builds one cell of the price row. isRight picks white text for the premium half and the
     * theme text colour for the free half. isPrice picks a right-aligned value padded on the
     * right; otherwise the cell is a left-aligned label padded on the left, holding the localized
     * Premium or PremiumFree string. Price cells start empty and get their text in bind.
     */
    private TextView createPriceView(Context context, boolean isRight, boolean isPrice) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(isRight ? 0xFFFFFFFF : Theme.getColor("windowBackgroundWhiteBlackText"));
        textView.setGravity((isPrice ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        textView.setPadding(isPrice ? 0 : AndroidUtilities.dp(9), 0, isPrice ? AndroidUtilities.dp(9) : 0, 0);
        if (!isPrice) {
            textView.setText(LocaleController.getString(isRight ? R.string.Premium : R.string.PremiumFree));
        }

        return textView;
    }

    public PremiumItemView(Context context, Theme.ResourcesProvider resourcesProvider) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(14), AndroidUtilities.dp(6));

        // Clipping is turned off on both levels, so children may draw beyond their own bounds.
        setClipChildren(false);
        layout.setClipChildren(false);

        titleView = new TextView(context);
        titleView.setTypeface(AndroidUtilities.getTitleTypeface());
        titleView.setTextSize(15f);
        titleView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText", resourcesProvider));
        layout.addView(titleView, LayoutHelper.createLinear(-1, -2));

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        subtitleView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText", resourcesProvider));
        subtitleView.setLineSpacing(AndroidUtilities.dp(2), 1f);
        layout.addView(subtitleView, LayoutHelper.createLinear(-1, -2, 0f, 0, 0f, 1f, 0f, 0f));

        // Create rounded container for price info
        priceRow = new LinearLayout(context);
        priceRow.setOrientation(LinearLayout.HORIZONTAL);

        // Create left background (free price, rounded left corners)
        LinearLayout leftContainer = new LinearLayout(context);
        // The free half keeps this theme colour for good; only the premium half is recoloured per
        // item in bind. Rounding just its outer corners lets the two halves meet along a straight
        // seam.
        leftBackground.setColor(Theme.getColor(Theme.key_premiumFreePriceBackground));
        leftBackground.setCornerRadii(new float[]{
                AndroidUtilities.dp(8), AndroidUtilities.dp(8), // top-left corner
                0f, 0f, // top-right corner
                0f, 0f, // bottom-right corner
                AndroidUtilities.dp(8), AndroidUtilities.dp(8)  // bottom-left corner
        });

        leftContainer.setBackground(leftBackground);
        leftContainer.addView(createPriceView(context, false, false), LayoutHelper.createLinear(-2, -1)); // Left label
        freePriceView = createPriceView(context, false, true); // Left price
        leftContainer.addView(freePriceView, LayoutHelper.createLinear(-1, -1, 1f));


        // Create right background (Premium with special styling)
        LinearLayout rightContainer = new LinearLayout(context);
        // rightBackground gets its colour only in bind, and only for items that show a price; for
        // other items the whole row is hidden.
        rightBackground.setCornerRadii(new float[]{
                0f, 0f, // top-left corner
                AndroidUtilities.dp(8f), AndroidUtilities.dp(8f), // top-right corner
                AndroidUtilities.dp(8f), AndroidUtilities.dp(8f), // bottom-right corner
                0f, 0f  // bottom-left corner
        });
        // The icon tile is rounded on all corners; its colour also comes from bind.
        iconBackground.setCornerRadius(AndroidUtilities.dp(8f));
        rightContainer.setBackground(rightBackground);
        rightContainer.addView(createPriceView(context, true, false), LayoutHelper.createLinear(-2, -1));
        premiumPriceView = createPriceView(context, true, true);
        rightContainer.addView(premiumPriceView, LayoutHelper.createLinear(-1, -1, 1f));
        // Both halves carry the same weight of 1, so they share the row's width equally.
        priceRow.addView(leftContainer, LayoutHelper.createLinear(-1, -1, 1f));
        priceRow.addView(rightContainer, LayoutHelper.createLinear(-1, -1, 1f));

        layout.addView(priceRow, LayoutHelper.createLinear(-1, 32, Gravity.CENTER, 0, 10, 0, 0));
        // The text column is offset 62 from the left to clear the 40-wide icon at the frame's left
        // edge; the divider in dispatchDraw starts at the same 62 offset.
        addView(layout, LayoutHelper.createFrame(-1, -2f, 0, 62f, 8f, 0f, 9f));

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(iconView, LayoutHelper.createFrame(40, 40f, 0, 0f, 14f, 0f, 0f));
    }

    /**
     * Fills the row from item and must run before the row is shown. Texts, icon image, tile colour
     * and price row state are all set again here, so the same view can be rebound to another
     * feature. divider chooses whether the bottom line is drawn.
     */
    public void bind(PremiumFeature item, boolean divider) {
        this.item = item;
        titleView.setText(item.title);
        subtitleView.setText(item.subtitle);

        // Types 0 to 10 each map to a fixed icon-tile colour. Any other type leaves 0, which gives
        // a fully transparent tile.
        int iconColor = 0;
        switch (item.type) {
            case 0: iconColor = -885714;break;
            case 1: iconColor = -1412798;break;
            case 2: iconColor = -2071211;break;
            case 3: iconColor = -2730643;break;
            case 4: iconColor = -3388287;break;
            case 5: iconColor = -3913579;break;
            case 6: iconColor = -4634459;break;
            case 7: iconColor = -5224010;break;
            case 8: iconColor = -5748283;break;
            case 9: iconColor = -6337579;break;
            case 10: iconColor = -7188510;break;
        }
        iconBackground.setColor(iconColor);
        iconView.setBackground(iconBackground);
        iconView.setImageResource(item.iconRes);
        drawDivider = divider;

        // Append a VIP badge after the subtitle
        if(item.type == 7){
            StringBuilder builder = new StringBuilder();
            builder.append(item.subtitle);
            builder.append("  ");
            Spannable spanStr = new SpannableString(builder.toString());
            spanStr.setSpan(new ImageSpan(getContext(), R.drawable.icon_setting_sign_vip_list), spanStr.length()-1, spanStr.length(), 0x11);
            subtitleView.setText(spanStr);
        }

        // Price texts are written only when the row is shown. With GONE the row takes no space, so
        // any older texts in it stay unseen.
        if (item.showPrice) {
            priceRow.setVisibility(VISIBLE);
            freePriceView.setText(item.freePrice);
            premiumPriceView.setText(item.premiumPrice);

            // Types 0 to 6 get fixed premium-half colours. Every other type, including 7 to 10,
            // falls back to the theme's premium price colour.
            int premiumPriceBGColor = 0;
            switch (item.type) {
                case 0: premiumPriceBGColor = -2199496;break;
                case 1: premiumPriceBGColor = -2729921;break;
                case 2: premiumPriceBGColor = -3325103;break;
                case 3: premiumPriceBGColor = -4437907;break;
                case 4: premiumPriceBGColor = -5288815;break;
                case 5: premiumPriceBGColor = -7253018;break;
                case 6: premiumPriceBGColor = -8233744;break;
                default: premiumPriceBGColor = Theme.getColor(Theme.key_premiumPriceBackground);
            }
            rightBackground.setColor(premiumPriceBGColor);
        } else {
            priceRow.setVisibility(GONE);
        }

    }

    /**
     * Places the animated icon at its intrinsic size, ending 21 dp from the right edge and centred
     * vertically. For a row 100 high and an icon 24 high, y runs from 38 to 62. It reads icon
     * without a null check, so callers must make sure icon is set, as dispatchDraw does.
     */
    public void layoutIcon() {
        int x = getWidth() - icon.getIntrinsicWidth() - AndroidUtilities.dp(21);
        int y = (getHeight() - icon.getIntrinsicHeight()) / 2;
        icon.setBounds(
                x,
                y,
                getWidth() - AndroidUtilities.dp(21),
                (getHeight() + icon.getIntrinsicHeight()) / 2
        );
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the icon and divider paint on top of them. The icon's bounds and
        // colour are worked out again on every frame, so size changes and theme switches show
        // without a rebind.
        super.dispatchDraw(canvas);
        if (icon != null) {
            layoutIcon();
            icon.setColor(Theme.getColor(Theme.key_itemIconColor));
            icon.draw(canvas);
        }
        if (drawDivider) {
            // A one-pixel line along the bottom edge, running from the text column's left offset
            // to the right edge.
            canvas.drawRect(AndroidUtilities.dp(62), getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight(), Theme.dividerPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The icon's attach and detach follow the row joining and leaving the window; both are
        // skipped when no icon is set.
        if (icon != null) {
            icon.attach();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (icon != null) {
            icon.detach();
        }
        super.onDetachedFromWindow();
    }
}
