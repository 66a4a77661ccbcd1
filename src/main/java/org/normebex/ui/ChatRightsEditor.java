/*
 * Edits one member's rights in a channel or group. createView shows the user's name, a check box
 * per admin right for type 0, and a red action button. Pressing the button builds an edit-admin
 * request from the ticks, or an edit-banned request for any nonzero type, and sends it. On success
 * the delegate hears the result and the screen closes; on failure a toast shows the server's error
 * text. Subclasses change the title, button text and post-save step through the protected hooks.
 */
package org.normebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.BaseFragment;

import io.tatotalk.app.R;

/**
 * Sets a member's rights in a group or channel. Type 1 bans the user: the ban button sends the
 * banned rights to the server, then the delegate gets them and the screen closes. Type 0 (set as
 * admin) shows the admin rights to tick and sends them the same way.
 */
public class ChatRightsEditor extends BaseFragment {

    /**
     * Called once per successful save, on the UI thread; rights receives the type passed to the
     * constructor.
     */
    public interface ChatRightsEditorDelegate {
        void didSetRights(int rights, TLRPC.ChatAdminRights rightsAdmin, TLRPC.BannedRights rightsBanned, String rank);
    }

    private final int userId;
    private final int chatId;
    /**
     * Never null after construction: a null argument is replaced by a new empty object, which
     * saveRights then fills and sends.
     */
    protected final TLRPC.ChatAdminRights adminRights;
    protected final TLRPC.BannedRights bannedRights;
    private final int type;
    private ChatRightsEditorDelegate delegate;
    private String rank;
    /**
     * Created only by createView for type 0, and read only by saveRights for type 0.
     */
    private CheckBox changeInfo, deleteMessages, banUsers, inviteUsers, pinMessages, addAdmins;

    public ChatRightsEditor(int userId, int chatId, TLRPC.ChatAdminRights adminRights, TLRPC.BannedRights bannedRights, int type, boolean canEdit) {
        this.userId = userId;
        this.chatId = chatId;
        // The caller's object itself is kept, so the ticks saveRights writes into it are visible
        // to whoever passed it in.
        this.adminRights = adminRights != null ? adminRights : new TLRPC.ChatAdminRights();
        this.bannedRights = bannedRights != null ? bannedRights : new TLRPC.BannedRights();
        this.type = type;
    }

    /** The same editor for a member who may carry a title (rank); isBot: the member is a bot. */
    public ChatRightsEditor(int userId, int chatId, TLRPC.ChatAdminRights adminRights, TLRPC.BannedRights bannedRights, String rank, boolean isBot, int type, boolean canEdit) {
        this(userId, chatId, adminRights, bannedRights, type, canEdit);
        this.rank = rank;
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
        // A known user shows the trimmed full name, e.g. "Ann" and "" give "Ann"; an uncached user
        // shows as the numeric id.
        name.setText(user != null ? (user.first_name + " " + user.last_name).trim() : String.valueOf(userId));
        layout.addView(name);
        // Only type 0 gets check boxes, each ticked from the current admin rights.
        if (type == 0) {
            changeInfo = addRight(layout, LocaleController.getString("EditAdminChangeInfo", R.string.EditAdminChangeInfo), adminRights.change_info);
            deleteMessages = addRight(layout, LocaleController.getString("EditAdminDeleteMessages", R.string.EditAdminDeleteMessages), adminRights.delete_messages);
            banUsers = addRight(layout, LocaleController.getString("EditAdminBanUsers", R.string.EditAdminBanUsers), adminRights.ban_users);
            inviteUsers = addRight(layout, LocaleController.getString("EditAdminInviteUsers", R.string.EditAdminInviteUsers), adminRights.invite_users);
            pinMessages = addRight(layout, LocaleController.getString("EditAdminPinMessages", R.string.EditAdminPinMessages), adminRights.pin_messages);
            addAdmins = addRight(layout, LocaleController.getString("EditAdminAddAdmins", R.string.EditAdminAddAdmins), adminRights.add_admins);
        }
        TextView ban = new TextView(context);
        ban.setPadding(pad, pad, pad, pad);
        ban.setTextColor(0xffe53935);
        ban.setText(actionText());
        // The button's text comes from actionText, so a subclass that renames it keeps this same
        // save path.
        ban.setOnClickListener(v -> saveRights());
        layout.addView(ban);
        fragmentView = layout;
        return fragmentView;
    }

    private CheckBox addRight(LinearLayout layout, String text, boolean checked) {
        CheckBox box = new CheckBox(layout.getContext());
        box.setText(text);
        box.setChecked(checked);
        layout.addView(box);
        return box;
    }

    /** Sends the ticked admin rights (type 0) or the ban (every right taken, no end date) and hands the rights to the delegate. */
    private void saveRights() {
        MessagesController controller = MessagesController.getInstance(currentAccount);
        TlObject request;
        // The check boxes' states overwrite the six matching admin flags; any other fields of
        // adminRights are sent as they came in.
        if (type == 0) {
            ChatTypes.EditAdminRequest req = new ChatTypes.EditAdminRequest();
            req.channel = controller.getInputChannel(chatId);
            req.user_id = controller.getInputUser(userId);
            adminRights.change_info = changeInfo.isChecked();
            adminRights.delete_messages = deleteMessages.isChecked();
            adminRights.ban_users = banUsers.isChecked();
            adminRights.invite_users = inviteUsers.isChecked();
            adminRights.pin_messages = pinMessages.isChecked();
            adminRights.add_admins = addAdmins.isChecked();
            req.admin_rights = adminRights;
            request = req;
        } else {
            ChatTypes.EditBannedRequest req = new ChatTypes.EditBannedRequest();
            req.channel = controller.getInputChannel(chatId);
            req.user_id = controller.getInputUser(userId);
            // Both fields are overwritten regardless of the rights the caller passed in.
            bannedRights.flags = 1;
            bannedRights.until_date = 0;
            req.banned_rights = bannedRights;
            request = req;
        }
        // The reply is handled on the UI thread; on error the screen stays open and the delegate
        // is not told.
        getConnectionsManager().sendRequest(request, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                showToast(error.text);
                return;
            }
            // The delegate hears the rights before finishFragment closes the screen.
            rightsSaved();
            finishFragment();
        }));
    }

    /** The bar's title; MemberRightsEditor (the kick) gives its own, with its button's text and delegate. */
    protected String title() {
        return type == 0 ? LocaleController.getString("SetAsAdmin", R.string.SetAsAdmin) : LocaleController.getString("BanFromTheGroup", R.string.BanFromTheGroup);
    }

    /**
     * By default the button repeats the title, e.g. the SetAsAdmin string for type 0.
     */
    protected String actionText() {
        return title();
    }

    /** Hands the saved rights to the delegate. */
    protected void rightsSaved() {
        // Without a delegate, a save still reaches the server and closes the screen, but no one is
        // told.
        if (delegate != null) {
            delegate.didSetRights(type, adminRights, bannedRights, rank);
        }
    }
}
