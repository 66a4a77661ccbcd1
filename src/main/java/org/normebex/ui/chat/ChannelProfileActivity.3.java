package org.normebex.ui.chat;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import io.tatotalk.app.databinding.NicknameDialogBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;
import org.normebex.app.res.R;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TlTypes.BannedRights;
import org.normebex.tgnet.TlTypes.BoolTrue;
import org.normebex.tgnet.TlTypes.ChannelParticipant;
import org.normebex.tgnet.TlTypes.ChannelParticipantAdmin;
import org.normebex.tgnet.TlTypes.ChannelParticipantCreator;
import org.normebex.tgnet.TlTypes.ChannelParticipantNormal;
import org.normebex.tgnet.TlTypes.ChannelParticipantsAdmins;
import org.normebex.tgnet.TlTypes.ChannelParticipantsFilter;
import org.normebex.tgnet.TlTypes.ChannelParticipantsRecent;
import org.normebex.tgnet.TlTypes.Chat;
import org.normebex.tgnet.TlTypes.ChatAdminRights;
import org.normebex.tgnet.TlTypes.ChatFull;
import org.normebex.tgnet.TlTypes.ChatParticipant2;
import org.normebex.tgnet.TlTypes.ChatParticipantAdmin;
import org.normebex.tgnet.TlTypes.ChatParticipantChannel;
import org.normebex.tgnet.TlTypes.ChatParticipantCreator;
import org.normebex.tgnet.TlTypes.ExportedChatInvite;
import org.normebex.tgnet.TlTypes.FileLocation;
import org.normebex.tgnet.TlTypes.GetFullChannelRequest;
import org.normebex.tgnet.TlTypes.PeerNotifySettings;
import org.normebex.tgnet.TlTypes.PhotoSizeBase;
import org.normebex.tgnet.TlTypes.RpcError;
import org.normebex.tgnet.TlTypes.TlPeer;
import org.normebex.tgnet.TlTypes.TlUserStatus;
import org.normebex.tgnet.TlTypes.User;
import org.normebex.tgnet.CheckNickNameRequest;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.ChatRightsEditor;
import org.normebex.ui.myviews.LoadingView;

