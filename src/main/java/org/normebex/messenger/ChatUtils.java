package org.normebex.messenger;

import org.normebex.tgnet.TLRPC;

/**
 * What a chat is and what this user may do in it, from the chat as the server gave it.
 */
public class ChatUtils {

    /** A channel-type chat: a broadcast channel or a supergroup. */
    public static boolean isChannel(TLRPC.Chat chat) {
        return chat != null && (chat.broadcast || chat.megagroup);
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
}
