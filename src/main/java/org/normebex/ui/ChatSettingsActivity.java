/*
 * Fills the shared info page with a single line giving the chat's member count.
 */
package org.normebex.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.LocaleController;

import io.tatotalk.app.R;

/** The settings page of a chat (arg chat_id), with the full info setInfo hands over. */
public class ChatSettingsActivity extends ChatInfoPage {

    public ChatSettingsActivity(Bundle args) {
        super(args);
    }

    @Override
    protected String title() {
        return LocaleController.getString("ManageChannel", R.string.ManageChannel);
    }

    @Override
    protected void fillContent(Context context, LinearLayout layout) {
        TextView members = new TextView(context);
        // The count is read once, when the view is built, so setInfo must come first; with no info
        // the line reads the Members string followed by ": 0".
        members.setText(LocaleController.getString("Members", R.string.Members) + ": " + (info != null ? info.participants_count : 0));
        layout.addView(members);
    }
}
