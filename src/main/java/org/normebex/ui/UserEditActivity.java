/*
 * Builds a plain vertical form from the cached user: two text fields prefilled with the first and
 * last name, and a Done label that calls save. save sends a save-contact request with the trimmed
 * names, and its answer is handled on the UI thread. An error shows a toast and keeps the screen
 * open. A success stores the returned user in MessagesController, posts updateInterfaces so other
 * screens redraw, and then closes.
 */
package org.normebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import io.tatotalk.app.R;

/**
 * Edits the names a contact (arg user_id) is kept under; Done saves them on the server and
 * closes the screen.
 */
public class UserEditActivity extends BaseFragment {

    private EditText firstNameField;
    private EditText lastNameField;

    public UserEditActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        // Without arguments the id falls back to 0; every use of user below checks for null, so a
        // missing user gives an empty title and empty fields.
        int userId = arguments != null ? arguments.getInt("user_id") : 0;
        TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(userId);
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        // The names are joined and then trimmed, so "Ann" with an empty last name gives "Ann"
        // rather than "Ann ".
        actionBar.setTitle(user != null ? (user.first_name + " " + user.last_name).trim() : "");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int pad = AndroidUtilities.dp(16);
        layout.setPadding(pad, pad, pad, pad);
        firstNameField = new EditText(context);
        firstNameField.setText(user != null ? user.first_name : "");
        layout.addView(firstNameField);
        lastNameField = new EditText(context);
        lastNameField.setText(user != null ? user.last_name : "");
        layout.addView(lastNameField);
        TextView done = new TextView(context);
        done.setPadding(0, pad, 0, pad);
        done.setTextColor(0xff2f8cd8);
        done.setText(LocaleController.getString("Done", R.string.Done));
        done.setOnClickListener(v -> save(userId));
        layout.addView(done);
        fragmentView = layout;
        return fragmentView;
    }

    private void save(int userId) {
        String first = firstNameField.getText().toString().trim();
        // An empty or all-space first name sends nothing and leaves the screen as it is; the last
        // name may be empty.
        if (first.isEmpty()) {
            return;
        }
        ChatTypes.SaveContactRequest req = new ChatTypes.SaveContactRequest();
        req.id = MessagesController.getInstance(currentAccount).getInputUser(userId);
        req.first_name = first;
        req.last_name = lastNameField.getText().toString().trim();
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                showToast(error.text);
                return;
            }
            // The response is cast to a user and cached before the notification is posted, so
            // screens redrawn by updateInterfaces read the new names.
            MessagesController.getInstance(currentAccount).putUser((TLRPC.User) response, false);
            getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, 0);
            finishFragment();
        }));
    }
}
