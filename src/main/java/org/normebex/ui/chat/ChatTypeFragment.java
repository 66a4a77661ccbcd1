/*
 * Builds on GroupPageFragment, which reads chatId from the arguments before the view exists.
 * createView reads the cached chat: a non-empty username marks it public and prefills the field,
 * and otherwise it shows as private with an empty field. save sends the trimmed name as the
 * channel's nick name. On success it writes the name into the cached chat, posts updateInterfaces
 * and closes; on error it shows a toast and stays open.
 */
package org.normebex.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.Theme;

import io.tatotalk.app.R;

/**
 * A group's type (args: chat_id, type): private, or public under its public name. Save sends the
 * public name typed in.
 */
public class ChatTypeFragment extends GroupPageFragment {

    private EditText nameField;
    private TextView stateView;

    public ChatTypeFragment(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        TLRPC.Chat chat = getMessagesController().getChat(chatId);
        LinearLayout layout = createPage(context, R.drawable.ic_ab_back, LocaleController.getString("GroupType1", R.string.GroupType1),
                LocaleController.getString("Save", R.string.Save), this::save, Theme.getColor("fragmentBackground"));
        // A null or empty username both count as private, so chat is known to be non-null wherever
        // isPublic is true, including where the field is filled.
        boolean isPublic = chat != null && chat.username != null && !chat.username.isEmpty();
        stateView = new TextView(context);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        stateView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        stateView.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(16), AndroidUtilities.dp(21), AndroidUtilities.dp(8));
        stateView.setText(isPublic
                ? LocaleController.getString("PublicState", R.string.PublicState)
                : LocaleController.getString("GroupTypePrivate", R.string.GroupTypePrivate));
        layout.addView(stateView);
        nameField = new EditText(context);
        nameField.setSingleLine(true);
        nameField.setText(isPublic ? chat.username : "");
        layout.addView(nameField);
        fragmentView = layout;
        return fragmentView;
    }

    private void save() {
        String name = nameField.getText().toString().trim();
        // An empty field closes the screen without a request, so clearing the name sends nothing
        // to the server.
        if (name.isEmpty()) {
            finishFragment();
            return;
        }
        AuthTypes.ChannelNickName req = new AuthTypes.ChannelNickName();
        req.channel = getMessagesController().getInputChannel(chatId);
        req.nickName = name;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                showToast(error.text);
                return;
            }
            TLRPC.Chat chat = getMessagesController().getChat(chatId);
            if (chat != null) {
                // The cached chat is updated locally so that screens redrawn by the notification
                // below read the new name.
                chat.username = name;
            }
            getNotificationCenter().postNotificationName(org.normebex.messenger.NotificationCenter.updateInterfaces, 0x2000);
            finishFragment();
        }));
    }
}
