/*
 * Shows the linked-group page of a chat as a single text line: the title of the chat bound to it,
 * or a not-bound label. The page title comes from title(), and fillContent reads the inherited
 * info field, so the chat's full info must already be there when the content is built.
 */
package org.normebex.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TLRPC;

import io.tatotalk.app.R;

/** The linked-group page of a chat: the chat bound to it, from the full info setInfo hands over. */
public class ChatActionsActivity extends ChatInfoPage {

    private final int chatId;

    public ChatActionsActivity(int chatId) {
        super(null);
        this.chatId = chatId;
    }

    @Override
    protected String title() {
        return LocaleController.getString("AssociatedGroup", R.string.AssociatedGroup);
    }

    @Override
    protected void fillContent(Context context, LinearLayout layout) {
        TextView linked = new TextView(context);
        // The linked chat is looked up only when info exists and its linked_chat_id is non-zero.
        // In every other case, or when the controller returns no chat, the Unbound string is
        // shown.
        TLRPC.Chat chat = info != null && info.linked_chat_id != 0 ? getMessagesController().getChat(info.linked_chat_id) : null;
        linked.setText(chat != null ? chat.title : LocaleController.getString("Unbound", R.string.Unbound));
        layout.addView(linked);
    }
}