/** 频道/群组资料页。 */
public class ChannelProfileActivity extends BaseFragment
        implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {

    private int chatId;
    private TlPeer channelRequest;
    /**
     * Set when a participant load starts. While it is true, loadParticipants returns at once.
     */
    private boolean fullyLoaded;
    private DividerView divider;
    private TlUserStatus onlineStatus;

    private HashMap<Integer, ChatParticipant2> participantMap = new HashMap<>();
    private ArrayList<ViewGroup> childViews = new ArrayList<>();
    private GradientDrawable translucentGradient;
    private ArrayList<User> extraUsers = new ArrayList<>();
    /**
     * Maps row indexes past the participant list to positions in extraUsers.
     */
    private SparseArray<Integer> participantIndexes = new SparseArray<>();

    private ExportedChatInvite exportedInvite;
    private ProfileHeaderView bottomView;
    private Chat chat2;
    private String inviteHash;
    private LoadingView loadingView;
    androidx.recyclerview.widget.g0_2 recyclerHelper;
    private float v1;
    AvatarView avatarView;
    private float x1;
    private ChatFull chatFull3;

    /** 显示加载视图并发送请求，结果交给 runOnUiResult 处理。 */
    private void requestChannelInfo() {
        // The loading view starts before the request is sent. runOnUiResult receives both the
        // response and the error.
        loadingView.startLoading();
        GetFullChannelRequest request = new GetFullChannelRequest();
        getConnectionsManager().sendRequest(request,
                (response, error) -> runOnUiResult(response, error), 10);
    }

    /**
     * These ids must match getMenuTitle. An unknown id gives icon 0 here and an empty title there.
     */
    private int getMenuIcon(int which) {
        switch (which) {
            case 1:  // 免打扰
                return getMessagesController().isDialogMuted(getDialogId())
                        ? R.drawable.icon_info_mute
                        : R.drawable.icon_info_unmute;
            case 3:
                return R.drawable.icon_info_search;
            case 4:
            case 11: // 退出频道
                return R.drawable.icon_dropdown_menu_disbandgroup;
            case 5:  // 保存/取消保存
                return getMessagesController().isDialogSaved(channelRequest, null)
                        ? R.drawable.btn_group_info_unsavegroup_36
                        : R.drawable.btn_group_info_savegroup_36;
            case 6:  // 更多
                return R.drawable.icon_info_more;
            case 8:  // 投诉
                return R.drawable.icon_dropdown_menu_report;
            case 9:  // 清空聊天
                return R.drawable.icon_dropdown_menu_clear;
            case 12: // 钉贴/取消钉贴
                return isDialogPinned()
                        ? R.drawable.icon_dropdown_menu_unpin
                        : R.drawable.icon_dropdown_menu_pin;
            case 13: // 自动删除设置
                // A missing chatFull3 counts as ttl_period 0 and shows the "on" icon.
                return (chatFull3 != null ? chatFull3.ttl_period : 0) == 0
                        ? R.drawable.icon_dropdown_menu_clearchat_on
                        : R.drawable.icon_dropdown_menu_adjust;
            default:
                return 0;
        }
    }

    /**
     * chat2 is written before the release, and a release happens-before the matching acquire, so
     * the waiting thread sees it. If getChat throws, the semaphore is never released.
     */
    private void loadChat(Semaphore semaphore) {
        chat2 = getMessagesStorage().getChat(chatId);
        semaphore.release();
    }

    private String getMenuTitle(int id) {
        switch (id) {
            case 1:  return LocaleController.getString("", getMessagesController().isDialogMuted(getDialogId()) ? R.string.cancelSlience : R.string.Slience);
            case 3:  return LocaleController.getString("Search", R.string.Search);
            case 4:  return LocaleController.getString("ExitChannel", R.string.ExitChannel);
            case 5:  return getMessagesController().isDialogSaved(channelRequest, null)
                    ? LocaleController.getString("cancelSaveGroupToContact", R.string.cancelSaveGroupToContact)
                    : LocaleController.getString("Save", R.string.Save);
            case 6:  return LocaleController.getString("More", R.string.More);
            case 8:  return LocaleController.getString("ChannelReport", R.string.ChannelReport);
            case 9:  return LocaleController.getString("clearChat", R.string.clearChat);
            case 11: return LocaleController.getString("DeleteAndExit", R.string.DeleteAndExit);
            case 12: return LocaleController.getString("", isDialogPinned() ? R.string.UnpinMessage : R.string.PinMessage);
            // Uses the same ttl_period rule as the icon, so the title and icon stay in step.
            case 13: return (chatFull3 != null ? chatFull3.ttl_period : 0) == 0
                    ? LocaleController.getString("AutoDeleteMessages1", R.string.AutoDeleteMessages1)
                    : LocaleController.getString("AutoDeleteMessages2", R.string.AutoDeleteMessages2);
            default: return "";
        }
    }

    private void onNotifySettingsChanged(PeerNotifySettings notify_settings,
                                         PhotoSizeBase peerNotifySettings_photo,
                                         PhotoSizeBase saved_peer) {
        // With chatId 0, the settings are not forwarded.
        if (chatId != 0) getMessagesController().updateChatNotifySettings(chatId, notify_settings);
    }

    private GradientDrawable getCachedGradient() {
        // Built once and reused on every call, going from the translucent color to transparent.
        if (translucentGradient == null) {
            translucentGradient = new GradientDrawable();
            translucentGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            translucentGradient.setColors(new int[]{Theme.getColor("key_profile_translucent_bg"), 0});
        }
        return translucentGradient;
    }

    private void applyParticipantRights(ChannelParticipant ch,
                                        ArrayList permissions,
                                        int next_int,
                                        ChatParticipant2 chatParticipant2,
                                        int cParticipan,
                                        ChatAdminRights admin_rights,
                                        BannedRights banned_rights,
                                        String rank) {
        // The new rights are stored on the participant in every case.
        ch.admin_rights = admin_rights;
        ch.banned_rights = banned_rights;
        // The participant object is rebuilt only when the chosen action is 0 and the entry is a
        // ChatParticipantChannel.
        if ((Integer) permissions.get(next_int) == 0) {
            if (chatParticipant2 instanceof ChatParticipantChannel) {
                ChatParticipantChannel part = (ChatParticipantChannel) chatParticipant2;
                // Role 1 gives a normal participant; any other role gives an admin.
                if (cParticipan == 1) {
                    part.channelParticipant = new ChannelParticipantNormal();
                } else {
                    part.channelParticipant = new ChannelParticipantAdmin();
                }
                // The current user becomes the inviter. user_id and date are copied from the outer
                // entry.
                part.channelParticipant.inviter_id = getUserConfig().getClientUserId();
                part.channelParticipant.user_id = part.user_id;
                part.channelParticipant.date = part.date;
                part.channelParticipant.rank = rank;
            }
        }
    }

    private GradientDrawable createGradient() {
        // A new drawable on every call, with the colors in reverse: transparent to translucent.
        GradientDrawable d = new GradientDrawable();
        d.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        d.setColors(new int[]{0, Theme.getColor("key_profile_translucent_bg")});
        return d;
    }

    private void removeParticipant(ChannelParticipant ch,
                                   ArrayList permissions,
                                   int next_int,
                                   ChatParticipant2 chatParticipant2,
                                   int cParticipan,
                                   ChatAdminRights admin_rights,
                                   BannedRights banned_rights) {
        ch.admin_rights = admin_rights;
        ch.banned_rights = banned_rights;
        boolean changed = false;
        // Removal only happens when the chosen action is 1, the editor returned 0, and the chat is
        // a megagroup.
        if ((Integer) permissions.get(next_int) == 1 && cParticipan == 0 && chat2.megagroup) {
            if (chatFull3 != null && chatFull3.participants != null) {
                // The first pass casts every entry to ChatParticipantChannel and matches on the
                // inner user_id. Only this pass decrements participants_count.
                for (int i = 0; i < chatFull3.participants.participants.size(); i++) {
                    ChannelParticipant cp =
                            ((ChatParticipantChannel) chatFull3.participants.participants.get(i)).channelParticipant;
                    if (cp.user_id == chatParticipant2.user_id) {
                        chatFull3.participants_count--;
                        chatFull3.participants.participants.remove(i);
                        changed = true;
                        break;
                    }
                }
                // The second pass matches on the outer user_id and removes at most one more entry,
                // leaving the count unchanged.
                for (int i = 0; i < chatFull3.participants.participants.size(); i++) {
                    if (chatFull3.participants.participants.get(i).user_id == chatParticipant2.user_id) {
                        chatFull3.participants.participants.remove(i);
                        changed = true;
                        break;
                    }
                }
                // chatInfoDidLoad is posted only if some entry was removed.
                if (changed) {
                    getNotificationCenter().postNotificationName(
                            NotificationCenter.chatInfoDidLoad, chatFull3, 0, true, null);
                }
            }
        }
    }

    private FileLocation getChatPhotoBig() {
        return chat2.photo != null ? chat2.photo.photo_big : null;
    }

    private void onMemberActionSelected(ArrayList<Integer> actions,
                                        int idx,
                                        ChatParticipant2 cp,
                                        ChannelParticipant currentParticipant,
                                        boolean isMegagroup,
                                        DialogInterface dialogInterface,
                                        int i) {
        // actions maps dialog item i to an action code. 2 removes the member at idx, 0 opens
        // ChatRightsEditor, and any other code opens ChannelRightsEditor.
        if (actions.get(i) == 2) {
            removeChatMember(idx);
        } else if (actions.get(i) == 0) {
            ChatRightsEditor r = new ChatRightsEditor(
                    cp.user_id, chatId,
                    currentParticipant.admin_rights,
                    currentParticipant.banned_rights,
                    currentParticipant.rank,
                    false, actions.get(i), !isMegagroup);
            // The callback gets actions and i, so the handler reads the same action code again.
            r.setOnRightsUpdated((chatRole, adminRule, bannedRights, rank) -> applyParticipantRights(
                    currentParticipant, actions, i, cp, chatRole, adminRule, bannedRights, rank));
            presentFragment(r);
        } else {
            // This branch reads chatFull3.defaultBannedRight, so chatFull3 must be loaded.
            ChannelRightsEditor r = new ChannelRightsEditor(
                    currentAccount,
                    currentParticipant.user_id, chatId,
                    currentParticipant.admin_rights,
                    currentParticipant.banned_rights,
                    chatFull3.defaultBannedRight,
                    actions.get(i), true, false);
            r.setOnRightsUpdated((channel_idx, adminRights, bannedRights) -> removeParticipant(
                    currentParticipant, actions, i, cp, channel_idx, adminRights, bannedRights));
            presentFragment(r);
        }
    }

    private void loadParticipants(boolean reload, boolean admin) {
        // The flag is set before the request goes out, so later calls send nothing until it is
        // cleared. chatFull3 must already be loaded.
        if (fullyLoaded || ((participantMap == null) && admin) || chatFull3 == null) return;
        fullyLoaded = true;

        // 已有数据时的刷新延迟 300ms 交付结果
        int delay = !participantMap.isEmpty() && reload ? 300 : 0;

        ChannelParticipantsFilter filterQuery = admin
                ? new ChannelParticipantsAdmins()
                : new ChannelParticipantsRecent();
        // Fetches the first 200 participants from offset 0. The delay is passed through to
        // loadParticipantsAsync.
        int requestId =
                getMessagesController().getChannelParticipants(
                        chatId, filterQuery, 0, 200,
                        (response, error) -> loadParticipantsAsync(admin, delay, response, error));
        // Binds the request to this fragment's classGuid.
        getConnectionsManager().bindRequestToGuid(requestId, classGuid);
    }

    private void onNicknameResult(TlObject response, AlertDialog dialog, String username) {
        // Only BoolTrue closes the dialog and applies the name. Any other response, including
        // none, keeps the dialog open and shows the unavailable message.
        if (response instanceof BoolTrue) {
            dialog.dismiss();
            updateNicknameRemote(username);
        } else {
            showErrorToast(LocaleController.getString("GroupNickNameNotAvailable", R.string.GroupNickNameNotAvailable));
        }
    }

    final String getInviteLink() {
        String str = "";
        if (!TextUtils.isEmpty(chat2.username)) {
            str = "https://" + getMessagesController().linkPrefix + "/" + chat2.username;
        } else if (exportedInvite != null) {
            str = exportedInvite.link;
        }
        return str;
    }

    private void showNicknameResult(AlertDialog dialog, String username, TlObject response, RpcError error) {
        // error is not read. Only the response is handed to the UI thread.
        AndroidUtilities.runOnUiThread(() -> onNicknameResult(response, dialog, username));
    }

    private ViewGroup getCurrentTabView() {
        if (bottomView != null) {
            // Returns null when the selected tab position is past the last child view.
            return bottomView.tabLayout.getSelectedTabPosition() > childViews.size() - 1
                    ? null
                    : childViews.get(bottomView.tabLayout.getSelectedTabPosition());
        }
        return null;
    }

    private void submitNickname(NicknameDialogBinding views, AlertDialog dialog, View view) {
        String nickname = views.nicknameInput.getText().toString();
        // Empty input sends nothing and leaves the dialog open.
        if (TextUtils.isEmpty(nickname)) return;
        CheckNickNameRequest request = new CheckNickNameRequest();
        // The nickname is checked together with inviteHash.
        request.hash = inviteHash;
        request.nickName = nickname;
        getConnectionsManager().sendRequest(request,
                (response, error) -> showNicknameResult(dialog, nickname, response, error));
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private Drawable getDefaultIcon(Chat chat) {
        return Theme.defaultChatDrawable;
    }

    // 先按角色（创建者、管理员）排序，角色相同时再按在线状态排序
    private int compareParticipants(Integer idx1, Integer idx2) {
        int sort = 0;
        ChatParticipant2 p1 =
                idx2 < chatFull3.participants.participants.size()
                        ? chatFull3.participants.participants.get(idx2) : null;
        ChatParticipant2 p2 =
                idx1 < chatFull3.participants.participants.size()
                        ? chatFull3.participants.participants.get(idx1) : null;
        User user1 = p1 != null
                ? getMessagesController().getUser(chatFull3.participants.participants.get(idx2).user_id)
                : extraUsers.get(participantIndexes.get(idx2));
        User user2 = p2 != null
                ? getMessagesController().getUser(chatFull3.participants.participants.get(idx1).user_id)
                : extraUsers.get(participantIndexes.get(idx1));

        if (ChatUtils.shouldSortByRole(chat2)) {
            if (p1 != null && p2 != null) {
                ChannelParticipant o1 = ((ChatParticipantChannel) p1).channelParticipant;
                ChannelParticipant o2 = ((ChatParticipantChannel) p2).channelParticipant;
                // Two normal members fall through to the status comparison.
                if (o1 instanceof ChannelParticipantNormal && o2 instanceof ChannelParticipantNormal) {
                } else if (o1 instanceof ChannelParticipantCreator) {
                    return 1;
                } else if (o2 instanceof ChannelParticipantCreator) {
                    return -1;
                } else if (o1 instanceof ChannelParticipantNormal) {
                    return 1;
                } else if (o2 instanceof ChannelParticipantNormal) {
                    return -1;
                }
            } else {
                if (p1 != null) {
                    ChannelParticipant o1 = ((ChatParticipantChannel) p1).channelParticipant;
                    if (o1 instanceof ChannelParticipantCreator) {
                        return 1;
                    } else if (o1 instanceof ChannelParticipantNormal) {
                        return 1;
                    }
                }
                if (p2 != null) {
                    ChannelParticipant o2 = ((ChatParticipantChannel) p2).channelParticipant;
                    if (o2 instanceof ChannelParticipantCreator) {
                        return -1;
                    } else if (o2 instanceof ChannelParticipantNormal) {
                        return -1;
                    }
                }
            }
        } else {
            if (p1 != null && p2 != null) {
                boolean admin1 = p1 instanceof ChatParticipantAdmin;
                boolean admin2 = p2 instanceof ChatParticipantAdmin;
                // Two admins fall through to the status comparison.
                if (admin1 && admin2) {
                } else if (p1 instanceof ChatParticipantCreator) {
                    return 1;
                } else if (p2 instanceof ChatParticipantCreator) {
                    return -1;
                } else if (admin1) {
                    return 1;
                } else if (p2 instanceof ChatParticipantAdmin) {
                    return -1;
                }
            } else if (p1 != null) {
                if (p1 instanceof ChatParticipantCreator || p1 instanceof ChatParticipantAdmin) {
                    return 1;
                }
            } else if (p2 instanceof ChatParticipantCreator || p2 instanceof ChatParticipantAdmin) {
                return -1;
            }
        }

        // The current user and anyone in onlineUsers get current time plus 50000, so they outrank
        // any real expiry (now = 1000 gives 51000). A missing user or status stays 0.
        int status1 = 0, status2 = 0;
        if (user1 != null && user1.status != null) {
            status1 = user1.id == getUserConfig().getClientUserId()
                    || getMessagesController().onlineUsers.containsKey(user1.id)
                    ? getConnectionsManager().getCurrentTime() + 50000
                    : user1.status.expires;
        }
        if (user2 != null && user2.status != null) {
            status2 = user2.id == getUserConfig().getClientUserId()
                    || getMessagesController().onlineUsers.containsKey(user2.id)
                    ? getConnectionsManager().getCurrentTime() + 50000
                    : user2.status.expires;
        }
        // When both values are positive, or both negative, the larger one sorts first. A positive
        // value sorts before a negative one, and 0 sorts after any nonzero value.
        if (status1 > 0 && status2 > 0) sort = status1 > status2 ? 1 : status1 < status2 ? -1 : 0;
        else if (status1 < 0 && status2 < 0) sort = status1 > status2 ? 1 : status1 < status2 ? -1 : 0;
        else if ((status1 < 0 && status2 > 0) || (status1 == 0 && status2 != 0)) sort = -1;
        else if ((status2 < 0 && status1 > 0) || (status2 == 0 && status1 != 0)) sort = 1;
        return sort;
    }

    private int getChatIconRes(Chat chat) {
        return R.drawable.icon_groupinfo_channel;
    }

    private void showLeaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        // A member of a non-megagroup channel sees the leave alert. Everyone else sees the
        // delete-and-exit text.
        if (ChatUtils.isMemberOfChat(chatId, currentAccount) && !chat2.megagroup) {
            builder.setMessage(ChatUtils.isMemberOfChat(chatId, currentAccount)
                    ? LocaleController.getString("ChannelLeaveAlert", R.string.ChannelLeaveAlert)
                    : LocaleController.getString("AreYouSureDeleteAndExit", R.string.AreYouSureDeleteAndExit));
        } else {
            builder.setMessage(LocaleController.getString("AreYouSureDeleteAndExit", R.string.AreYouSureDeleteAndExit));
        }
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK),
                (dialogInterface, i) -> removeChatMember(0));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        presentDialog(builder.create());
    }

    private String getChatTypeTitle(Chat chat) {
        String chatType;
        if (ChatUtils.isChannelOrMegagroup(chat)) {
            // The anonymous flag is checked before megagroup, so an anonymous megagroup gets the
            // anonymous title.
            chatType = chat2.anonymous
                    ? LocaleController.getString("AnonymousGroup", R.string.AnonymousGroup)
                    : chat2.megagroup
                    ? LocaleController.getString("SuperGroupIntroTitle", R.string.SuperGroupIntroTitle)
                    : LocaleController.getString("Channel", R.string.Channel);
        } else {
            chatType = LocaleController.getString("GroupIntroTitle", R.string.GroupIntroTitle);
        }
        return chatType;
    }

    private void openChatEditor2() {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        GroupInfoFragment f = new GroupInfoFragment(args);
        f.setChatInfo(chatFull3);
        presentFragment(f);
    }
}
