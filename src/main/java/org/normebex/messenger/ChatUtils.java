package org.normebex.messenger;

import org.normebex.tgnet.TLRPC;

/**
 * What a chat is and what this user may do in it, from the chat as the server gave it.
 */
public class ChatUtils {

    /** A channel-type chat: a broadcast channel or a supergroup. */
    /** The chat (a group or channel by id) restricts what its members may do; a user's chat (0) never does. */
    /**
     * The name this account gave the user (the contact name of the user's full info), or "" when
     * it gave none.
     */
    public static String getCustomName(int account, int chatId, int userId, boolean contactName) {
        org.normebex.tgnet.AuthTypes.UserFull full = MessagesController.getInstance(account).getUserFullInfo(userId);
        return full != null ? UserObjectUtils.formatNameInfo(full.userNameInfo) : "";
    }

    public static boolean isBlocked(int chatId) {
        if (chatId == 0) {
            return false;
        }
        TLRPC.Chat chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(chatId);
        return chat != null && chat.restricted;
    }

    public static boolean isChannel(TLRPC.Chat chat) {
        return chat != null && (chat.broadcast || chat.megagroup);
    }

    public static boolean isForum(TLRPC.Chat chat) {
        return chat != null && chat.forum;
    }

    public static boolean isGigagroup(TLRPC.Chat chat) {
        return chat != null && chat.gigagroup;
    }

    public static boolean isMegagroup(TLRPC.Chat chat) {
        return chat != null && chat.megagroup;
    }

    public static boolean isSupergroup(TLRPC.Chat chat) {
        return isMegagroup(chat);
    }

    public static boolean isSuperGroup(TLRPC.Chat chat) {
        return isMegagroup(chat);
    }

    public static boolean isCreator(TLRPC.Chat chat) {
        return chat != null && chat.creator;
    }

    /** An admin by rights given to the user (the creator is not counted). */
    public static boolean isAdmin(TLRPC.Chat chat) {
        return chat != null && (chat.admin || chat.admin_rights != null);
    }

    public static boolean hasAdminRights(TLRPC.Chat chat) {
        return isCreator(chat) || isAdmin(chat);
    }

    public static boolean canEditInfo(TLRPC.Chat chat) {
        return isCreator(chat) || chat != null && chat.admin_rights != null && chat.admin_rights.change_info;
    }

    public static boolean isNotInChat(TLRPC.Chat chat) {
        return chat == null || chat.left || chat.kicked;
    }

    public static boolean isMember(TLRPC.Chat chat) {
        return !isNotInChat(chat);
    }

    /** Whether the user may join the chat's voice chat: a member may. */
    public static boolean canJoin(TLRPC.Chat chat) {
        return isMember(chat);
    }

    public static boolean isChannelPeer(TLRPC.Chat chat) {
        return isChannel(chat);
    }

    public static boolean isChannelType(TLRPC.Chat chat) {
        return isChannel(chat);
    }

    public static boolean isChannelChat(TLRPC.Chat chat) {
        return isChannel(chat);
    }

    public static boolean isChannelOrMegagroup(TLRPC.Chat chat) {
        return isChannel(chat);
    }

    public static boolean isMegagroupChat(TLRPC.Chat chat) {
        return isMegagroup(chat);
    }

    /** A broadcast channel (not a group). */
    public static boolean isBroadcast(TLRPC.Chat chat) {
        return chat != null && chat.broadcast;
    }

    public static boolean isBroadcastChat(TLRPC.Chat chat) {
        return isBroadcast(chat);
    }

    /** A basic group: neither a channel nor a supergroup. */
    public static boolean isLegacyChat(TLRPC.Chat chat) {
        return chat != null && !isChannel(chat);
    }

    public static boolean isGroup(TLRPC.Chat chat) {
        return chat != null && !chat.broadcast;
    }

    /** A basic group that was turned into a supergroup. */
    public static boolean isMigrated(TLRPC.Chat chat) {
        return chat != null && chat.migrated_to != null;
    }

    public static boolean isRestrictedChat(TLRPC.Chat chat) {
        return chat != null && chat.restricted;
    }

