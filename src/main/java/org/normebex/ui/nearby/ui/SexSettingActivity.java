/*
 * Puts a NearbyGenderView in as the whole screen and sends the chosen gender when an avatar is
 * tapped. The sending flag allows only one request in flight at a time. The response is handled on
 * the UI thread, where success marks the nearby list for reloading and closes the screen, and any
 * other outcome shows a toast.
 */
package org.normebex.ui.nearby.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.AuthTypes;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.nearby.NearbyManager;
import org.normebex.ui.nearby.view.NearbyGenderView;

import io.tatotalk.app.R;

/**
 * The people-nearby gender picker's screen: the user picks male or female and taps the next
 * button, which sends the choice (SexSettingRequest); once the server takes it the nearby list is
 * marked to reload and the screen closes. A refusal shows the server's text.
 */
public class SexSettingActivity extends BaseFragment {

    private boolean sending;

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("selectSex", R.string.selectSex));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 comes from the back button set above.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        NearbyGenderView genderView = new NearbyGenderView(context);
        genderView.setListener(new NearbyGenderView.OnSexSelectedListener() {
            @Override
            public void onSexSelected(int sex) {
            }

            // Only an avatar tap saves; a plain selection changes nothing here.
            @Override
            public void onAvatarClicked(int sex) {
                saveSex(sex);
            }
        });
        fragmentView = genderView;
        return fragmentView;
    }

    private void saveSex(int sex) {
        // Taps made while a request is out are dropped until its response clears the flag.
        if (sending) {
            return;
        }
        sending = true;
        AuthTypes.SexSettingRequest req = new AuthTypes.SexSettingRequest();
        req.user_id = getUserConfig().getClientUserId();
        req.sex = sex;
        // The callback's work, including clearing the flag, is posted to the UI thread before any
        // view or fragment state is touched.
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            sending = false;
            AuthTypes.NearResponse res = response instanceof AuthTypes.NearResponse ? (AuthTypes.NearResponse) response : null;
            // Success needs a NearResponse with flag 0; a null response, another response type, or
            // a non-zero flag all count as refused.
            if (res != null && res.flag == 0) {
                NearbyManager.INSTANCE.refreshNearby();
                finishFragment();
            } else if (getParentActivity() != null) {
                // The message uses the response's err first, then the error's text, then an empty
                // string. The parent-activity check skips the toast once the screen has no
                // activity.
                Toast.makeText(getParentActivity(), res != null ? res.err : error != null ? error.text : "", Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
