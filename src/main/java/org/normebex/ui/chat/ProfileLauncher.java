package org.normebex.ui.chat;

import android.content.Context;
import android.os.Bundle;

import org.normebex.ui.LaunchActivity;

/**
 * Opens a user's profile (args: user_id, optionally chat_id and privateBanned) on top of the
 * screens of the launcher the context belongs to.
 */
public class ProfileLauncher {

    public static void open(Context context, Bundle args) {
        if (context instanceof LaunchActivity) {
            ((LaunchActivity) context).getActionBarLayout().presentFragment(new UserProfileActivity(args));
        }
    }
}
