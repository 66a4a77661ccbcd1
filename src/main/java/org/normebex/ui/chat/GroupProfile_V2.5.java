package org.normebex.ui.chat;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import io.tatotalk.app.databinding.DialogNicknameBinding;

import java.util.ArrayList;
import java.util.HashMap;
import org.normebex.app.res.R;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.ChatRightsEditor;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.myviews.LoadingView;
import org.normebex.ui.nearby.NearbyManager;

/**
 * Profile screen for a group or channel. It keeps the loaded chat, its full info and participant
 * data, and opens member, rights and edit screens from them.
 */
public class GroupProfile_V2 extends BaseFragment
        implements
        NotificationCenter.NotificationCenterDelegate
        , ChatFragment.ChatFragmentDelegate {





    private boolean hasLoaded;
    private TLRPC.ChatInvite exportedInvite;
    private int dividerRow;
    private DividerView divider;
    private float cachedHeight;
    private final int expandedHeight = AndroidUtilities.dp(250.0F);
    AvatarImageView avatarView;
    private GroupTabsView actionLayout;
    private ArrayList<ViewGroup> pageViews = new ArrayList<>();
    private ArrayList<Integer> memberIndices;
    private String inviteHash;

    int chatType;
    private LoadingView loadingView;
    androidx.recyclerview.widget.g0_2 layoutManager;

    private TLRPC.ChatFull chatFull3;
    private TLRPC.Chat chat;
    private int chatId;
    private HashMap<Integer, TLRPC.ChatParticipant2> participants = new HashMap<>();



    /**
     * Index 11 opens the chat editor and never a member profile.
     */
    private void openMemberProfile(int index) {
        if (index == 11) {
            openChatEditor();
            return;
        }

        ArrayList<TLRPC.ChatParticipant2> all = ChatUtils.getParticipants(chatFull3);

        // When memberIndices is non-empty, it maps a shown position to a participant index. A
        // position past its end opens nothing.
        if (!memberIndices.isEmpty()) {
            if (index >= memberIndices.size()) {
                return;
            }
            index = memberIndices.get(index);
        }

        TLRPC.ChatParticipant2 chatParticipant = null;

        if (index >= 0 && index < all.size()) {
            chatParticipant = all.get(index);
        }

        int id = 0;

        if (chatParticipant != null) {
            id = chatParticipant.user_id;
        } else {
            Integer pos = extraPositions.get(index);
            if (pos != null && extraUsers.size() > 0 && pos < extraUsers.size()) {
                id = extraUsers.get(pos).id;
            }
        }

        // The current user's own row never opens a profile.
        if (id != 0 && id != getUserConfig().getClientUserId()) {
            TLRPC.User user = getMessagesController().getUser(id);
            if (user != null) {
                // In an anonymous chat, only contacts can be opened.
                if (chat.anonymous && !user.contact) {
                    return;
                }

                Bundle bundle = new Bundle();
                // A channel viewer without admin rights who opens a non-contact also passes the
                // chat id and the privateBanned flag.
                if (ChatUtils.isChannel(chat) && !ChatUtils.hasAdminRights(chat)
                        && !getUserConfig().isContact(getMessagesController().getUser(id))) {
                    bundle.putBoolean("privateBanned", true);
                    bundle.putInt("chat_id", chat.id);
                }
                bundle.putInt("user_id", id);
                if (chat != null) {
                    NearbyManager.INSTANCE.reportProfileOpen(id, 6, chat.id);
                }
                ProfileLauncher.open(getContext(), bundle);
            }
        }
    }

    private SparseArray<Integer> extraPositions = new SparseArray<>();
    private ArrayList<TLRPC.User> extraUsers = new ArrayList<>();

    private float avatarX;
    private float avatarStartY;

    /**
     * Runs at most once while hasLoaded stays true. It fetches up to 200 participants from offset
     * 0, as admins only when admin is set.
     */
    private void loadParticipants(boolean reload, boolean admin) {
        if (!hasLoaded && (participants != null || !admin) && chatFull3 != null) {
            hasLoaded = true;
            int delayExit = 0;
            // A reload over an already filled list passes a 300 delay to the result handler.
            if (!participants.isEmpty() && reload) {
                delayExit = 300;
            }
            final int delay = delayExit;
            final TLRPC.ChatParticipantsRequest request;

            request = admin ? new TLRPC.ChatParticipantsAdminRequest()
                    : new TLRPC.ChatParticipantsRequestBase();

            int reqId = getMessagesController().loadChatParticipants(chatId, request, 0, 200, (response, error) -> {
                onParticipantsLoaded(admin, delay, response, error);
            });
            getConnectionsManager().bindRequestToGuid(reqId, classGuid);
        }
    }

    private void updateChatSettings(TLRPC.ChatAdminSettings settings,
                                TLRPC.PhotoSizeBase photoBig,
                                TLRPC.PhotoSizeBase photoSmall) {
        // A chatId of 0 sends nothing.
        if (chatId != 0) {
            getMessagesController().setChatAdminSettings(chatId, settings);
        }
    }

    final String getInviteLink() {
        String invite = "";
        if (!TextUtils.isEmpty(chat.username)) {
            getMessagesController();
            invite = "https://" + MessagesController.linkPrefix + "/" + chat.username;
        } else if (exportedInvite != null) {
            invite = exportedInvite.link;
        }

        return invite;
    }

    /**
     * The new rights are always stored on n4. The participant entry is rebuilt only when the
     * chosen item code is 0 and p is a channel participant.
     */
    private void applyAdminRights(TLRPC.ChannelParticipant n4,
                  ArrayList item2, int which,
                  TLRPC.ChatParticipant2 p,
                  int action,
                  TLRPC.ChatAdminRights rights,
                  TLRPC.BannedRights rights2,
                  String rank) {
        n4.admin_rights = rights;
        n4.banned_rights = rights2;

        if (((Integer)item2
                .get(which)) == 0) {
            if (p instanceof TLRPC.ChatParticipantChannel) {
                TLRPC.ChatParticipantChannel channelParticipant = (TLRPC.ChatParticipantChannel) p;
                // Action 1 gives a normal participant. Any other action gives the unknown variant.
                // The current user is recorded as inviter, and the user id, date and rank are
                // carried over.
                if (action == 1) {
                    channelParticipant.channelParticipant = new TLRPC.ChannelParticipantNormal();
                } else {
                    channelParticipant.channelParticipant = new TLRPC.ChannelParticipantNormalUnknown();
                }
                channelParticipant.channelParticipant.inviter_id = getUserConfig().getClientUserId();
                channelParticipant.channelParticipant.user_id = channelParticipant.user_id;
                channelParticipant.channelParticipant.date = channelParticipant.date;
                channelParticipant.channelParticipant.rank = rank;
            }
        }
    }

    /**
     * Returns null when there is no tab layout or the selected tab has no page view.
     */
    private ViewGroup getSelectedTabView() {
        if (actionLayout != null
                && (actionLayout.tabLayout.getSelectedTabPosition() <= pageViews.size() - 1))
            return pageViews.get(actionLayout.tabLayout.getSelectedTabPosition());
        else return null;
    }

    /**
     * Rights are always stored on n4. The local list is changed only for item code 1 with action 0
     * in a megagroup.
     */
    private void removeParticipant(TLRPC.ChannelParticipant n4,
                                   ArrayList item2,
                                   int which,
                                   TLRPC.ChatParticipant2 p,
                                   int action,
                                   TLRPC.ChatAdminRights adminRights,
                                   TLRPC.BannedRights bannedRights) {
        n4.admin_rights = adminRights;
        n4.banned_rights = bannedRights;

        if (((Integer)item2
                .get(which)) == 1) {
            if (action == 0 && chat.megagroup) {
                if (chatFull3 != null && chatFull3.participants != null) {
                    boolean changed = false;
                    // The first pass matches on the nested channel participant's user_id and also
                    // decrements participants_count.
                    for (int a = 0; a < chatFull3.participants.participants.size(); a++) {
                        TLRPC.ChatParticipant2 chatParticipant2 = chatFull3.participants.participants.get(a);
                        if (((TLRPC.ChatParticipantChannel) chatParticipant2).channelParticipant.user_id == p.user_id) {
                            chatFull3.participants_count--;
                            chatFull3.participants.participants.remove(a);
                            changed = true;
                            break;
                        }
                    }
                    // The second pass matches on the outer user_id and leaves participants_count
                    // unchanged.
                    for (int a = 0; a < chatFull3.participants.participants.size(); a++) {
                        TLRPC.ChatParticipant2 chatParticipant2 = chatFull3.participants.participants.get(a);
                        if (chatParticipant2.user_id == p.user_id) {
                            chatFull3.participants.participants.remove(a);
                            changed = true;
                            break;
                        }
                    }
                    // Listeners are told only when an entry was actually removed.
                    if (changed) {
                        getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, chatFull3, 0, true, null);
                    }
                }
            }
        }
    }

    final int getHeaderHeight2() {
        // The header is 250dp when a chat is present and 190dp otherwise.
        return hasChat() ? expandedHeight
                : AndroidUtilities.dp(190.0F);
    }

    /**
     * item2 maps the tapped dialog position which1 to an action code: 2 kicks, 0 edits admin
     * rights, and anything else edits restrictions. kickUser receives which, while codes are read
     * at which1.
     */
    private void showMemberActions(ArrayList item2,
                                   int which,
                                   TLRPC.ChatParticipant2 p,
                                   TLRPC.ChannelParticipant n4,
                                   boolean contains,
                                   DialogInterface dialog1,
                                   int which1) {
        if (((Integer)item2
                .get(which1)) == 2) {
            kickUser(which);

        } else if (((Integer)item2
                .get(which1)) == 0) {

            ChatRightsEditor fragment = new ChatRightsEditor(p.user_id,
                    chatId,
                    n4.admin_rights,
                    n4.banned_rights,
                    n4.rank,
                    false,
                    ((Integer)item2
                            .get(which1)), !contains);

            fragment.setDelegate((action,
                                rights,
                                rights2,
                                rank) -> {
                // The delegate re-reads the code at which1, so its local update applies only to
                // the code that opened this editor.
                applyAdminRights(n4, item2, which1, p, action, rights, rights2, rank);
            });
            presentFragment(fragment);
        } else {
            MemberRightsEditor fr = new MemberRightsEditor(currentAccount,
                    n4.user_id,
                    chatId,
                    n4.admin_rights,
                    n4.banned_rights,
                    chatFull3.defaultBannedRight,
                    ((Integer)item2
                    .get(which1)),
                    true,
                    false);

            fr.setDelegate((action,
                               rights,
                               rights2) -> {
                removeParticipant(n4, item2, which1, p, action, rights, rights2);
            });
            presentFragment(fr);
        }
    }



    private void onNickNameChecked(TlObject response, AlertDialog progressDialog,
                                   String nickName) {
        // The progress dialog is dismissed only on a true response. Otherwise it stays open and a
        // toast is shown.
        if (response instanceof TLRPC.TL_boolTrue) {
            progressDialog.dismiss();
            sendNickname(nickName);
        } else {
            showToast(LocaleController.getString("GroupNickNameNotAvailable", R.string.GroupNickNameNotAvailable));
        }
    }

    /**
     * Game groups are checked before the channel type, and anonymity before megagroup.
     * getChatIconResource and getChatTitle follow the same order and should change together.
     */
    private Drawable getChatIconDrawable(TLRPC.Chat localChat) {
        Drawable iconDrawable = null;
        if (ChatUtils.isGameGroup(chatFull3) || ChatUtils.isGameGroupChat(chat,
                chatFull3)) {
            iconDrawable = Theme.gameGroupDrawable;
        } else {
            // The channel-type test uses localChat, but the anonymous and megagroup flags are read
            // from the chat field.
            if (ChatUtils.isChannelType(localChat)) {
                if (chat.anonymous) {
                    iconDrawable = Theme.anonymousGroupDrawable;
                } else {
                    if (chat.megagroup) {
                        iconDrawable = Theme.supergroupDrawable;
                    } else {
                        iconDrawable = Theme.channelDrawable;
                    }
                }

            } else {
                iconDrawable = Theme.groupDrawable;
            }
        }
        return iconDrawable;
    }

    private void onNickNameSet(AlertDialog progressDialog, String nickName, TlObject response,
                               TLRPC.RpcError error) {
        // Dialog and toast work is posted to the UI thread because this callback comes from the
        // request.
        AndroidUtilities.runOnUIThread(() -> {
            onNickNameChecked(response, progressDialog, nickName);
        });
    }

    private int getChatIconResource(TLRPC.Chat localChat) {
        int resource = 0;
        if (ChatUtils.isGameGroup(chatFull3) || ChatUtils.isGameGroupChat(chat,
                chatFull3)) {
            resource = R.drawable.icon_groupinfo_sign_gamegroup;
        } else {
            if (ChatUtils.isChannelType(localChat)) {
                if (chat.anonymous) {
                    resource = R.drawable.icon_info_anonymous_b;
                } else if (chat.megagroup) {
                    resource = R.drawable.icon_groupinfo_sign_supergroup;
                } else {
                    resource = R.drawable.icon_groupinfo_channel;
                }
            } else {
                resource = R.drawable.icon_groupinfo_sign_group;
            }
        }
        return resource;
    }

    private void onNickNameSubmit(DialogNicknameBinding b, AlertDialog progressDialog,
                                  View button1) {
        String editable = b.nicknameEdit.getText().toString();
        // Empty input sends no request.
        if (TextUtils.isEmpty(editable)) {
            return;
        }
        AuthTypes.CheckNickNameRequest check = new AuthTypes.CheckNickNameRequest();
        // The check carries the invite hash along with the chosen nickname.
        check.hash = inviteHash;
        check.nickName = editable;

        getConnectionsManager().sendRequest(check, (response, error2) -> {
            this.onNickNameSet(progressDialog, editable, response, error2);
        });
    }

    private String getChatTitle(TLRPC.Chat localChat) {
        String title;
        if (ChatUtils.isChannelType(localChat)) {
            if (chat.anonymous) {
                title = LocaleController.getString("AnonymousGroup", R.string.AnonymousGroup);
            } else if (chat.megagroup) {
                title = LocaleController.getString("SuperGroupIntroTitle", R.string.SuperGroupIntroTitle);
            } else {
                title = LocaleController.getString("Channel", R.string.Channel);
            }
        } else {
            title = LocaleController.getString("GroupIntroTitle", R.string.GroupIntroTitle);
        }
        return title;
    }

    private static void dismissDialog(AlertDialog progressDialog, View button1) {
        progressDialog.dismiss();
    }

    final int getTopPadding() {
        // The 120dp padding applies only with a chat that has a top panel, a divider row (not -1)
        // and chatType above 2.
        return (chat != null
                && (ChatUtils.hasTopPanel(chat)
                && dividerRow != -1
                && chatType > 2)) ?
                AndroidUtilities.dp(120.0F) :
                0;
    }
    /**
     * Sorts member positions for display. Note that part1 and user1 come from o2 and part2 and
     * user2 from o1, so returning 1 puts o1 after o2. Creators come first, then admins, then
     * others. Within a rank, higher activity values come first.
     */
    private int compareParticipants(Integer o1, Integer o2) {
        int type1;
        int type2;
        TLRPC.ChatParticipant2 part1 = null;
        // A position below the participant count indexes chatFull3's list. Any other position is
        // looked up through extraPositions in extraUsers.
        if (o2 < chatFull3.participants.participants.size()) {
            part1 = chatFull3.participants.participants.get(o2);
        }
        TLRPC.ChatParticipant2 part2 = null;
        if (o1 < chatFull3.participants.participants.size()) {
            part2 = chatFull3.participants.participants.get(o1);
        }
        TLRPC.User user1 = null;
        if (part1 != null) {
            user1 = getMessagesController().getUser(chatFull3.participants.participants.get(o2).user_id);
        } else {
            Integer pos = extraPositions.get(o2);
            if (pos != null) {
                user1 = extraUsers.get(pos);
            }
        }
        TLRPC.User user2 = null;
        if (part2 != null) {
            user2 = getMessagesController().getUser(chatFull3.participants.participants.get(o1).user_id);
        } else {
            Integer pos = extraPositions.get(o1);
            if (pos != null) {
                user2 = extraUsers.get(pos);
            }
        }
        if (ChatUtils.isChannel(chat)) {
            if (part1 != null && part2 != null) {
                // In a channel, every part is cast to ChatParticipantChannel, so the list must
                // hold only that type here.
                if (!(((TLRPC.ChatParticipantChannel) part1).channelParticipant instanceof TLRPC.ChannelParticipantNormal) || !(((TLRPC.ChatParticipantChannel) part2).channelParticipant instanceof TLRPC.ChannelParticipantNormal)) {
                    if (((TLRPC.ChatParticipantChannel) part1).channelParticipant instanceof TLRPC.ChannelParticipantCreator) {
                        return 1;
                    } else if (((TLRPC.ChatParticipantChannel) part2).channelParticipant instanceof TLRPC.ChannelParticipantCreator) {
                        return -1;
                    } else if (((TLRPC.ChatParticipantChannel) part1).channelParticipant instanceof TLRPC.ChannelParticipantNormal) {
                        return 1;
                    } else if (((TLRPC.ChatParticipantChannel) part2).channelParticipant instanceof TLRPC.ChannelParticipantNormal) {
                        return -1;
                    }
                }
            } else if (part1 != null) {
                if (((TLRPC.ChatParticipantChannel) part1).channelParticipant instanceof TLRPC.ChannelParticipantCreator) {
                    return 1;
                } else if (((TLRPC.ChatParticipantChannel) part1).channelParticipant instanceof TLRPC.ChannelParticipantNormal) {
                    return 1;
                }
            } else if (part2 != null) {
                if (((TLRPC.ChatParticipantChannel) part2).channelParticipant instanceof TLRPC.ChannelParticipantCreator) {
                    return -1;
                } else if (((TLRPC.ChatParticipantChannel) part2).channelParticipant instanceof TLRPC.ChannelParticipantNormal) {
                    return -1;
                }
            }
        } else {
            if (part1 != null && part2 != null) {
                if (!(part1 instanceof TLRPC.ChatParticipantAdmin) || !(part2 instanceof TLRPC.ChatParticipantAdmin)) {
                    if (part1 instanceof TLRPC.ChatParticipantCreator) {
                        return 1;
                    } else if (part2 instanceof TLRPC.ChatParticipantCreator) {
                        return -1;
                    } else if (part1 instanceof TLRPC.ChatParticipantAdmin) {
                        return 1;
                    } else if (part2 instanceof TLRPC.ChatParticipantAdmin) {
                        return -1;
                    }
                }
            } else if (part1 != null && (part1 instanceof TLRPC.ChatParticipantCreator || part1 instanceof TLRPC.ChatParticipantAdmin)) {
                return 1;
            } else if (part2 != null && (part2 instanceof TLRPC.ChatParticipantCreator || part2 instanceof TLRPC.ChatParticipantAdmin)) {
                return -1;
            }
        }
        // The current user and users with hidden status count as active right now
        if (user1 != null && user1.status != null) {
            if (user1.id == getUserConfig().getClientUserId() || getMessagesController().onlinePrivacy.containsKey(user1.id)) {
                // Adding 50000 to the current time puts these users above anyone whose expiry is
                // less than 50000 ahead. For example, at time 1000 they get 51000.
                type1 = getConnectionsManager().getCurrentTime() + 50000;
            } else {
                type1 = user1.status.expires;
            }
        } else {
            type1 = 0;
        }
        if (user2 != null && user2.status != null) {
            if (user2.id == getUserConfig().getClientUserId() || getMessagesController().onlinePrivacy.containsKey(user2.id)) {
                type2 = getConnectionsManager().getCurrentTime() + 50000;
            } else {
                type2 = user2.status.expires;
            }
        } else {
            type2 = 0;
        }
        // Positive values sort before negative ones, and both sort before 0, which means no known
        // status. Among negatives, the value closer to zero comes first.
        if (type1 > 0 && type2 > 0) {
            if (type1 > type2) {
                return 1;
            } else if (type1 < type2) {
                return -1;
            }
            return 0;
        } else if (type1 < 0 && type2 < 0) {
            if (type1 > type2) {
                return 1;
            } else if (type1 < type2) {
                return -1;
            }
            return 0;
        } else if (type1 < 0 && type2 > 0 || type1 == 0 && type2 != 0) {
            return -1;
        } else if (type2 < 0 && type1 > 0 || type2 == 0 && type1 != 0) {
            return 1;
        }
        return 0;
    }

    private void showLeaveAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        String message;
        if (ChatUtils.isChannelById(chatId, currentAccount) && !chat.megagroup) {
            message = ChatUtils.isChannelById(chatId, currentAccount) ? LocaleController.getString("ChannelLeaveAlert", R.string.ChannelLeaveAlert) : LocaleController.getString("AreYouSureDeleteAndExit", R.string.AreYouSureDeleteAndExit);

        } else {
            message = LocaleController.getString("AreYouSureDeleteAndExit", R.string.AreYouSureDeleteAndExit);
        }
        builder.setMessage(message);

        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        // Confirming calls kickUser with 0.
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialogInterface, i) -> {
            kickUser(0);
        });
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    private void loadBannedList() {
        loadingView.show();
        final TLRPC.ChannelParticipantsBannedRequest r = new TLRPC.ChannelParticipantsBannedRequest();

        // 10 is passed through as the request flags.
        getConnectionsManager().sendRequestWithFlags(r, (response, error) -> {
            this.postTransferResponse(response, error);
        }, 10);
    }

    /**
     * Returns null when the current user has no participant entry, the entry is not channel-type,
     * or it has no channel participant.
     */
    private TLRPC.BannedRights getCurrentBannedRights() {
        if (participants != null) {
            TLRPC.ChatParticipant2 part = participants.get(getUserConfig().getClientUserId());
            if (part instanceof TLRPC.ChatParticipantChannel) {
                TLRPC.ChannelParticipant channelParticipant = ((TLRPC.ChatParticipantChannel) part).channelParticipant;
                if (channelParticipant != null) {
                    return channelParticipant.banned_rights;
                }
            }
        }

        return null;
    }

    private void openChatEdit() {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        ChatEditFragment fragment = new ChatEditFragment(bundle);
        // The editor receives the same chatFull3 object this screen holds.
        fragment.setChatFull(chatFull3);
        presentFragment(fragment);
    }

    private TLRPC.FileLocation getChatPhotoSmall() {
        // Returns null when the chat has no photo. chat itself must already be set.
        TLRPC.ChatPhoto photo = chat.photo;
        return photo != null ? photo.photo_small : null;
    }


}
