package org.normebex.ui.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Semaphore;

import app.messenger.client.android.R;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.GroupAvatarBuilder;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.VerifiedDrawable;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.ProfileActionBarHelper;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.myviews.LoadingView;

/**
 * Profile screen for a group or channel. The row fields hold list positions, with -1 meaning the
 * row is absent, and they are only valid after computeRowPositions has run.
 */
public class GroupProfile_V2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {

    Context context;
    boolean canEditGroup;
    private int contentHeight;

    AvatarImageView avatarView;
    private TextView titleView;
    private TextView subtitleView;

    private ImageFilterView avatarView2;

    private LinearLayout actionsLayout;

    private LinearLayout buttonsLayout;

    private HeaderLayout headerView;

    ProfileActionBarHelper actionBarHelper;
    private LoadingView loadingView;


    private TextView statusView;

    private MembersLayout membersView;

    int rowCount;
    private int usernameRow;
    private int infoPosition;
    private int addressRow, inviteRow;
    private int reportRow;
    private int dividerRow;
    private int expandedRow;
    private int avatarRow;
    private GradientDrawable headerBackground;
    private int aboutRow;
    private int headerRow;
    private int boundRow;
    private int codesPosition;
    private TLRPC.User currentUser;
    private int chatId;
    private String chatTitle;
    private TLRPC.ChatFull chatFull3;
    private AuthTypes.ChannelStats chatFullInfo;
    private TLRPC.AccountPassword currentPassword;
    private TLRPC.ChatInviteLink chatFull2;
    private TLRPC.Chat chat;
    private TLRPC.InputPeer savedChatPeer;
    private int onlineCount = -1;
    private SparseArray<Integer> colorByIndex = new SparseArray<>();
    private ArrayList<Integer> memberIndices;
    private boolean isPendingScroll = false;
    private SparseArray<Integer> extraPositions = new SparseArray<>();
    private ArrayList<TLRPC.User> extraUsers = new ArrayList<TLRPC.User>();
    private AvatarDrawable avatarDrawable;
    private AuthTypes.GameTag gameTag = null;
    private boolean needsMeasure = true;

    /**
     * Maps a menu item id to its label. Ids without a case, such as 2 and 14, get an empty string.
     */
    private String getMenuTitle(int id) {
        String menuTitle = "";
        switch (id){
            // Add member
            case 0:
                menuTitle = LocaleController.getString("AddMember", R.string.AddMember);
                break;
            // Mute
            case 1:
                // The label follows the dialog's current mute state, so it has to be built again
                // each time the menu is shown.
                menuTitle = LocaleController.getString("", getMessagesController().isDialogMuted(getDialogId()) ? R.string.cancelSlience : R.string.Slience);
                break;
            // Search
            case 3:
                menuTitle = LocaleController.getString("Search", R.string.Search);
                break;
            // Leave mega
            case 4:
                menuTitle = LocaleController.getString("LeaveMegaMenu", R.string.LeaveMegaMenu);
                break;
            case 5:
                boolean savedToContacts = getMessagesController().isSavedToContacts(savedChatPeer, null);
                menuTitle = LocaleController.getString(savedToContacts ? "cancelSaveGroupToContact" : "Save", savedToContacts ? R.string.cancelSaveGroupToContact : R.string.Save);
                break;
            case 6:
                menuTitle = LocaleController.getString("More", R.string.More);
                break;
            case 7:
                menuTitle = LocaleController.getString("GroupManage", R.string.GroupManage);
                break;
            case 8:
                menuTitle = LocaleController.getString("GroupReport", R.string.GroupReport);
                break;
            // Clear history
            case 9:
                menuTitle = LocaleController.getString("clearChat", R.string.clearChat);
                break;
            // Transfer group
            case 10:
                menuTitle = LocaleController.getString("GroupTransfer", R.string.GroupTransfer);
                break;
            // Delete group
            case 11:
                menuTitle = LocaleController.getString("DisbandGroupMenu", R.string.DisbandGroupMenu);
                break;
            case 12:
                menuTitle = LocaleController.getString("", isDialogPinnedInMain() ? R.string.UnpinMessage : R.string.GroupPin);
                break;
            case 13:
                // With no full info loaded, ttl_period counts as 0 and the first auto-delete label
                // is shown.
                menuTitle = (chatFull3 != null ? chatFull3.ttl_period : 0) == 0 ?
                        LocaleController.getString("AutoDeleteMessages1", R.string.AutoDeleteMessages1)
                        :
                        LocaleController.getString("AutoDeleteMessages2", R.string.AutoDeleteMessages2);
                break;
            case 15:
                menuTitle = LocaleController.getString("GroupCallButton", R.string.GroupCallButton);
                break;

        }
        return menuTitle;
    }

