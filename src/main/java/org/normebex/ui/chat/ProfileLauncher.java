package org.normebex.ui.chat;

import android.content.Context;
import android.os.Bundle;

import org.normebex.messenger.MessagesController;
import org.normebex.messenger.UserConfig;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.LaunchActivity;

/**
 * Opens a user's profile (args: user_id, optionally chat_id and privateBanned, or ban_chat_id) on
 * top of the screens of the launcher the context belongs to; a bot's is BotProfileActivity, as
 * from the chat's header.
 */
public class ProfileLauncher {

    public static void open(Context context, Bundle args) {
        if (context instanceof LaunchActivity) {
            TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(args.getInt("user_id"));
            ((LaunchActivity) context).getActionBarLayout().presentFragment(user != null && user.bot ? new BotProfileActivity(args) : new UserProfileActivity(args));
        }
    }
}
