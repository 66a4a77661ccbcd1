/*
 * Lists as tappable text rows the chats the server returns for a request keyed on one user id, and
 * opens ChatFragment2 for the tapped chat. createView sets up the action bar, whose back item (id
 * -1) closes the fragment, and the scrolling column, then calls loadChats. loadChats sends one
 * request and fills the column on the UI thread. The request is bound to this fragment's
 * classGuid, and the reply is ignored if it is not a ChatsResult or the column is gone.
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
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import io.tatotalk.app.R;

/** The groups this account shares with a user, as the server lists them; a tap opens the group. */
public class CommonGroupsActivity extends BaseFragment {

    private final int userId;
    private LinearLayout listView;

    public CommonGroupsActivity(int userId) {
        super();
        this.userId = userId;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setTitle(LocaleController.getString("GroupsInCommon", R.string.GroupsInCommon));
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
        loadChats();
        return fragmentView;
    }

    private void loadChats() {
        TLRPC.GetParticipantsRequest req = new TLRPC.GetParticipantsRequest();
        req.user_id = getMessagesController().getInputUser(userId);
        // Asks for up to 100 chats from max_id 0; no further page is requested here.
        req.limit = 100;
        req.max_id = 0;
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // Any other reply, including an error with no response, leaves the column empty.
            if (!(response instanceof TLRPC.ChatsResult) || listView == null) {
                return;
            }
            TLRPC.ChatsResult res = (TLRPC.ChatsResult) response;
            // The returned chats go into the controller's cache before the old rows are cleared
            // and rebuilt.
            getMessagesController().putChats(res.chats, false);
            listView.removeAllViews();
            for (Object o : res.chats) {
                TLRPC.Chat chat = (TLRPC.Chat) o;
                TextView row = new TextView(listView.getContext());
                row.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
                row.setText(chat.title);
                // Each lambda captures its own chat, so a tap passes that chat's id as the chat_id
                // argument.
                row.setOnClickListener(v -> {
                    Bundle args = new Bundle();
                    args.putInt("chat_id", chat.id);
                    presentFragment(new ChatFragment2(args));
                });
                listView.addView(row);
            }
        }));
        // Binds the request to classGuid so its lifetime is tied to this fragment.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }
}
