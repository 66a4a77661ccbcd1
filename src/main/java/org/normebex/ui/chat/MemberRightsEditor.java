package org.normebex.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import io.tatotalk.app.R;

/**
 * Restricts a member of a group or channel: the kick button bans the member from the chat on the
 * server; the delegate then hears 0 (the member is out) with the rights, and the screen closes.
 */
public class MemberRightsEditor extends BaseFragment {

    public interface Delegate {
        void didChangeRights(int result, TLRPC.ChatAdminRights adminRights, TLRPC.BannedRights bannedRights);
    }

    private final int userId;
    private final int chatId;
    private final TLRPC.ChatAdminRights adminRights;
    private final TLRPC.BannedRights bannedRights;
    private Delegate delegate;

    public MemberRightsEditor(int account, int userId, int chatId, TLRPC.ChatAdminRights adminRights, TLRPC.BannedRights bannedRights,
                              TLRPC.BannedRights defaultBannedRights, int type, boolean canEdit, boolean isAddingNew) {
        super(account);
        this.userId = userId;
        this.chatId = chatId;
        this.adminRights = adminRights;
        this.bannedRights = bannedRights != null ? bannedRights : new TLRPC.BannedRights();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setTitle(LocaleController.getString("KickFromSupergroup", R.string.KickFromSupergroup));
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
        TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(userId);
        TextView name = new TextView(context);
        name.setPadding(pad, pad, pad, pad);
        name.setText(user != null ? (user.first_name + " " + user.last_name).trim() : String.valueOf(userId));
        layout.addView(name);
        TextView kick = new TextView(context);
        kick.setPadding(pad, pad, pad, pad);
        kick.setTextColor(0xffe53935);
        kick.setText(LocaleController.getString("KickFromGroup", R.string.KickFromGroup));
        kick.setOnClickListener(v -> kick());
        layout.addView(kick);
        fragmentView = layout;
        return fragmentView;
    }

    private void kick() {
        MessagesController controller = MessagesController.getInstance(currentAccount);
        ChatTypes.EditBannedRequest req = new ChatTypes.EditBannedRequest();
        req.channel = controller.getInputChannel(chatId);
        req.user_id = controller.getInputUser(userId);
        bannedRights.flags = 1;
        bannedRights.until_date = 0;
        req.banned_rights = bannedRights;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                showToast(error.text);
                return;
            }
            if (delegate != null) {
                delegate.didChangeRights(0, adminRights, bannedRights);
            }
            finishFragment();
        }));
    }
}
