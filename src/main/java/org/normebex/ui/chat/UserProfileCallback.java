/*
 * Forwards each list of selected users to the wrapped UserProfileActivity's sendProfileToDialogs,
 * with 0 as the second argument.
 */
package org.normebex.ui.chat;

import java.util.ArrayList;

import org.normebex.ui.DialogsActivity;

public final class UserProfileCallback implements DialogsActivity.UsersSelectionListener {
    public final UserProfileActivity activity;

    public UserProfileCallback(UserProfileActivity userProfileActivity) {
        this.activity = userProfileActivity;
    }

    @Override
    public final void didSelectUsers(ArrayList arrayList) {
        this.activity.sendProfileToDialogs(arrayList, 0);
    }
}
