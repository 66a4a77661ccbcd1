/*
 * Changing the username takes two requests in a row. checkUsername asks the server whether the
 * typed name is free and shows the result in checkText, and only a free name goes on to
 * setUsername, which sets it on the account. On success the cached current user gets the new name,
 * is put back into MessagesController and the config is saved; then USERNAME_UPDATED is posted and
 * the screen closes.
 */
package org.normebex.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

import io.tatotalk.app.R;

/**
 * The own username: the current one; Done checks that a typed one is free and sets it.
 */
public class UsernameEditFragment extends BaseFragment {

    private EditText usernameField;
    private TextView checkText;

    @Override
    public View createView(Context context) {
        // createPage builds the page with the back icon, the title and a Done action that runs
        // checkUsername; the field and the result text are added to the layout it returns.
        LinearLayout layout = createPage(context, R.drawable.ic_ab_back, LocaleController.getString("Username", R.string.Username),
                LocaleController.getString("Done", R.string.Done), this::checkUsername, Theme.getColor(Theme.KEY_WINDOW_BACKGROUND));
        TLRPC.User user = getUserConfig().getCurrentUser();
        usernameField = new EditText(context);
        usernameField.setInputType(InputType.TYPE_CLASS_TEXT);
        usernameField.setHint(LocaleController.getString("Username", R.string.Username));
        usernameField.setText(user != null && user.username != null ? user.username : "");
        layout.addView(usernameField, LayoutHelper.createLinear(-1, -2, 16f, 16f, 16f, 0f));
        checkText = new TextView(context);
        layout.addView(checkText, LayoutHelper.createLinear(-1, -2, 16f, 8f, 16f, 0f));
        fragmentView = layout;
        return fragmentView;
    }

    private void checkUsername() {
        String name = usernameField.getText().toString().trim();
        if (name.isEmpty()) {
            return;
        }
        AuthTypes.CheckNickNameRequest req = new AuthTypes.CheckNickNameRequest();
        req.hash = "";
        req.nickName = name;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // A name counts as free only with no error and a TL_boolTrue answer; any error or
            // other response shows the in-use text and sends nothing more.
            boolean free = error == null && response instanceof TLRPC.TL_boolTrue;
            checkText.setText(LocaleController.getString(free ? "UsernameAvailable" : "UsernameInUse", free ? R.string.UsernameAvailable : R.string.UsernameInUse));
            if (free) {
                setUsername(name);
            }
        }));
    }

    private void setUsername(String name) {
        TLRPC.TL_account_updateUsername req = new TLRPC.TL_account_updateUsername();
        req.username = name;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // Any error on the update shows the same in-use text as a taken name and leaves the
            // screen open for another try.
            if (error != null) {
                checkText.setText(LocaleController.getString("UsernameInUse", R.string.UsernameInUse));
                return;
            }
            TLRPC.User user = getUserConfig().getCurrentUser();
            // With no cached current user the local copy is not updated, but the notification is
            // still posted and the screen still closes.
            if (user != null) {
                user.username = name;
                getMessagesController().putUser(user, false);
                getUserConfig().saveConfig(true);
            }
            getNotificationCenter().postNotificationName(NotificationCenter.USERNAME_UPDATED);
            finishFragment();
        }));
    }
}