    /**
     * If invite link data is loaded, an anonymous chat loads the exported invite and any other
     * chat sends an empty nickname. Without that data, the current user is added to the chat
     * directly.
     */
    private void onProfileClick(View v) {
        if (chatFull2 != null) {
            if (chat.anonymous) {
                loadExportedInvite();
            } else {
                sendNickname("");
            }
        } else {
            getMessagesController().addUserToChat(chatId, getUserConfig().getCurrentUser(), null, null, 0, null, false, this, 0);
        }
    }

/**
 * Rebuilds memberIndices and onlineCount from the full info. Entries are positions in the
 * participants list. Extra users get the positions after the last participant, so 3 participants
 * and 2 extra users give 3 and 4, and extraPositions maps 3 to 0 and 4 to 1.
 */
private void rebuildMemberList() {
    // Reset to 0 here, while the field starts at -1 before any rebuild.
    onlineCount = 0;
    int now = getConnectionsManager().getCurrentTime();
    memberIndices.clear();
    // For any other full-info type the list stays empty, onlineCount stays 0 and membersView is
    // not refreshed.
    if (chatFull3 instanceof TLRPC.GroupChatFull || chatFull3 instanceof TLRPC.ChatFullBase) {
        if (chatFull3.participants != null) {
            for (int i = 0; i < chatFull3.participants.participants.size(); i++) {
                TLRPC.ChatParticipant participant = chatFull3.participants.participants.get(i);
                TLRPC.User user = getMessagesController().getUser(participant.user_id);

                // Skip current user
                if (currentUser != null && user != null && user.id == currentUser.id) {
                    continue;
                }

                // && binds tighter than ||, so a participant found in onlineUsers counts as online
                // even when the user object is not loaded.
                if (user != null && user.status != null
                        && (user.status.expires > now || user.id == getUserConfig().getClientUserId())
                        || getMessagesController().onlineUsers.containsKey(participant.user_id)) {
                    onlineCount++;
                }

                memberIndices.add(i);
            }

            // Handle extra users
            if (extraUsers.size() > 0) {
                extraPositions.clear();
                int insertIndex = chatFull3.participants.participants.size();

                for (int j = 0; j < extraUsers.size(); j++) {
                    TLRPC.User mutualUser = extraUsers.get(j);
                    if (mutualUser != null && mutualUser.status != null
                            && (mutualUser.status.expires > now || mutualUser.id == getUserConfig().getClientUserId())) {
                        onlineCount++;
                    }

                    // Add to member list after real participants
                    memberIndices.add(insertIndex);
                    extraPositions.put(insertIndex, j);
                    insertIndex++;
                }
            }
                try {
                    // Collections.sort can throw if the comparator is not consistent. The
                    // exception is logged, and the list is refreshed in whatever order the sort
                    // left it.
                    Collections.sort(memberIndices, (Integer o1, Integer o2) -> {
                        return compareParticipants(o1, o2);
                    });
                } catch (Exception e) {
                    FileLog.e(e);
                }


            if (membersView != null)
                membersView.refresh();
        }
    }

}

