/*
 * Keeps the account's statuses fetched from the server and shows each as a tappable row, followed
 * by a final Add row. Loading starts in onFragmentCreate, before any view exists, and a
 * statusUpdated notification fetches again. Each finished fetch redraws the rows, and createView
 * draws whatever has arrived so far. The observer is added in onFragmentCreate and removed in
 * onFragmentDestroy, so these calls must stay paired.
 */
package org.normebex.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;

import java.util.ArrayList;

import io.tatotalk.app.R;

/**
 * The saved online statuses: a tap on one edits (or deletes) it, Add makes a new one; both in
 * EditOnlineStatusFragment.
 */
public class StatusEditFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Holds only the StickerSetInfo entries of the last usable reply, in the server's order.
     */
    private final ArrayList<AuthTypes.StickerSetInfo> statuses = new ArrayList<>();
    private LinearLayout list;

    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.statusUpdated);
        // The reply may come before createView; showStatuses then skips drawing, and createView
        // draws the rows later.
        loadStatuses();
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.statusUpdated);
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("Status", R.string.Status));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme.getColor(Theme.KEY_WINDOW_BACKGROUND));
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        fragmentView = scrollView;
        showStatuses();
        return fragmentView;
    }

    private void loadStatuses() {
        getConnectionsManager().sendRequest(new AuthTypes.StatusRequest(), (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // Any other reply, errors included, keeps the statuses already held.
            if (!(response instanceof AuthTypes.StatusVector)) {
                return;
            }
            // The list is replaced, not merged, so a status missing from the new reply disappears.
            statuses.clear();
            for (TLRPC.StatusType status : ((AuthTypes.StatusVector) response).statuses) {
                if (status instanceof AuthTypes.StickerSetInfo) {
                    statuses.add((AuthTypes.StickerSetInfo) status);
                }
            }
            showStatuses();
        }));
    }

    /** The id a new status gets: one more than the highest saved. */
    private int nextId() {
        // Starting at 0 means an empty list gives 1; saved ids 3 and 7 give 8.
        int max = 0;
        for (AuthTypes.StickerSetInfo status : statuses) {
            max = Math.max(max, status.id);
        }
        return max + 1;
    }

    private void showStatuses() {
        if (list == null) {
            return;
        }
        list.removeAllViews();
        for (AuthTypes.StickerSetInfo status : statuses) {
            // nextId runs when the row is tapped, so it counts the statuses held at that moment.
            addRow(status.emoji + " " + status.title, () -> presentFragment(new EditOnlineStatusFragment(status, false, nextId())));
        }
        // The Add row is always last and passes null in place of a status.
        addRow(LocaleController.getString("Add", R.string.Add), () -> presentFragment(new EditOnlineStatusFragment(null, false, nextId())));
    }

    private void addRow(String text, Runnable onTap) {
        // list is non-null here because addRow is only called after showStatuses' null check.
        TextView row = new TextView(list.getContext());
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        row.setTextColor(Theme.getColor(Theme.KEY_TEXT_COLOR));
        row.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(14), AndroidUtilities.dp(16), AndroidUtilities.dp(14));
        row.setOnClickListener(v -> onTap.run());
        list.addView(row);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.statusUpdated) {
            loadStatuses();
        }
    }
}
