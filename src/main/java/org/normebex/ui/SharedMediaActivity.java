/*
 * Sends one history request for the dialog when the view is built. On the reply, it fills a
 * vertical list inside a white scroll view with a text row for each message that has media.
 * createView must set listView before loadMedia runs, because the reply handler draws into it and
 * drops the reply when it is null or is not a message result.
 */
package org.normebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.ChatTypes;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import io.tatotalk.app.R;

/**
 * A chat's shared media: the messages of the dialog (arg dialog_id) that carry media, newest
 * first, as the server keeps them.
 */
public class SharedMediaActivity extends BaseFragment {

    private LinearLayout listView;

    public SharedMediaActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setTitle(LocaleController.getString("SharedMedia", R.string.SharedMedia));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Color.WHITE);
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listView);
        fragmentView = scrollView;
        loadMedia();
        return fragmentView;
    }

    private void loadMedia() {
        long dialogId = arguments != null ? arguments.getLong("dialog_id") : 0;
        ChatTypes.GetHistoryRequest req = new ChatTypes.GetHistoryRequest();
        // The sign of the id picks the peer: 42 asks for user 42, -42 for chat 42, and 0 (no
        // argument) for chat 0.
        if (dialogId > 0) {
            req.peer.user_id = (int) dialogId;
        } else {
            req.peer.chat_id = (int) -dialogId;
        }
        // At most 100 messages are asked for, and no further pages are loaded.
        req.limit = 100;
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (!(response instanceof ChatTypes.MessagesResult) || listView == null) {
                return;
            }
            // Clearing first means a later reply replaces the rows instead of adding to them.
            listView.removeAllViews();
            for (ChatTypes.TextMessage m : ((ChatTypes.MessagesResult) response).messages) {
                if (m.media == null) {
                    continue;
                }
                TextView row = new TextView(listView.getContext());
                row.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
                // A non-empty caption is shown; otherwise the message text stands in.
                row.setText(m.media.caption != null && !m.media.caption.isEmpty() ? m.media.caption : m.message);
                listView.addView(row);
            }
        }));
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }
}
