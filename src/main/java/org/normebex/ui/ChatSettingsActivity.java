package org.normebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import io.tatotalk.app.R;

/** The settings page of a chat (arg chat_id), with the full info setInfo hands over. */
public class ChatSettingsActivity extends BaseFragment {

    private TLRPC.ChatFull info;

    public ChatSettingsActivity(Bundle args) {
        super(args);
    }

    public void setInfo(TLRPC.ChatFull chatFull) {
        info = chatFull;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setTitle(LocaleController.getString("ManageChannel", R.string.ManageChannel));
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
        fillContent(context, layout);
        fragmentView = layout;
        return fragmentView;
    }

    private void fillContent(Context context, LinearLayout layout) {
        TextView members = new TextView(context);
        members.setText(LocaleController.getString("Members", R.string.Members) + ": " + (info != null ? info.participants_count : 0));
        layout.addView(members);
    }
}
