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
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;

import io.tatotalk.app.R;

/**
 * A group's type (args: chat_id, type): private, or public under its public name. Save sends the
 * public name typed in.
 */
public class ChatTypeFragment extends BaseFragment {

    private int chatId;
    private TLRPC.ChatFull chatFull;
    private EditText nameField;
    private TextView stateView;

    public ChatTypeFragment(Bundle args) {
        super(args);
    }

    public void setChatFull(TLRPC.ChatFull chatFull) {
        this.chatFull = chatFull;
    }

    @Override
    public boolean onFragmentCreate() {
        chatId = arguments.getInt("chat_id", 0);
        return chatId != 0 && super.onFragmentCreate();
    }

    @Override
    public View createView(Context context) {
        TLRPC.Chat chat = getMessagesController().getChat(chatId);
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("GroupType1", R.string.GroupType1));
        actionBar.createMenu().addItem(1, LocaleController.getString("Save", R.string.Save));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    save();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme.getColor("fragmentBackground"));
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
                chat.username = name;
            }
            getNotificationCenter().postNotificationName(org.normebex.messenger.NotificationCenter.updateInterfaces, 0x2000);
            finishFragment();
        }));
    }
}