    /**
     * Built once and cached, so the theme colour is read only on the first call.
     * getBottomGradient, by contrast, builds a new drawable each call.
     */
    private GradientDrawable getTopGradient() {
        if (headerBackground == null) {
            headerBackground = new GradientDrawable();
            headerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            headerBackground.setColors(
                    new int[]{Theme.getColor("key_profile_translucent_bg"), Color.TRANSPARENT});
        }

        return headerBackground;
    }
    /**
     * The dialog and the button pressed are ignored. Any confirm leads to leaveOrRemoveUser(0).
     */
    private void onDialogConfirmed(DialogInterface dialog, int which) {
        leaveOrRemoveUser(0);
    }

    private GradientDrawable getBottomGradient() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColors(new int[]{Color.TRANSPARENT, Theme.getColor("key_profile_translucent_bg")});
        return drawable;
    }

    /**
     * Does nothing until the avatar and title views exist. Connection states other than 1, 2, 4
     * and 5 leave statusText null, so the member subtitle is shown instead.
     */
    private void updateProfileViews() {
        if(this.avatarView == null || this.titleView == null)
            return;
        needsMeasure = true;

        int state = getConnectionsManager().getConnectionState();
        String statusText = null;
        if (state == 2) {
            statusText = LocaleController.getString("WaitingForNetwork", R.string.WaitingForNetwork);
        } else if (state == 1) {
            statusText = LocaleController.getString("Connecting", R.string.Connecting);
        } else if (state == 5) {
            statusText = LocaleController.getString("Updating", R.string.Updating);
        } else if (state == 4) {
            statusText = LocaleController.getString("ConnectingToProxy", R.string.ConnectingToProxy);
        }
        isPendingScroll = checkPendingScroll();
        if (chatId != 0) {
            // The labels are added again on every call, so the old ones are removed first to avoid
            // duplicates.
            actionsLayout.removeAllViews();
            // Falls back to the last known chat when the controller has none cached.
            TLRPC.Chat getChat = getMessagesController().getChat(chatId);
            if (getChat != null) {
                chat = getChat;
            } else {
                getChat = chat;
            }
            avatarView2.setElevation(context.getResources().getDimension(R.dimen.groupIconElevation));
            avatarView2.setTranslationZ(context.getResources().getDimension(R.dimen.groupIconZ));

            avatarView2.setBackground(context.getResources().getDrawable(R.drawable.dialog_list_group_circle_bg));
            avatarView2.setImageDrawable(getChatIconDrawable(getChat));
            String newSubtitle;
            if (ChatUtils.isChannel(getChat)) {
                if (chatFull3 != null && (chat.megagroup || chatFull3.participants_count != 0 && !chat.admin && !chatFull3.can_view_participants)) {
                    // Megagroups of up to 200 members show an exact count plus the online count.
                    // Larger ones and channels get the shortened number.
                    if (chat.megagroup && chatFull3.participants_count <= 200) {
                        // A negative count is shown as 0.
                        int count = chatFull3.participants_count < 0 ? 0 : chatFull3.participants_count;
                        // An online count of 1 or less is not shown.
                        if (onlineCount > 1 && chatFull3.participants_count >= 0) {
                            newSubtitle = String.format("%s, %s", LocaleController.formatPluralString("Members", count), LocaleController.formatPluralString("OnlineCount", onlineCount));
                        } else {
                            newSubtitle = LocaleController.formatPluralString("Members", count);
                        }
                    } else {
                        int result[] = new int[1];
                        int count = chatFull3.participants_count < 0 ? 0 : chatFull3.participants_count;
                        String shortNumber = LocaleController.formatShortNumber(count, result);
                        if (chat.megagroup) {
                            // The plural form is chosen for result[0], then those plain digits in
                            // the text are swapped for the short form of the number.
                            newSubtitle = LocaleController.formatPluralString("Members", result[0]).replace(String.format("%d", result[0]), shortNumber);
                        } else {
                            newSubtitle = LocaleController.formatPluralString("Subscribers", result[0]).replace(String.format("%d", result[0]), shortNumber);
                        }
                    }
                } else {
                    if (chat.megagroup) {
                        newSubtitle = LocaleController.getString("Loading", R.string.Loading).toLowerCase();
                    } else if ((getChat.flags & 0x40) != 0) {
                        newSubtitle = LocaleController.getString("ChannelPublic", R.string.ChannelPublic).toLowerCase();
                    } else {
                        newSubtitle = LocaleController.getString("ChannelPrivate", R.string.ChannelPrivate).toLowerCase();
                    }
                }
            } else {
                int count = getChat.participants_count;
                if (chatFull3 != null) {
                    // For basic groups, the loaded participant list size takes precedence over the
                    // chat's participants_count.
                    count = chatFull3.participants.participants.size();
                }

                if (count < 0 || onlineCount <= 1) {
                    newSubtitle = LocaleController.formatPluralString("Members", count);
                } else {
                    newSubtitle = String.format("%s, %s", LocaleController.formatPluralString("Members", count), LocaleController.formatPluralString("OnlineCount", onlineCount));
                }
            }
            // Text is only set when the title changed.
            if (getChat.title != null && !titleView.getText().equals(getChat.title)) {
                chatTitle = getChat.title;
                titleView.setText(chatTitle);
            }
            if (getChat.verified) {
                Drawable verifiedDrawable = new VerifiedDrawable(Theme.verifiedBackgroundDrawable, Theme.verifiedCheckDrawable);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, verifiedDrawable, null);
                titleView.setCompoundDrawablePadding(AndroidUtilities.dp(5));
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            applyVerifiedIcon(getChat, subtitleView);

            // Connection status takes priority over any member text.
            if (statusText != null) {
                subtitleView.setText(statusText);
            } else if (chat.megagroup && chatFull3 != null && chatFull3.participants_count <= 200 && onlineCount > 0) {
                if (!subtitleView.getText().equals(newSubtitle)) {
                    subtitleView.setText(newSubtitle);
                }
            } else {
                // Channels with a known nonzero count get the short-number text set directly, and
                // newSubtitle is not used.
                if (ChatUtils.isChannel(chat) && chatFull3 != null && chatFull3.participants_count != 0 && (chat.megagroup || chat.broadcast)) {
                    int result[] = new int[1];
                    int count = chatFull3.participants_count < 0 ? 0 : chatFull3.participants_count;
                    String shortNumber = LocaleController.formatShortNumber(count, result);
                    if (chat.megagroup) {
                        subtitleView.setText(LocaleController.formatPluralString("Members", result[0]).replace(String.format("%d", result[0]), shortNumber));
                    } else {
                        subtitleView.setText(LocaleController.formatPluralString("Subscribers", result[0]).replace(String.format("%d", result[0]), shortNumber));
                    }
                } else {
                    if (!subtitleView.getText().equals(newSubtitle)) {
                        subtitleView.setText(newSubtitle);
                    }
                }
            }
            TLRPC.FileLocation photoBig = null;
            TLRPC.FileLocation photoSmall = null;
            if (getChat.photo != null) {
                photoBig = getChat.photo.photo_big;
                photoSmall = getChat.photo.photo_small;

                if (getChat.photo.users != null) {
                    // When a composite bitmap can be built from the photo's users, the method
                    // returns here. That skips the image receiver visibility, the action bar
                    // photos, the location buttons, the labels and updateProfileLayout.
                    Bitmap bitmap = GroupAvatarBuilder.createBitmap(getChat.photo.users, AndroidUtilities.dp(42), AndroidUtilities.dp(42));
                    if (bitmap != null) {
                        avatarView.setImageBitmap(bitmap);
                        return;
                    }
                }

            }
            avatarDrawable.setInfo(getChat);
            avatarView.setImage(photoSmall, "50_50", avatarDrawable);
            // The small avatar is hidden while the photo viewer shows this chat's big photo.
            avatarView.getImageReceiver().setVisible(PhotoViewer.getInstance().isShowingImage(photoBig) ? false : true, false);

            actionBarHelper.setPhotos(getBigPhoto(), getChatPhotoSmall());

            // statusView text is only set when the full info has a location. The invite geo point
            // only makes the buttons visible.
            if (ChatUtils.hasLocation(chatFull3)) {
                buttonsLayout.setVisibility(View.VISIBLE);
                statusView.setText(ChatUtils.getLocationText(chatFull3));
            } else {
                if (chatFull2 != null && !TextUtils.isEmpty(ChatUtils.getGeoPointText(chatFull2.inputGeoPoint))) {
                    buttonsLayout.setVisibility(View.VISIBLE);
                } else {
                    buttonsLayout.setVisibility(View.GONE);
                }
            }

            if (ChatUtils.hasGame(chatFull3) || ChatUtils.isGameGroup(chat, chatFull3)) {
                // The game label needs gameTag to be loaded. Otherwise nothing is added.
                if (gameTag != null) {
                    actionsLayout.addView(this.createLabelView(2, gameTag.name, R.drawable.icon_list_game),
                            LayoutHelper.createLinear(-2, 22, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));
                }
            }

            // Tags from the full info are preferred over the invite's tag codes.
            if (ChatUtils.hasTags(chatFull3)) {
                String tag = ChatUtils.getTagsText(chatFull3);
                actionsLayout.addView(this.createLabelView(1, tag, -1),
                        LayoutHelper.createLinear(-2, 22, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));
            } else if (chatFull2 != null && chatFull2.tagCodes.size() > 0) {
                String tag = ChatUtils.formatTagCodes(chatFull2.tagCodes);
                actionsLayout.addView(this.createLabelView(1, tag, -1),
                        LayoutHelper.createLinear(-2, 22, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));
            }
            updateProfileLayout();
        }
    }
    /**
     * The loading view is dismissed before the error check. On error nothing else happens.
     */
    private void onTransferResponse(TLRPC.RpcError error, TlObject response) {
        loadingView.dismiss();
        if (error == null) {
            try {
                // Any exception here, including a failed cast or a null salt, is only printed, and
                // no screen or dialog opens.
                currentPassword = (TLRPC.AccountPassword)response;
                byte[] nonce = currentPassword.new_salt;
                // Extend the salt by 8 zero bytes
                byte[] bytes = new byte[nonce.length + 8];
                System.arraycopy(nonce, 0, bytes, 0, nonce.length);
                currentPassword.new_salt = bytes;
                // Only a password with recovery enabled opens the transfer screen, as type 1.
                // Otherwise the user is asked to enable verification first.
                if (currentPassword instanceof TLRPC.PasswordWithRecovery && currentPassword.has_recovery) {
                    Bundle args = new Bundle();
                    args.putInt("chat_id", chatId);
                    args.putInt("type", 1);
                    GroupTransferFragment fragment = new GroupTransferFragment(args);
                    fragment.setChatInfo(chatFull3);
                    presentFragment(fragment);
                } else {
                    showConfirmDialog(
                            LocaleController.getString("TransferGroupHint", R.string.TransferGroupHint),
                            LocaleController.getString("EnableVerification", R.string.EnableVerification),
                            new EnableVerificationListener(this),
                            LocaleController.getString("", R.string.Cancel),
                            new CancelTransferListener(this)
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds all row positions, rowCount and contentHeight in dp. Suppose canShowAbout allows
     * it, and a non-member views a chat with a username, an about text and no public link. That
     * gives a spacer (10), usernameRow 1 (61), aboutRow 2 (49), a spacer (61) and expandedRow 4.
     * So rowCount is 5 and contentHeight is 181 dp.
     */
    private void computeRowPositions() {
        colorByIndex.clear();
        aboutRow = headerRow = avatarRow = codesPosition = boundRow = usernameRow = infoPosition = -1;
        addressRow = inviteRow = dividerRow = expandedRow = -1;
        contentHeight = 0;
        rowCount = 0;
        reportRow = -1;
        if(chatId > 0){
            if(chat != null && !ChatUtils.isUnavailable(chat)){
                // The first row is a spacer with no stored position.
                rowCount++;
                contentHeight += AndroidUtilities.dp(10);

                if(!TextUtils.isEmpty(chat.username) || ChatUtils.hasPublicLink(chat)){
                    usernameRow = rowCount++;
                    // The username row only adds height for non-members.
                    if (!ChatUtils.isMember(chat))
                        contentHeight += AndroidUtilities.dp(61);
                }

                if(ChatUtils.canShowAbout(chat)){
                    if(chatFull3 != null && chatFull3.about.length() > 0){
                        aboutRow = rowCount ++;
                        contentHeight += AndroidUtilities.dp(49);
                    } else if(chatFull2 != null && !TextUtils.isEmpty(chatFull2.about)) {
                        aboutRow = rowCount ++;
                        contentHeight += AndroidUtilities.dp(49);
                    }
                }

                // Each of these rows is preceded by a spacer row
                if (ChatUtils.hasPublicLink(chat)) {
                    // The spacer before the report row adds no height.
                    rowCount++;
                    reportRow = rowCount++;
                }

                if(ChatUtils.isMember(chat)){
                    if (!ChatUtils.isCreator(chat) && ChatUtils.canManage(chat)) {
                        rowCount++;
                        addressRow = rowCount++;
                        contentHeight += AndroidUtilities.dp(83);
                    }
                    if(chatFullInfo != null && (chatFull2 == null || !ChatUtils.isMember(chat))){
                        rowCount++;
                        inviteRow = rowCount++;
                        contentHeight += AndroidUtilities.dp(110);
                    }
                    // The divider row adds no height.
                    dividerRow = rowCount++;
                } else {
                    rowCount++;
                    contentHeight += AndroidUtilities.dp(61);
                    expandedRow = rowCount++;
                }
            }
        } else if(chatId < 0 && !ChatUtils.isChannel(chat)){
            // For negative ids, one row per member is added, and none when participants are
            // hidden.
            if (chatFull3 != null && !(chatFull3.participants instanceof TLRPC.HiddenParticipants)) {
                rowCount += memberIndices.size();
            }
        }
        // Called only after every position is set, so listeners see a consistent layout.
        notifyRowsChanged();
    }

    private TLRPC.FileLocation getBigPhoto() {
        // Null when the chat has no photo.
        return chat.photo != null ? chat.photo.photo_big : null;
    }

    private void postTransferResponse(TlObject response, TLRPC.RpcError error) {
        // The network callback is moved to the UI thread, and its arguments are reordered for
        // onTransferResponse.
        AndroidUtilities.runOnUIThread(() -> onTransferResponse(error, response));
    }

    private void openGroupTransfer() {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        GroupTransferFragment fragment = new GroupTransferFragment(args);
        fragment.setChatInfo(chatFull3);
        presentFragment(fragment);
    }

    private int getHeaderHeight() {
        // This is 0 when the header is hidden, not created, or not yet measured.
        return isHeaderVisible() && headerView != null ? headerView.getMeasuredHeight() : 0;
    }
    /**
     * The caller waits on the semaphore. Releasing it only after the assignment ensures chat is
     * set when that caller resumes.
     */
    private void loadChatSync(Semaphore semaphore) {
        chat = getMessagesStorage().getChatSync(chatId);
        semaphore.release();
    }
}