    public static boolean hasPublicLink(TLRPC.Chat chat) {
        return chat != null && chat.username != null && !chat.username.isEmpty();
    }

    public static boolean isPublic(TLRPC.Chat chat) {
        return hasPublicLink(chat);
    }

    public static boolean canChangeInfo(TLRPC.Chat chat) {
        return canEditInfo(chat);
    }

    public static boolean canManageChat(TLRPC.Chat chat) {
        return hasAdminRights(chat);
    }

    public static boolean canDeleteMembers(TLRPC.Chat chat) {
        return isCreator(chat) || chat != null && chat.admin_rights != null && chat.admin_rights.ban_users;
    }

    public static boolean canPinMessages(TLRPC.Chat chat) {
        return isCreator(chat) || chat != null && chat.admin_rights != null && chat.admin_rights.pin_messages;
    }

    // ---- the channel profile's questions

    /** A group from MessagesController's chatSizeLargeLimit members on. */
    public static boolean isLargeGroup(TLRPC.Chat chat) {
        return chat != null && chat.participants_count >= MessagesController.getInstance(UserConfig.selectedAccount).chatSizeLargeLimit;
    }

    public static boolean isChannel(int chatId, int account) {
        return isChannel(MessagesController.getInstance(account).getChat(chatId));
    }

    /** A broadcast channel's dialog (a supergroup is not one). */
    public static boolean isChannelDialog(int chatId, int account) {
        return isBroadcast(MessagesController.getInstance(account).getChat(chatId));
    }

    public static boolean isMemberOfChat(int chatId, int account) {
        return isMember(MessagesController.getInstance(account).getChat(chatId));
    }

    public static boolean isNotMember(TLRPC.Chat chat) {
        return isNotInChat(chat);
    }

    /** Not shown as a member: the join button takes the place of the chat's actions. */
    public static boolean isUnavailable(TLRPC.Chat chat) {
        return isNotInChat(chat);
    }

    /** A chat whose profile shows its rows (one the user was removed from does not). */
    public static boolean isProfileAccessible(TLRPC.Chat chat) {
        return chat != null && !chat.kicked;
    }

    /** A broadcast channel the user can only read (no admin). */
    public static boolean isReadOnly(TLRPC.Chat chat) {
        return isBroadcast(chat) && !hasAdminRights(chat);
    }

    public static boolean isPrivateChat(TLRPC.Chat chat) {
        return chat != null && (chat.isPrivateChat || !hasPublicLink(chat));
    }

    public static boolean canEdit(TLRPC.Chat chat) {
        return canEditInfo(chat);
    }

    public static boolean canEditLocation(TLRPC.Chat chat) {
        return canEditInfo(chat);
    }

    public static boolean canAddAdmins(TLRPC.Chat chat) {
        return isCreator(chat) || chat != null && chat.admin_rights != null && chat.admin_rights.add_admins;
    }

    public static boolean canKickFromSupergroup(TLRPC.Chat chat) {
        return canDeleteMembers(chat);
    }

    public static boolean hasManageRights(TLRPC.Chat chat) {
        return canManageChat(chat);
    }

    /** Members may write each other privately unless the chat is anonymous. */
    public static boolean allowsPrivateMessages(TLRPC.Chat chat) {
        return chat != null && !chat.anonymous;
    }

    /** Added users may see the earlier messages when the chat does not hide its history. */
    public static boolean canSyncMessages(TLRPC.Chat chat, TLRPC.ChatFull full) {
        return chat != null && full != null && !full.hidden_prehistory;
    }

    /** The chat bar's first button (write) is for members who may post. */
    public static boolean canShowPrimaryAction(TLRPC.Chat chat) {
        return isMember(chat) && !isReadOnly(chat);
    }

    /** The chat bar's second button (manage) is for admins. */
    public static boolean canShowSecondaryAction(TLRPC.Chat chat) {
        return hasAdminRights(chat);
    }

    /** A chat that can be locked: a group, private (no public link). */
    public static boolean isLockable(TLRPC.Chat chat) {
        return chat != null && !isBroadcast(chat);
    }

