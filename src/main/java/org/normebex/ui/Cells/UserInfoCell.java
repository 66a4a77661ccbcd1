package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

/**
 * A row of a user's profile: a title, or a title with its value under it, or an action (icon and
 * coloured text). clear() empties a reused row before it is filled again.
 */
public class UserInfoCell extends FrameLayout {

    private final TextView titleView;
    private final TextView valueView;
    private final View divider;
    private int valueColor;

    public UserInfoCell(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setCompoundDrawablePadding(AndroidUtilities.dp(12));
        addView(titleView, LayoutHelper.createFrame(-1, -2, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 0, 16, 0));

        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        valueView.setSingleLine(true);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setVisibility(GONE);
        addView(valueView, LayoutHelper.createFrame(-1, -2, Gravity.LEFT | Gravity.BOTTOM, 16, 0, 16, 8));

        divider = new View(context);
        divider.setBackgroundColor(Theme.getColor("divider"));
        addView(divider, LayoutHelper.createFrame(-1, 1, Gravity.BOTTOM, 16, 0, 0, 0));
        valueColor = Theme.getColor("windowBackgroundWhiteGrayText");
    }

    public void clear() {
        titleView.setText(null);
        titleView.setCompoundDrawables(null, null, null, null);
        titleView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        ((LayoutParams) titleView.getLayoutParams()).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        ((LayoutParams) titleView.getLayoutParams()).topMargin = 0;
        valueView.setText(null);
        valueView.setVisibility(GONE);
        valueColor = Theme.getColor("windowBackgroundWhiteGrayText");
    }

    /** Whether the row takes touches itself (instead of the list's row click). */
    public void setItemClickable(boolean clickable) {
        setClickable(clickable);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setValueColor(int color) {
        valueColor = color;
        valueView.setTextColor(color);
    }

    /** The title at the top and its value under it. */
    public void setValue(String title, String value) {
        titleView.setText(title);
        ((LayoutParams) titleView.getLayoutParams()).gravity = Gravity.LEFT | Gravity.TOP;
        ((LayoutParams) titleView.getLayoutParams()).topMargin = AndroidUtilities.dp(8);
        valueView.setText(value);
        valueView.setTextColor(valueColor);
        valueView.setVisibility(VISIBLE);
    }

    /** A value that opens something (a username): it is underlined as a link. */
    public void setLinkable(boolean value) {
        valueView.getPaint().setUnderlineText(value);
    }

    /** An action row: an icon and text in the given colour. */
    public void setAction(CharSequence text, int iconRes, int color) {
        titleView.setText(text);
        titleView.setTextColor(color);
        Drawable icon = iconRes != 0 ? ContextCompat.getDrawable(getContext(), iconRes) : null;
        if (icon != null) {
            icon.setBounds(0, 0, AndroidUtilities.dp(24), AndroidUtilities.dp(24));
            Theme.setDrawableColor(icon, color);
        }
        titleView.setCompoundDrawables(icon, null, null, null);
    }
}
