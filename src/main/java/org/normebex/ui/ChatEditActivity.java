/*
 * Builds a plain white page for one chat, padded 16dp, with the chat's title and description as
 * two text lines and the title repeated in the action bar. The chat comes from the chat_id
 * argument through MessagesController, and the description comes from the ChatFull that setInfo
 * stores. setInfo has to run before createView, because the description is read only once, when
 * the view is built.
 */
package org.normebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.MessagesController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

/** The edit page of a chat (arg chat_id): its title and description, as setInfo hands them over. */
public class ChatEditActivity extends BaseFragment {

    private TLRPC.ChatFull info;

    public ChatEditActivity(Bundle args) {
        super(args);
    }

    public void setInfo(TLRPC.ChatFull chatFull) {
        // Only stores the reference; a later call does not update a view that is already built.
        info = chatFull;
    }

    @Override
    public View createView(Context context) {
        // Without arguments the id falls back to 0.
        int chatId = arguments != null ? arguments.getInt("chat_id") : 0;
        TLRPC.Chat chat = MessagesController.getInstance(currentAccount).getChat(chatId);
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setTitle(chat != null ? chat.title : "");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 finishes the fragment; every other menu id is ignored.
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
        TextView title = new TextView(context);
        title.setText(chat != null ? chat.title : "");
        layout.addView(title);
        TextView about = new TextView(context);
        // The description is empty when setInfo was not called or was given null.
        about.setText(info != null ? info.about : "");
        layout.addView(about);
        fragmentView = layout;
        return fragmentView;
    }
}