    /** Locked: members may not send messages. */
    public static boolean isLocked(TLRPC.Chat chat) {
        return chat != null && chat.default_banned_rights != null && chat.default_banned_rights.send_messages;
    }

    /** Whether the user may do what the chat's or the user's own restrictions would forbid. */
    public static boolean hasPermission(int account, TLRPC.Chat chat, TLRPC.ChatFull full, TLRPC.BannedRights selfRights) {
        if (chat == null) {
            return false;
        }
        if (hasAdminRights(chat)) {
            return true;
        }
        if (selfRights != null && selfRights.send_messages) {
            return false;
        }
        TLRPC.BannedRights chatRights = full != null && full.defaultBannedRight != null ? full.defaultBannedRight : chat.default_banned_rights;
        return chatRights == null || !chatRights.send_messages;
    }

    /** Several users may be added at once, except to an anonymous group. */
    public static boolean allowsMultiSelect(TLRPC.Chat chat) {
        return chat != null && !chat.anonymous;
    }

    /** Members are shown with their admin titles, except in an anonymous group (nicknames there). */
    public static boolean showsMemberTitles(TLRPC.Chat chat) {
        return chat != null && !chat.anonymous;
    }

    public static boolean isParticipantCreator(TLRPC.ChannelParticipant participant) {
        return participant instanceof TLRPC.ChannelParticipantCreator;
    }

    /** Supergroups list their members by role first (creator, admins, members). */
    public static boolean shouldSortByRole(TLRPC.Chat chat) {
        return isMegagroup(chat);
    }

    /** Whether an invite link can be shown: a channel the user may invite to. */
    public static boolean hasInviteLink(TLRPC.Chat chat) {
        return isCreator(chat) || chat != null && chat.admin_rights != null && chat.admin_rights.invite_users;
    }

    /** The chat's photo (big or small), or null. */
    public static TLRPC.FileLocation getAvatarLocation(TLRPC.Chat chat, boolean big) {
        if (chat == null || chat.photo == null) {
            return null;
        }
        return big ? chat.photo.photo_big : chat.photo.photo_small;
    }

    /** The members in the full info, or an empty list. */
    public static java.util.ArrayList<TLRPC.ChatParticipant2> getParticipants(TLRPC.ChatFull full) {
        java.util.ArrayList<TLRPC.ChatParticipant2> list = new java.util.ArrayList<>();
        if (full != null && full.participants != null) {
            list.addAll(full.participants.participants);
        }
        return list;
    }

    /** The first members of the full info, for the members card. */
    public static java.util.ArrayList<TLRPC.ChatParticipant> getParticipantsPreview(TLRPC.ChatFull full) {
        java.util.ArrayList<TLRPC.ChatParticipant> list = new java.util.ArrayList<>();
        if (full != null && full.participants != null) {
            for (int i = 0; i < full.participants.participants.size() && i < 5; i++) {
                list.add(full.participants.participants.get(i));
            }
        }
        return list;
    }

    /** The member's name in this chat (the nickname of an anonymous group), or "". */
    public static String getParticipantName(int account, int chatId, int userId, boolean full) {
        TLRPC.ChannelParticipant participant = MessagesController.getInstance(account).getChannelParticipant(chatId, userId);
        return participant != null && participant.nick_name != null ? participant.nick_name : "";
    }

    /** The admin's title in this chat, or "". */
    public static String getTopAdminTitle(int account, int chatId, int userId) {
        TLRPC.ChannelParticipant participant = MessagesController.getInstance(account).getChannelParticipant(chatId, userId);
        return participant != null && participant.rank != null ? participant.rank : "";
    }

    /** Reactions are chosen by those who may change the chat's info. */
    public static boolean isReactionEditLocked(TLRPC.Chat chat) {
        return !canEditInfo(chat);
    }

    /** The game can be changed once the full info (its tags) is known. */
    public static boolean canChangeGame(TLRPC.ChatFull full) {
        return !isTagsLocked(full);
    }

    /** The place row is only for those who may set the place. */
    public static boolean isGeoHidden(TLRPC.Chat chat) {
        return !canEditLocation(chat);
    }

