/*
 * Shows two fields prefilled from the current user, on a page from createPage whose Done action
 * calls saveName. saveName requires a non-blank first name, sends both trimmed names to the
 * server, and on success writes them into the cached user, saves the config, posts
 * USER_PROFILE_UPDATED and closes. A failed request leaves the screen open with the typed text.
 */
package org.normebex.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.AutoDeletePicker;
import org.normebex.ui.components.LayoutHelper;

import io.tatotalk.app.R;

/**
 * Edits the own first and last name; Done sends them and closes the screen.
 */
public class NameEditFragment extends BaseFragment {

    private EditText firstNameField;
    private EditText lastNameField;

    @Override
    public View createView(Context context) {
        // createPage returns the page with its back icon, title and a Done action bound to
        // saveName; the fields are added below.
        LinearLayout layout = createPage(context, R.drawable.ic_ab_back, LocaleController.getString("Name", R.string.Name),
                LocaleController.getString("Done", R.string.Done), this::saveName, Theme.getColor(Theme.KEY_WINDOW_BACKGROUND));
        TLRPC.User user = getUserConfig().getCurrentUser();
        firstNameField = new EditText(context);
        firstNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        firstNameField.setHint(LocaleController.getString("FirstName", R.string.FirstName));
        // A missing user or name leaves the field empty rather than showing null.
        firstNameField.setText(user != null && user.first_name != null ? user.first_name : "");
        layout.addView(firstNameField, LayoutHelper.createLinear(-1, -2, 16f, 16f, 16f, 0f));
        lastNameField = new EditText(context);
        lastNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lastNameField.setHint(LocaleController.getString("LastName", R.string.LastName));
        lastNameField.setText(user != null && user.last_name != null ? user.last_name : "");
        layout.addView(lastNameField, LayoutHelper.createLinear(-1, -2, 16f, 8f, 16f, 0f));
        fragmentView = layout;
        return fragmentView;
    }

    private void saveName() {
        String first = firstNameField.getText().toString().trim();
        // A name of only spaces trims to empty: the field shakes and nothing is sent.
        if (first.isEmpty()) {
            AndroidUtilities.shakeView(firstNameField, 2, 0);
            return;
        }
        AuthTypes.AccountUpdateProfile req = new AuthTypes.AccountUpdateProfile();
        req.first_name = first;
        // The last name may be empty; it is sent trimmed.
        req.last_name = lastNameField.getText().toString().trim();
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                // The error goes to showRequestError along with the request, and the screen stays
                // open.
                AutoDeletePicker.showRequestError(currentAccount, error, this, req);
                return;
            }
            // The cached user takes the values that were sent, then MessagesController and the
            // saved config get the change.
            TLRPC.User user = getUserConfig().getCurrentUser();
            if (user != null) {
                user.first_name = req.first_name;
                user.last_name = req.last_name;
                getMessagesController().putUser(user, false);
                getUserConfig().saveConfig(true);
            }
            // Posted after the local update, so observers read the new names.
            getNotificationCenter().postNotificationName(NotificationCenter.USER_PROFILE_UPDATED, 4);
            finishFragment();
        }));
    }
}
