/*
 * Builds a list row in code: an icon at the start, a title indented past it and an arrow at the
 * end. A bottom divider and a count badge are optional, and every child is stacked in one
 * FrameLayout and placed by gravity. The constructor flags decide which extras exist.
 * setIconAndText, setCount and hideArrow then change the views created there.
 */
package app.recommend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.myviews.DotCounterView;

import w260fk.n922gf.e19tb.df20c.R;

public class IconTextCell extends FrameLayout {
    private TextView titleView;
    private ImageView iconView;
    private ImageView arrowView;
    private DotCounterView dotCounter;
    /**
     * Same row without the count badge.
     */
    public IconTextCell(Context context, boolean divider) {
        this(context, divider, false);
    }

    /**
     * GONE frees the arrow's space as well as hiding it; nothing in this class makes it visible
     * again.
     */
    public void hideArrow() {
        arrowView.setVisibility(GONE);
    }

    /**
     * Needs a cell built with showDotCounter true, the only case where the counter exists. The
     * badge is shown only for a positive count such as 3. A count of 0 updates the number but
     * leaves the badge's visibility as it was.
     */
    public void setCount(int count)
    {
        dotCounter.setCount(count);
        if(count > 0) {
            dotCounter.show();
            dotCounter.setTextColor(Color.WHITE);
        }
    }

    public void setIconAndText(Drawable icon, String text) {
        iconView.setImageDrawable(icon);

        titleView.setText(text);
    }

    public IconTextCell(Context context, boolean divider, boolean showDotCounter) {
        super(context);

        // The 16dp horizontal padding insets every child, so the icon and the arrow sit 16dp from
        // the edges.
        setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);

        iconView = new ImageView(context);
        iconView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL));
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL));
        titleView.setTextColor(Theme.getColor(Theme.key_itemText));
        // Icon and title share the start gravity in the FrameLayout, so this 52dp start padding is
        // what moves the text past the icon; the sides swap for right-to-left.
        titleView.setPadding(LocaleController.isRTL ? 0 : AndroidUtilities.dp(52), 0, LocaleController.isRTL ? AndroidUtilities.dp(52) : 0, 0);

        arrowView = new ImageView(context);
        int arrowSize = AndroidUtilities.dp(16);
        arrowView.setLayoutParams(new LayoutParams(arrowSize, arrowSize, (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL));
        arrowView.setImageResource(R.drawable.icon_list_arrow);
        arrowView.setColorFilter(Color.parseColor("#BBBBBB"));

        addView(iconView);
        addView(titleView);
        addView(arrowView);

        if (divider) {
            View dividerView = new View(context);
            dividerView.setBackgroundColor(Theme.getColor("key_global_divider"));
            // Full-width bottom divider inset 52 on the start side, so it lines up with the title
            // text rather than the icon.
            addView(dividerView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 1.0f, Gravity.BOTTOM, LocaleController.isRTL ? 0 : 52, 0, LocaleController.isRTL ? 52 : 0, 0));
        }
        if(showDotCounter)
        {
            dotCounter = new DotCounterView(context);
            dotCounter.setTextSize(AndroidUtilities.dp(12));
            // The badge shares the end edge with the arrow and is pushed 7dp inward by an end-side
            // margin that flips sides for right-to-left.
            MarginLayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
            lp.setMargins(LocaleController.isRTL ? AndroidUtilities.dp(7) : 0,0, LocaleController.isRTL ? 0 : AndroidUtilities.dp(7),0);
            dotCounter.setLayoutParams(lp);
            addView(dotCounter);
        }

        setBackgroundColor(Theme.getColor("dialog_item_background"));
    }
}
