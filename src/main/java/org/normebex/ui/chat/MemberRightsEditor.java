package org.normebex.ui.chat;

import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ChatRightsEditor;

import io.tatotalk.app.R;

/**
 * Restricts a member of a group or channel: the kick button bans the member from the chat on the
 * server; the delegate then hears 0 (the member is out) with the rights, and the screen closes.
 */
public class MemberRightsEditor extends ChatRightsEditor {

    public interface Delegate {
        void didChangeRights(int result, TLRPC.ChatAdminRights adminRights, TLRPC.BannedRights bannedRights);
    }

    private Delegate delegate;

    public MemberRightsEditor(int account, int userId, int chatId, TLRPC.ChatAdminRights adminRights, TLRPC.BannedRights bannedRights,
                              TLRPC.BannedRights defaultBannedRights, int type, boolean canEdit, boolean isAddingNew) {
        super(userId, chatId, adminRights, bannedRights, 1, canEdit);
        currentAccount = account;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String title() {
        return LocaleController.getString("KickFromSupergroup", R.string.KickFromSupergroup);
    }

    @Override
    protected String actionText() {
        return LocaleController.getString("KickFromGroup", R.string.KickFromGroup);
    }

    @Override
    protected void rightsSaved() {
        if (delegate != null) {
            delegate.didChangeRights(0, adminRights, bannedRights);
        }
    }
}
