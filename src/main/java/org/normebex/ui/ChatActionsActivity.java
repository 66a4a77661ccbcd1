package org.normebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import io.tatotalk.app.R;

/** The linked-group page of a chat: the chat bound to it, from the full info setInfo hands over. */
public class ChatActionsActivity extends BaseFragment {

    private final int chatId;
    private TLRPC.ChatFull info;

    public ChatActionsActivity(int chatId) {
        super();
        this.chatId = chatId;
    }

    public void setInfo(TLRPC.ChatFull chatFull) {
        info = chatFull;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setTitle(LocaleController.getString("AssociatedGroup", R.string.AssociatedGroup));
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
        fillContent(context, layout);
        fragmentView = layout;
        return fragmentView;
    }

    private void fillContent(Context context, LinearLayout layout) {
        TextView linked = new TextView(context);
        TLRPC.Chat chat = info != null && info.linked_chat_id != 0 ? getMessagesController().getChat(info.linked_chat_id) : null;
        linked.setText(chat != null ? chat.title : LocaleController.getString("Unbound", R.string.Unbound));
        layout.addView(linked);
    }
}
