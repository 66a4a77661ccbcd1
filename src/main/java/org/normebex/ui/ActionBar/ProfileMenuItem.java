/*
 * Builds one popup row: a horizontal row holding a 24dp icon and padded text, stacked above a
 * 1-pixel divider in a vertical layout. The divider starts hidden. setColors, setTextAndIcon and
 * setNeedDivider change these parts after construction.
 */
package org.normebex.ui.ActionBar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;

/**
 * A row of a profile's popup menu: an icon and a title, with a divider under it when asked.
 */
public class ProfileMenuItem extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;
    private final View divider;

    public ProfileMenuItem(Context context) {
        super(context);
        // Vertical, so the divider sits under the row at full width.
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp on the sides, 12dp on top and bottom.
        row.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        iconView = new ImageView(context);
        row.addView(iconView, new LayoutParams(AndroidUtilities.dp(24), AndroidUtilities.dp(24)));
        textView = new TextView(context);
        textView.setTextColor(0xff222222);
        textView.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        row.addView(textView);
        addView(row);
        divider = new View(context);
        divider.setBackgroundColor(0xffe6e6e6);
        divider.setVisibility(GONE);
        // A height of 1 is one pixel, not one dp.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setColors(int textColor, int iconColor) {
        textView.setTextColor(textColor);
        // SRC_IN keeps the icon's alpha shape and paints it in the one colour.
        iconView.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
    }

    public void setTextAndIcon(CharSequence text, int icon) {
        textView.setText(text);
        // An icon of 0 means no icon: the view is hidden and keeps whatever image it had before.
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        iconView.setVisibility(icon != 0 ? VISIBLE : GONE);
    }

    public void setNeedDivider(boolean need) {
        divider.setVisibility(need ? VISIBLE : GONE);
    }
}
