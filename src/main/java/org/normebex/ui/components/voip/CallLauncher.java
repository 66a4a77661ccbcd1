/*
 * Looks up the fragment account's cached full profile of the user and passes it with the user to
 * VoipHelper.placeCall as call type 1, a voice call.
 */
package org.normebex.ui.components.voip;

import org.normebex.messenger.MessagesController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;

/**
 * Starts a voice call with a user from a screen.
 */
public class CallLauncher {

    public static void startCall(BaseFragment fragment, TLRPC.User user) {
        // No call without a user or a screen attached to an activity, since placeCall needs the
        // activity.
        if (user == null || fragment.getParentActivity() == null) {
            return;
        }
        TLRPC.UserFull userFull = MessagesController.getInstance(fragment.currentAccount).getUserFull(user.id);
        VoipHelper.placeCall(fragment.currentAccount, user, fragment.getParentActivity(), userFull, 1);
    }
}
