/*
 * Holds one menu item's icon or text view, each made on first use and coloured with the current
 * item colour, plus an optional popup of sub items. addSubItem builds the popup layout on its
 * first call and appends a row whose tap dismisses the popup and sends the sub item's id to the
 * bar through the parent menu. toggleSubMenu makes the popup window on the first open and reuses
 * it afterwards. setItemIconColor stores the colour, so icons and text added later take it too.
 */
package org.normebex.ui.ActionBar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One item of an ActionBarMenu: an icon or a text. Sub items open in a popup under it; picking one
 * reaches the bar's listener with the sub item's id.
 */
public class ActionBarMenuItem extends FrameLayout {

    public ImageView iconView;
    public TextView textView;
    private final ActionBarMenu parentMenu;
    private int iconColor;
    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    private ActionBarPopupWindow popupWindow;

    public ActionBarMenuItem(Context context, ActionBarMenu menu, int iconColor) {
        super(context);
        parentMenu = menu;
        this.iconColor = iconColor;
        setBackground(Theme.createSelectorDrawable(0x1f000000, 1));
    }

    public void setIcon(int resId) {
        Drawable drawable = null;
        try {
            // A zero id and a missing resource both leave drawable null. The item then falls back
            // to a filled circle in the item colour rather than showing nothing.
            drawable = resId != 0 ? getContext().getDrawable(resId) : null;
        } catch (Resources.NotFoundException ignore) {
        }
        // mutate gives this item its own drawable state, so the colour filter does not reach other
        // users of the same resource.
        setIcon(drawable != null ? drawable.mutate() : Theme.createCircleDrawable(Theme.dp(20), iconColor));
    }

    public void setIcon(Drawable drawable) {
        // The ImageView is made once and reused, so a later setIcon only swaps the drawable.
        if (iconView == null) {
            iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.CENTER);
            addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        iconView.setImageDrawable(drawable);
        // SRC_IN keeps the drawable's shape but paints all of it in the item colour.
        iconView.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
    }

    public void setText(CharSequence text) {
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(Theme.dp(12), 0, Theme.dp(12), 0);
            textView.setTextColor(iconColor);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        textView.setText(text);
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getLabelView() {
        return textView;
    }

    /** The view that shows the item: its text, else its icon. */
    public View getContentView() {
        // Text wins when both exist; null when neither setter has run.
        return textView != null ? textView : iconView;
    }

    public void setItemIconColor(int color) {
        // Stored so that setIcon and the first setText, which read iconColor, use the new colour
        // later.
        iconColor = color;
        if (iconView != null) {
            iconView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    boolean hasSubItems() {
        return popupLayout != null;
    }

    public TextView addSubItem(int id, CharSequence text) {
        return addSubItem(id, 0, text, Theme.getColor("actionBarDefaultSubmenuItem"));
    }

    public TextView addSubItem(int id, int icon, CharSequence text, int color) {
        if (popupLayout == null) {
            popupLayout = new ActionBarPopupWindow.ActionBarPopupWindowLayout(getContext());
        }
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setTextColor(color);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        cell.setMinWidth(Theme.dp(196));
        cell.setMinHeight(Theme.dp(48));
        cell.setPadding(Theme.dp(16), 0, Theme.dp(16), 0);
        cell.setCompoundDrawablePadding(Theme.dp(12));
        if (icon != 0) {
            try {
                // A missing icon resource only drops the icon; the row itself still appears.
                cell.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
            } catch (Resources.NotFoundException ignore) {
            }
        }
        cell.setBackground(Theme.getSelectorDrawable(false));
        cell.setOnClickListener(v -> {
            if (popupWindow != null) {
                // Dismissed before notifying, so the listener runs with the popup already closed.
                popupWindow.dismiss();
            }
            parentMenu.getParentActionBar().onMenuItemClick(id);
        });
        popupLayout.addItem(cell, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return cell;
    }

    /** Opens or closes the popup of sub items. */
    public void toggleSubMenu() {
        if (popupLayout == null) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (popupWindow == null) {
            // Focusable plus outside-touchable lets an outside tap or the back key close it; the
            // window is kept and reused by later toggles.
            popupWindow = new ActionBarPopupWindow(popupLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        // A y offset of minus the item's height moves the popup up from below the item so that its
        // top lines up with the item's top.
        popupWindow.showAsDropDown(this, 0, -getHeight());
    }
}
