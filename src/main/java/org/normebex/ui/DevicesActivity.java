/*
 * Shows one number, the count of signed-in sessions held by the sessions controller, under an
 * action bar whose back item closes the fragment. onFragmentCreate subscribes to
 * sessionsCountLoaded and starts loadSessions, and each time that notification arrives showCount
 * rereads the count into countView. showCount checks countView for null because the notification
 * can arrive before createView builds the view. createView calls it too, so a count loaded earlier
 * appears at once.
 */
package org.normebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import io.tatotalk.app.R;

/**
 * Device management: how many devices are signed in to the account.
 */
public class DevicesActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private TextView countView;

    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.sessionsCountLoaded);
        getSessionsController().loadSessions();
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Removes the observer added in onFragmentCreate, so later notifications no longer reach
        // this fragment.
        getNotificationCenter().removeObserver(this, NotificationCenter.sessionsCountLoaded);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("DevideManagement", R.string.DevideManagement));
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
        int pad = AndroidUtilities.dp(16);
        layout.setPadding(pad, pad, pad, pad);
        countView = new TextView(context);
        countView.setTextSize(16);
        layout.addView(countView);
        showCount();
        fragmentView = layout;
        return fragmentView;
    }

    private void showCount() {
        if (countView != null) {
            int count = getSessionsController().getSessionsCount();
            // A negative count means not loaded yet and shows the Loading text; 0 or more is shown
            // as the number, e.g. 3 shows "3".
            countView.setText(count < 0 ? LocaleController.getString("Loading", R.string.Loading) : String.valueOf(count));
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.sessionsCountLoaded) {
            showCount();
        }
    }
}
