/*
 * The constructor builds the whole page once into windowLayout: an optional back row, one row per
 * entry of TIMES, and a custom row last. Time rows sit in timeItems at the same index as their
 * TIMES entry, which is what lets updateItems recolour them later. A time row passes its seconds
 * to the callback and then dismisses; the custom row only calls openCustom.
 */
package org.normebex.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.Theme;

/**
 * The auto-delete page of a chat's popup menu: back, off, 1 day, 1 week, 1 month and a custom time.
 * The item of the current time is marked; a pick goes to the callback, which closes the menu.
 */
public class AutoDeletePopupWrapper {

    public interface Callback {
        void openCustom();

        void setAutoDeleteHistory(int time);

        void dismiss();
    }

    /**
     * Seconds for off, 1 day, 1 week and 31 days, e.g. 7 * 24 * 60 * 60 = 604800; 0 means off.
     */
    private static final int[] TIMES = {0, 24 * 60 * 60, 7 * 24 * 60 * 60, 31 * 24 * 60 * 60};

    public final LinearLayout windowLayout;
    private final TextView[] timeItems = new TextView[TIMES.length];

    public AutoDeletePopupWrapper(Context context, ActionBarPopupWindow.PopupSwipeBackLayout swipeBackLayout, Callback callback,
                                  boolean createBackground, int type, Theme.ResourcesProvider resourcesProvider) {
        windowLayout = new LinearLayout(context);
        windowLayout.setOrientation(LinearLayout.VERTICAL);
        windowLayout.setBackgroundColor(Color.WHITE);
        // Without a swipe-back layout there is no back row, so the page starts with the off item.
        if (swipeBackLayout != null) {
            windowLayout.addView(item(context, LocaleController.getString("Back", 0), v -> swipeBackLayout.closeForeground()));
        }
        for (int i = 0; i < TIMES.length; i++) {
            int time = TIMES[i];
            // 0 gets the never label instead of a formatted duration.
            String title = time == 0 ? LocaleController.getString("ShortMessageLifetimeForever", 0) : LocaleController.formatTTLString(time);
            timeItems[i] = item(context, title, v -> {
                callback.setAutoDeleteHistory(time);
                callback.dismiss();
            });
            windowLayout.addView(timeItems[i]);
        }
        windowLayout.addView(item(context, LocaleController.getString("AutoDeleteCustom", 0), v -> callback.openCustom()));
    }

    private TextView item(Context context, String text, android.view.View.OnClickListener listener) {
        TextView view = new TextView(context);
        int pad = AndroidUtilities.dp(14);
        view.setPadding(pad, pad, pad * 3, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(Color.BLACK);
        view.setText(text);
        view.setOnClickListener(listener);
        return view;
    }

    /** Marks the item of the chat's current time. */
    public void updateItems(int ttl) {
        for (int i = 0; i < TIMES.length; i++) {
            // Only an exact match is marked: a ttl of 3600 matches no entry and leaves every row
            // black.
            timeItems[i].setTextColor(TIMES[i] == ttl ? 0xff007ee5 : Color.BLACK);
        }
    }
}
