/*
 * Four check boxes show the group's default banned rights from the chatFull given through
 * setChatFull, and each box is ticked when its action is not banned. With no chatFull, every box
 * starts ticked. save turns the ticks back into a fresh BannedRights, hands it to
 * MessagesController, copies it into that chatFull and then closes.
 */
package org.normebex.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.Theme;

import org.normebex.app.resources.R;

/**
 * What every member of a group may do (args: chat_id). A ticked box leaves the action open; Save
 * sends the group's default banned rights and stores them in the chatFull handed in.
 */
public class PermissionsFragment extends GroupPageFragment {

    private CheckBox messagesBox;
    private CheckBox mediaBox;
    private CheckBox stickersBox;
    private CheckBox linksBox;

    public PermissionsFragment(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        LinearLayout layout = createPage(context, R.drawable.ic_ab_back, LocaleController.getString("ChannelPermissions", R.string.ChannelPermissions),
                LocaleController.getString("Save", R.string.Save), this::save, Theme.getColor("fragmentBackground"));
        TLRPC.BannedRights current = chatFull != null ? chatFull.defaultBannedRight : null;
        messagesBox = addBox(layout, LocaleController.getString("Message", R.string.Message), current == null || !current.send_messages);
        mediaBox = addBox(layout, LocaleController.getString("Media", R.string.Media), current == null || !current.send_media);
        // One box covers both stickers and GIFs and is ticked only if neither is banned. With GIFs
        // banned and stickers open, it starts unticked, and saving it unchanged bans both.
        stickersBox = addBox(layout, LocaleController.getString("picAndGif", R.string.picAndGif), current == null || !current.send_stickers && !current.send_gifs);
        linksBox = addBox(layout, LocaleController.getString("Link", R.string.Link), current == null || !current.embed_links);
        fragmentView = layout;
        return fragmentView;
    }

    private CheckBox addBox(LinearLayout layout, String text, boolean checked) {
        CheckBox checkBox = new CheckBox(layout.getContext());
        checkBox.setText(text);
        checkBox.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        checkBox.setChecked(checked);
        checkBox.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(12), AndroidUtilities.dp(8), AndroidUtilities.dp(12));
        layout.addView(checkBox);
        return checkBox;
    }

    private void save() {
        // A new BannedRights is built instead of editing the current one, so only the four mapped
        // actions come from the boxes and every other field keeps the new object's default.
        TLRPC.BannedRights rights = new TLRPC.BannedRights();
        rights.send_messages = !messagesBox.isChecked();
        rights.send_media = !mediaBox.isChecked();
        rights.send_stickers = rights.send_gifs = !stickersBox.isChecked();
        rights.embed_links = !linksBox.isChecked();
        // MessagesController sends them; its BannedRightsTask applies the answer and reloads the chat.
        getMessagesController().setDefaultBannedRights(chatId, rights);
        if (chatFull != null) {
            // The rights are stored in the same chatFull object the caller handed in, so the
            // caller sees the new rights once this returns.
            chatFull.defaultBannedRight = rights;
        }
        finishFragment();
    }
}
