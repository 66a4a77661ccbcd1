/*
 * Builds a scrolling list of rows from MessagesController's botInfos, one per entry with a nonzero
 * botId that is not hidden, each showing the entry's name. A tap passes that entry to the callback
 * set by setGameCallback, if any, and then closes the screen either way. The callback is read at
 * tap time, so it may be set after the view is built.
 */
package org.normebex.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.tgnet.AuthTypes;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;

import io.tatotalk.app.R;

/**
 * Picks the game a group is bound to (args: editGroupFlag): one row per game the tag list of
 * MessagesController names; a tap hands the game to the callback and closes the screen.
 */
public class GroupPermissionsFragment extends BaseFragment {

    public interface GameCallback {
        void onGameSelected(AuthTypes.GameTagField game);
    }

    private GameCallback gameCallback;

    public GroupPermissionsFragment(Bundle args) {
        super(args);
    }

    public void setGameCallback(GameCallback callback) {
        gameCallback = callback;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme.getColor("fragmentBackground"));
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        // Rows follow the list's order; an empty list gives an empty scroll view.
        for (AuthTypes.GameTagField game : getMessagesController().botInfos) {
            // Entries with botId 0 or marked hide get no row.
            if (game.botId == 0 || game.hide) {
                continue;
            }
            TextView row = new TextView(context);
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            row.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
            row.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(14), AndroidUtilities.dp(21), AndroidUtilities.dp(14));
            row.setText(game.name);
            // Each row's listener holds its own entry, so a tap reports the game of that row.
            row.setOnClickListener(v -> {
                if (gameCallback != null) {
                    gameCallback.onGameSelected(game);
                }
                // Closes even without a callback, so a tap always ends the pick.
                finishFragment();
            });
            list.addView(row);
        }
        fragmentView = scrollView;
        return fragmentView;
    }
}
