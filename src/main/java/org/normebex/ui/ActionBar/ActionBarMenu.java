/*
 * Builds the row of items for an ActionBar. Each add method makes an ActionBarMenuItem in the
 * bar's item colour and fills it with an icon, a drawable, a text or a view. It then hands the
 * item to add, which tags it with its id, wires its click and appends it at the given width. A tap
 * on an item that has sub items toggles its popup; any other tap goes to the bar's onMenuItemClick
 * with the id. getItem finds an item again by that tag, and setIconColor recolours the items
 * already added.
 */
package org.normebex.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The items on the right of an ActionBar. A tap on an item reaches the bar's listener with its id.
 */
public class ActionBarMenu extends LinearLayout {

    private final ActionBar parentActionBar;

    public ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        parentActionBar = actionBar;
        setOrientation(HORIZONTAL);
    }

    /**
     * The id is stored as a boxed Integer tag, so getItem's findViewWithTag(id) matches it by
     * equals; with duplicate ids the first match in the tree wins. The sub-item check runs at tap
     * time, so sub items added after this call still switch the item to popup mode.
     */
    private ActionBarMenuItem add(int id, ActionBarMenuItem item, int width) {
        item.setTag(id);
        item.setOnClickListener(v -> {
            if (item.hasSubItems()) {
                item.toggleSubMenu();
            } else {
                parentActionBar.onMenuItemClick(id);
            }
        });
        // Height fills the bar; the width is the caller's value, which is WRAP_CONTENT for text
        // and view items and Theme.dp(48) by default for icons.
        addView(item, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        return item;
    }

    ActionBar getParentActionBar() {
        return parentActionBar;
    }

    /** Readies the items for the screen's open/close animation: their layers are drawn in hardware. */
    public void prepareForTransition(int alpha) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    public ActionBarMenuItem addItem(int id, int icon) {
        return addItemWithWidth(id, icon, Theme.dp(48));
    }

    public ActionBarMenuItem addItem(int id, int icon, int width) {
        return addItemWithWidth(id, icon, width);
    }

    public ActionBarMenuItem addItemWithWidth(int id, int icon, int width) {
        ActionBarMenuItem item = new ActionBarMenuItem(getContext(), this, parentActionBar.getItemsColor());
        item.setIcon(icon);
        return add(id, item, width);
    }

    public ActionBarMenuItem addItem(int id, Drawable drawable) {
        ActionBarMenuItem item = new ActionBarMenuItem(getContext(), this, parentActionBar.getItemsColor());
        item.setIcon(drawable);
        return add(id, item, Theme.dp(48));
    }

    public ActionBarMenuItem addItem(int id, CharSequence text) {
        ActionBarMenuItem item = new ActionBarMenuItem(getContext(), this, parentActionBar.getItemsColor());
        item.setText(text);
        return add(id, item, LayoutParams.WRAP_CONTENT);
    }

    public ActionBarMenuItem addTextItem(int id, CharSequence text) {
        return addItem(id, text);
    }

    /** An item made of the given view. */
    public ActionBarMenuItem addItemView(int id, View view) {
        ActionBarMenuItem item = new ActionBarMenuItem(getContext(), this, parentActionBar.getItemsColor());
        item.addView(view);
        return add(id, item, LayoutParams.WRAP_CONTENT);
    }

    public ActionBarMenuItem getItem(int id) {
        View view = findViewWithTag(id);
        // Null both when no view has the tag and when the tagged view is not a menu item.
        return view instanceof ActionBarMenuItem ? (ActionBarMenuItem) view : null;
    }

    public void clearItems() {
        removeAllViews();
    }

    void setIconColor(int color) {
        // Only direct children are checked; views not made by add are skipped by the instanceof
        // test.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof ActionBarMenuItem) {
                ((ActionBarMenuItem) view).setItemIconColor(color);
            }
        }
    }
}
