/*
 * Shows two tappable rows, visible and hidden history, each built by addOption with its own
 * preHistoryDay value. A tap closes the fragment and then reports the choice to the callback given
 * by setCallback, and the second value is always 0. With no callback set, a tap only closes the
 * screen. The back button closes without reporting anything.
 */
package org.normebex.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.ActionCallback;

import app.messenger.client.res.R;

/**
 * Asks whether the members being added see the earlier history. The choice goes to the callback
 * as (pre_history_day, pre_history_date): 0 shows the history, -1 hides it.
 */
public class HistoryVisibilityFragment extends BaseFragment {

    private ActionCallback callback;

    public HistoryVisibilityFragment(Bundle args) {
        super(args);
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public View createView(Context context) {
        actionBar.setTitle(LocaleController.getString("ChatHistory", R.string.ChatHistory));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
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
        layout.setBackgroundColor(Theme.getColor("fragmentBackground"));
        addOption(layout, LocaleController.getString("ChatHistoryVisible", R.string.ChatHistoryVisible), 0);
        addOption(layout, LocaleController.getString("ChatHistoryHidden", R.string.ChatHistoryHidden), -1);
        fragmentView = layout;
        return fragmentView;
    }

    /**
     * The click listener captures preHistoryDay, so each row reports the value it was built with.
     */
    private void addOption(LinearLayout layout, String text, int preHistoryDay) {
        TextView textView = new TextView(layout.getContext());
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        textView.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(14), AndroidUtilities.dp(20), AndroidUtilities.dp(14));
        textView.setOnClickListener(view -> {
            // The close is requested before the callback runs, so the callback acts while this
            // screen is already finishing.
            finishFragment();
            if (callback != null) {
                callback.onAction(preHistoryDay, 0L);
            }
        });
        layout.addView(textView);
    }
}
