/*
 * Builds a read-only list of the chat's allowed reactions once, in createView, from the ChatFull
 * passed in. Each entry is a padded text row in a scrolling vertical layout, and nothing is sent
 * to the server.
 */
package org.normebex.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;

import app.messenger.client.resources.R;

/**
 * Shows which reactions a chat allows, from its full info: all of them, none, or the listed ones.
 */
public class ChatReactionsActivity extends BaseFragment {

    private final int chatId;
    private final TLRPC.ChatFull info;

    public ChatReactionsActivity(int chatId, TLRPC.ChatFull info) {
        this.chatId = chatId;
        this.info = info;
    }

    @Override
    public View createView(Context context) {
        setUpActionBar(R.drawable.ic_ab_back, LocaleController.getString("Reactions", R.string.Reactions), null, null);
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme.getColor("fragmentBackground"));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(layout);
        fragmentView = scrollView;

        // A null info is treated like missing reactions, which the else-if below shows as
        // reactions off.
        TLRPC.ChatReactions reactions = info != null ? info.available_reactions : null;
        if (reactions instanceof TLRPC.ChatReactionsSome) {
            for (TLRPC.Reaction reaction : ((TLRPC.ChatReactionsSome) reactions).reactions) {
                // Only emoji reactions get a row and other kinds in the list are skipped. A list
                // with two emoji and one other reaction shows two rows, and a list with no emoji
                // shows an empty page.
                if (reaction instanceof TLRPC.ReactionEmoji) {
                    layout.addView(createRow(context, ((TLRPC.ReactionEmoji) reaction).emoticon));
                }
            }
        } else if (reactions == null || reactions instanceof TLRPC.ChatReactionsNone) {
            layout.addView(createRow(context, LocaleController.getString("ReactionsOff", R.string.ReactionsOff)));
        } else {
            // Any other reactions kind gets a single row showing all reactions as allowed.
            layout.addView(createRow(context, LocaleController.getString("ReactionsAll", R.string.ReactionsAll)));
        }
        return fragmentView;
    }

    private TextView createRow(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        // setTextSize without a unit takes scaled sp, so 16 follows the user's font size.
        textView.setTextSize(16);
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        textView.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(14), AndroidUtilities.dp(21), AndroidUtilities.dp(14));
        return textView;
    }
}
