/*
 * Observes transferGroupSuccess and transferGroupFailed from onFragmentCreate until
 * onFragmentDestroy, so the outcome of a transfer started in the password dialog comes back
 * through didReceivedNotification and not through a callback. createView fills one vertical list:
 * the hint row first, then, once the recent-participants response arrives on the UI thread, one
 * tappable row per cached member other than the current account. chatId comes from
 * GroupPageFragment and is used by both the participant fetch and the transfer.
 */
package org.normebex.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.AccountController;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.Theme;

import io.tatotalk.app.R;

/**
 * The ownership transfer of a group once the account's password is checked (args: chat_id, type
 * 1: a group): the hint and the members the group can be handed to. Tapping a member asks for the
 * account's password and sends the transfer; on success the page closes, on failure the error shows.
 */
public class TransferOwnerCheckFragment extends GroupPageFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Holds the rows; it is set in createView, so addRow works only once that has run.
     */
    private LinearLayout listLayout;

    public TransferOwnerCheckFragment(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // When the base fragment refuses to start, no observers are registered.
        if (!super.onFragmentCreate()) {
            return false;
        }
        // Both events are registered here and removed in onFragmentDestroy, so a closed page gets
        // no transfer results.
        getNotificationCenter().addObserver(this, NotificationCenter.transferGroupSuccess);
        getNotificationCenter().addObserver(this, NotificationCenter.transferGroupFailed);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.transferGroupSuccess);
        getNotificationCenter().removeObserver(this, NotificationCenter.transferGroupFailed);
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        setUpActionBar(R.drawable.ic_ab_back, LocaleController.getString("GroupTransfer", R.string.GroupTransfer), null, null);
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme.getColor("fragmentBackground"));
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        addRow(LocaleController.getString("TransferGroupHint", R.string.TransferGroupHint));
        // The current account's id, used to keep the owner off the list of people the group can be
        // handed to.
        int self = getUserConfig().getClientUserId();
        // Fetches up to 200 recent participants from offset 0; members past that are not offered.
        getMessagesController().getChannelParticipants(chatId, new TLRPC.TL_channels_channelParticipantsRecent(), 0, 200,
                (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                    if (response instanceof TLRPC.channels_ChannelParticipants) {
                        for (TLRPC.ChannelParticipant participant : ((TLRPC.channels_ChannelParticipants) response).participants) {
                            TLRPC.User user = getMessagesController().getUser(participant.user_id);
                            // A participant whose user is not cached gets no row, since both the
                            // name and the transfer need the user object.
                            if (participant.user_id != self && user != null) {
                                addRow(UserObjectUtils.getFullName(user)).setOnClickListener(v -> askPassword(user));
                            }
                        }
                    }
                }));
        fragmentView = scrollView;
        return fragmentView;
    }

    /**
     * Appends a text row and returns it so the caller can attach a click listener; the hint row
     * gets none.
     */
    private TextView addRow(String text) {
        TextView row = new TextView(listLayout.getContext());
        row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        row.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        row.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(14), AndroidUtilities.dp(21), AndroidUtilities.dp(14));
        row.setText(text);
        listLayout.addView(row);
        return row;
    }

    /** Asks for the account's password, then hands the group to the user (no e-mail code). */
    private void askPassword(TLRPC.User user) {
        EditText passwordField = new EditText(getParentActivity());
        passwordField.setSingleLine(true);
        // The password variation masks the typed characters.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setHint(LocaleController.getString("LoginPasswordHint", R.string.LoginPasswordHint));
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setTitle(UserObjectUtils.getFullName(user));
        builder.setView(passwordField);
        // The field's text is hashed with AccountController.passwordHash before it is sent; the
        // result comes back as one of the two notifications, not here.
        builder.setPositiveButton(LocaleController.getString("Transfer", R.string.Transfer), (dialog, which) ->
                getMessagesController().transferGroup(chatId, user,
                        AccountController.passwordHash(null, passwordField.getText().toString()), ""));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.transferGroupSuccess) {
            // Success closes the page.
            finishFragment();
        } else if (id == NotificationCenter.transferGroupFailed) {
            // The error is read from args[1]; the cast expects the poster to put the RpcError at
            // that index.
            TLRPC.RpcError error = (TLRPC.RpcError) args[1];
            // The server code PASSWORD_HASH_INVALID becomes the localized incorrect-password text;
            // any other error shows its raw text.
            showToast("PASSWORD_HASH_INVALID".equals(error.text)
                    ? LocaleController.getString("PasswordIncorrect", R.string.PasswordIncorrect) : error.text);
        }
    }
}
