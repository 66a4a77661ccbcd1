/*
 * Lists the auto-delete periods as tappable rows and highlights the one stored in the user config.
 * A tap sends the period to the server in seconds. Only a true reply stores the new value locally,
 * posts autoDeleteTimerChanged and closes the page. Any other reply or an error leaves the stored
 * value and the page as they were.
 */
package org.normebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import io.tatotalk.app.R;

/** The page of the auto-delete time of new chats' messages: the times offered, saved on the server. */
public class AutoDeleteMessagesActivity extends BaseFragment {

    public AutoDeleteMessagesActivity() {
        super();
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setTitle(LocaleController.getString("AutoDeleteMessages", R.string.AutoDeleteMessages));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The same 16dp padding goes on all four sides.
        int pad = AndroidUtilities.dp(16);
        layout.setPadding(pad, pad, pad, pad);
        fillContent(context, layout);
        fragmentView = layout;
        return fragmentView;
    }

    /** The times offered, in minutes; 0 is off. */
    private static final int[] MINUTES = {0, 24 * 60, 7 * 24 * 60, 31 * 24 * 60, 92 * 24 * 60, 183 * 24 * 60, 365 * 24 * 60};

    /** A row a time, the current one marked; a tap saves the time on the server and closes the page. */
    private void fillContent(Context context, LinearLayout layout) {
        // The rows follow the order of MINUTES, so "off" (0) comes first, then the periods from
        // shortest to longest.
        for (int minutes : MINUTES) {
            TextView row = new TextView(context);
            // formatTtl is passed seconds: 1440 minutes become 86400 seconds.
            row.setText(minutes > 0 ? LocaleController.formatTtl(minutes * 60) : LocaleController.getString("AutoDeleteOff", R.string.AutoDeleteOff));
            row.setTextSize(16);
            // The row whose value equals the stored minutes gets the highlight colour. A stored
            // value that is not in MINUTES highlights no row.
            row.setTextColor(minutes == getUserConfig().getAutoDeleteMinutes() ? 0xff007ee5 : Color.BLACK);
            row.setPadding(0, AndroidUtilities.dp(14), 0, AndroidUtilities.dp(14));
            // Each lambda captures the minutes value of its own row, so every row saves its own
            // period.
            row.setOnClickListener(v -> save(minutes));
            layout.addView(row);
        }
    }

    private void save(int minutes) {
        AuthTypes.PeriodRequest req = new AuthTypes.PeriodRequest();
        // The request carries seconds. The largest entry, 525600 minutes, becomes 31536000
        // seconds, which is well inside int range.
        req.period = minutes * 60;
        // The callback arrives off the UI thread, so the config and the fragment are touched only
        // inside runOnUIThread.
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // Only TL_boolTrue counts as success; an error response or a null response skips every
            // step below.
            if (response instanceof TLRPC.TL_boolTrue) {
                // The local value is saved before the notification is posted, so listeners that
                // read the config see the new period.
                getUserConfig().autoDeleteMinutes = minutes;
                getUserConfig().saveConfig(false);
                getNotificationCenter().postNotificationName(NotificationCenter.autoDeleteTimerChanged);
                finishFragment();
            }
        }));
    }
}
