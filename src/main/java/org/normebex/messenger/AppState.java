package org.normebex.messenger;

import android.app.ActivityManager;

import org.normebex.tgnet.TLRPC;

/**
 * The state of the app that badges and dots show: whether it is in the foreground, and whether
 * the selected account has unread chats.
 */
public class AppState {

    public static boolean isAppActive() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public static boolean hasUnread() {
        for (TLRPC.Dialog dialog : MessagesController.getInstance(UserConfig.selectedAccount).dialogs) {
            if (dialog.unread_count > 0) {
                return true;
            }
        }
        return false;
    }

    /** A dot marks something new: unread chats while the app is shown. */
    public static boolean shouldShowDot() {
        return isAppActive() && hasUnread();
    }
}
