/*
 * Shows one centered, padded white text with the display name of the user whose id comes in the
 * user_id argument. It sits under an action bar whose back item closes the screen; the type and
 * message_id arguments are not read here.
 */
package org.normebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import io.tatotalk.app.R;

/** The report screen of a user (args user_id, type, message_id): titled for the user it is about. */
public class ReportFragment extends BaseFragment {

    public ReportFragment(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setTitle(LocaleController.getString("ReportUser", R.string.ReportUser));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        TextView nameView = new TextView(context);
        nameView.setBackgroundColor(Color.WHITE);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setPadding(AndroidUtilities.dp(24), AndroidUtilities.dp(24), AndroidUtilities.dp(24), AndroidUtilities.dp(24));
        // With no arguments, or no user_id key, the lookup is made for id 0.
        TLRPC.User user = getMessagesController().getUser(arguments != null ? arguments.getInt("user_id") : 0);
        // A user the messages controller does not return leaves the text empty rather than
        // failing.
        nameView.setText(user != null ? UserObjectUtils.getDisplayName(user) : "");
        fragmentView = nameView;
        return fragmentView;
    }
}
