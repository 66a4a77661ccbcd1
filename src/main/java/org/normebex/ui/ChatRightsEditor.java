package org.normebex.ui;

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
import org.normebex.ui.ActionBar.BaseFragment;

import io.tatotalk.app.R;

/**
 * Sets a member's rights in a group or channel. Type 1 bans the user: the ban button sends the
 * banned rights to the server, then the delegate gets them and the screen closes.
 */
public class ChatRightsEditor extends BaseFragment {

    public interface ChatRightsEditorDelegate {
        void didSetRights(int rights, TLRPC.ChatAdminRights rightsAdmin, TLRPC.BannedRights rightsBanned, String rank);
    }

    private final int userId;
    private final int chatId;
    protected final TLRPC.ChatAdminRights adminRights;
    protected final TLRPC.BannedRights bannedRights;
    private final int type;
    private ChatRightsEditorDelegate delegate;

    public ChatRightsEditor(int userId, int chatId, TLRPC.ChatAdminRights adminRights, TLRPC.BannedRights bannedRights, int type, boolean canEdit) {
        this.userId = userId;
        this.chatId = chatId;
        this.adminRights = adminRights;
        this.bannedRights = bannedRights != null ? bannedRights : new TLRPC.BannedRights();
        this.type = type;
    }

    /** The same editor for a member who may carry a title (rank); isBot: the member is a bot. */
    public ChatRightsEditor(int userId, int chatId, TLRPC.ChatAdminRights adminRights, TLRPC.BannedRights bannedRights, String rank, boolean isBot, int type, boolean canEdit) {
        this(userId, chatId, adminRights, bannedRights, type, canEdit);
    }

    public void setDelegate(ChatRightsEditorDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View createView(Context context) {
        LinearLayout layout = createPage(context, android.R.drawable.ic_media_previous, title(), null, null, Color.WHITE);
        int pad = AndroidUtilities.dp(16);
        TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(userId);
        TextView name = new TextView(context);
        name.setPadding(pad, pad, pad, pad);
        name.setText(user != null ? (user.first_name + " " + user.last_name).trim() : String.valueOf(userId));
        layout.addView(name);
        TextView ban = new TextView(context);
        ban.setPadding(pad, pad, pad, pad);
        ban.setTextColor(0xffe53935);
        ban.setText(actionText());
        ban.setOnClickListener(v -> saveRights());
        layout.addView(ban);
        fragmentView = layout;
        return fragmentView;
    }

    /** Sends the ban (every right taken, no end date) and hands the rights to the delegate. */
    private void saveRights() {
        MessagesController controller = MessagesController.getInstance(currentAccount);
        ChatTypes.EditBannedRequest req = new ChatTypes.EditBannedRequest();
        req.channel = controller.getInputChannel(chatId);
        req.user_id = controller.getInputUser(userId);
        bannedRights.flags = type == 1 ? 1 : 0;
        bannedRights.until_date = 0;
        req.banned_rights = bannedRights;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                showToast(error.text);
                return;
            }
            rightsSaved();
            finishFragment();
        }));
    }

    /** The bar's title; MemberRightsEditor (the kick) gives its own, with its button's text and delegate. */
    protected String title() {
        return LocaleController.getString("BanFromTheGroup", R.string.BanFromTheGroup);
    }

    protected String actionText() {
        return title();
    }

    /** Hands the saved rights to the delegate. */
    protected void rightsSaved() {
        if (delegate != null) {
            delegate.didSetRights(type, adminRights, bannedRights, null);
        }
    }
}
