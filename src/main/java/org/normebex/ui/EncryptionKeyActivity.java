/*
 * Shows one secret chat's key full screen: the chat's access_hash from MessagesController, printed
 * as 16 hex digits in groups of four so both members can read it and compare.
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
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import java.util.Locale;

import io.tatotalk.app.R;

/** The key of a secret chat (arg chat_id), shown so both members can compare it. */
public class EncryptionKeyActivity extends BaseFragment {

    public EncryptionKeyActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setTitle(LocaleController.getString("EncryptionKey", R.string.EncryptionKey));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 finishes the fragment; any other id is ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        TextView keyView = new TextView(context);
        keyView.setBackgroundColor(Color.WHITE);
        keyView.setGravity(Gravity.CENTER);
        keyView.setPadding(AndroidUtilities.dp(24), AndroidUtilities.dp(24), AndroidUtilities.dp(24), AndroidUtilities.dp(24));
        // Without arguments the id is 0, and getInt also gives 0 when chat_id is absent.
        int chatId = arguments != null ? arguments.getInt("chat_id") : 0;
        TLRPC.EncryptedChat chat = getMessagesController().getEncryptedChat(chatId);
        // An unknown chat leaves the view empty on its white background.
        if (chat != null) {
            // %016x prints the long as unsigned two's-complement hex, zero-padded to 16 digits, so
            // a negative hash still gives exactly 16 digits.
            String hex = String.format(Locale.US, "%016x", chat.access_hash);
            // Adds a space after every four characters except at the end: 0123456789abcdef becomes
            // 0123 4567 89ab cdef.
            keyView.setText(hex.replaceAll("(.{4})(?!$)", "$1 "));
        }
        fragmentView = keyView;
        return fragmentView;
    }
}