    public static TLRPC.GeoPointBase getGeoPoint(TLRPC.ChatFull full) {
        return full != null ? full.geoPoint : null;
    }

    // ---- tags, the bound game and the place of a chat

    public static boolean hasTagCodes(TLRPC.ChatFull full) {
        return full != null && full.tagCodes != null && !full.tagCodes.isEmpty();
    }

    /** Tags can't be changed before the full info is known. */
    public static boolean isTagsLocked(TLRPC.ChatFull full) {
        return full == null;
    }

    /** The tags' names (as the tag list of MessagesController names them), joined. */
    public static String formatTagCodes(java.util.ArrayList<Integer> codes) {
        StringBuilder text = new StringBuilder();
        if (codes == null) {
            return "";
        }
        for (int code : codes) {
            org.normebex.tgnet.AuthTypes.GameTagField tag = findTag(UserConfig.selectedAccount, code);
            if (text.length() > 0) {
                text.append(" · ");
            }
            text.append(tag != null && tag.name != null ? tag.name : "#" + code);
        }
        return text.toString();
    }

    public static String getTagCodesText(TLRPC.ChatFull full) {
        return full != null ? formatTagCodes(full.tagCodes) : "";
    }

    public static String getTagsText(TLRPC.ChatFull full) {
        return getTagCodesText(full);
    }

    private static org.normebex.tgnet.AuthTypes.GameTagField findTag(int account, int code) {
        for (org.normebex.tgnet.AuthTypes.GameTagField tag : MessagesController.getInstance(account).botInfos) {
            if (tag.code == code) {
                return tag;
            }
        }
        return null;
    }

    /** The game the chat is bound to: its first tag that belongs to a game bot, or null. */
    public static org.normebex.tgnet.AuthTypes.GameTagField getTagField(int account, TLRPC.ChatFull full) {
        if (full == null || full.tagCodes == null) {
            return null;
        }
        for (int code : full.tagCodes) {
            org.normebex.tgnet.AuthTypes.GameTagField tag = findTag(account, code);
            if (tag != null && tag.botId != 0) {
                return tag;
            }
        }
        return null;
    }

    public static boolean isGameBound(TLRPC.ChatFull full) {
        return getTagField(UserConfig.selectedAccount, full) != null;
    }

    /** The bound-game row is offered to those who manage the chat, bound or not. */
    public static boolean canShowGame(TLRPC.Chat chat, TLRPC.ChatFull full) {
        return full != null && canManageChat(chat);
    }

    public static boolean hasLocation(TLRPC.ChatFull full) {
        return full != null && full.geoPoint != null && !(full.geoPoint instanceof TLRPC.GeoPointEmpty);
    }

    /** The place's name, else its address, else its coordinates; "" for none. */
    public static String formatGeoPoint(TLRPC.GeoPointBase point) {
        if (point == null || point instanceof TLRPC.GeoPointEmpty) {
            return "";
        }
        if (point.name != null && !point.name.isEmpty()) {
            return point.name;
        }
        if (point.address != null && !point.address.isEmpty()) {
            return point.address;
        }
        return String.format(java.util.Locale.US, "%.5f, %.5f", point.lat, point._long);
    }

    public static String getLocationText(TLRPC.ChatFull full) {
        return full != null ? formatGeoPoint(full.geoPoint) : "";
    }

    /** The chat's exported invite link, or "". */
    public static String getLink(TLRPC.ChatFull full) {
        return full != null && full.exported_invite != null ? full.exported_invite.link : "";
    }

    /** A user whose account was deleted (or who is not known). */
    public static boolean isDeletedUser(TLRPC.User user) {
        return user != null && user.deleted;
    }

    /** A chat the account is restricted in. */
    public static boolean isRestricted(TLRPC.Chat chat) {
        return chat != null && chat.restricted;
    }

    /** The service's own support account. */
    public static boolean isSupportUser(TLRPC.User user) {
        return user != null && user.id == 777000;
    }

    /** The chat with oneself (the flag says the dialog is private). */
    public static boolean isSelfUser(int flag, TLRPC.User user) {
        return user != null && (user.self || user.id == UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
    }
}
