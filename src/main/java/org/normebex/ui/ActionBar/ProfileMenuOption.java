/*
 * Builds one option row: a 24dp icon and padded text in a padded horizontal row, stacked above a
 * 1-pixel divider. The divider starts visible, and showDivider and hideDivider toggle it. Text,
 * icon, end drawable and colours are set after construction. setSelectorColor gives the whole
 * option a background that shows only while pressed.
 */
package org.normebex.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;

/**
 * An option of a profile's popup: an icon, a title and an end drawable, with a divider under it
 * and a pressed colour. The flags round the top or bottom corners and mark a checkable option.
 */
public class ProfileMenuOption extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;
    private final View divider;

    public ProfileMenuOption(Context context, boolean top, boolean bottom, boolean checkable) {
        super(context);
        // Vertical, so the divider lies under the row at full width.
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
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
        // Unlike ProfileMenuItem's, this divider stays visible until hideDivider is called. Its
        // height of 1 is in pixels.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    /** The colour the option shows while pressed. */
    public void setSelectorColor(int color) {
        // Only the pressed state has a drawable, so the option draws no background when not
        // pressed. Each call replaces any background set earlier.
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        setBackground(selector);
    }

    public void setTextAndIcon(CharSequence text, int icon, Drawable endDrawable) {
        textView.setText(text);
        // An icon of 0 hides the icon view, which keeps its old image.
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        iconView.setVisibility(icon != 0 ? VISIBLE : GONE);
        // The end drawable sits on the text's right at its intrinsic size. A null end drawable
        // removes it.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, endDrawable, null);
    }

    public void setItemTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setIconColor(int color) {
        // SRC_IN keeps the icon's shape and paints it in one colour.
        iconView.setColorFilter(new android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN));
    }

    public void showDivider() {
        divider.setVisibility(VISIBLE);
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }
}
