/*
 * Shows one of a chat's lists as plain text rows in a padded white column. The "type" argument
 * picks the list and "chat_id" picks the chat. The invite link comes from the cached full chat
 * info. The admin names come from a server request, and its answer is added to the column later,
 * on the UI thread.
 */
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

import java.util.ArrayList;

import io.tatotalk.app.R;

/** The member lists of a chat (args chat_id, type): its admins, its invite links or its blacklist. */
public class ChatMembersActivity extends BaseFragment {

    /**
     * Values of the "type" argument; a missing argument reads as 0, which matches none of them.
     */
    public static final int TYPE_ADMINS = 1;
    public static final int TYPE_LINKS = 2;
    public static final int TYPE_BLACKLIST = 3;

    public ChatMembersActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setTitle(title());
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 closes the screen; no other menu items are added here.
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

    private String title() {
        // Any type other than admins or blacklist gets the share-link title, including the 0 read
        // from missing arguments.
        int type = arguments != null ? arguments.getInt("type") : 0;
        if (type == TYPE_ADMINS) {
            return LocaleController.getString("ChannelAdministrators", R.string.ChannelAdministrators);
        } else if (type == TYPE_BLACKLIST) {
            return LocaleController.getString("ChannelBlacklist", R.string.ChannelBlacklist);
        }
        return LocaleController.getString("ShareLink", R.string.ShareLink);
    }

    /** Admins: the server's admin list of the chat; links: the chat's invite link. */
    private void fillContent(Context context, LinearLayout layout) {
        int chatId = arguments != null ? arguments.getInt("chat_id") : 0;
        int type = arguments != null ? arguments.getInt("type") : 0;
        if (type == TYPE_LINKS) {
            TLRPC.ChatFull full = getMessagesController().getChatFull(chatId);
            // The cached full info's exported invite wins. Without it, the "link" argument is
            // shown, or an empty row when that argument is absent.
            String link = full != null && full.exported_invite != null ? full.exported_invite.link : arguments.getString("link", "");
            layout.addView(row(context, link));
        } else if (type == TYPE_ADMINS) {
            // Asks for the admins from offset 0, at most 200 of them; rows appear only once the
            // answer arrives.
            getMessagesController().getChannelParticipants(chatId, new TLRPC.ChannelParticipantsAdmins(), 0, 200, (response, error) ->
                    org.normebex.messenger.AndroidUtilities.runOnUIThread(() -> {
                        // Any other response leaves the list empty with no message, including a
                        // null one when the request fails.
                        if (!(response instanceof TLRPC.channels_ChannelParticipants)) {
                            return;
                        }
                        for (TLRPC.ChannelParticipant participant : ((TLRPC.channels_ChannelParticipants) response).participants) {
                            TLRPC.User user = getMessagesController().getUser(participant.user_id);
                            // A user missing from the local cache is shown by numeric id, e.g.
                            // "12345".
                            layout.addView(row(context, user != null ? org.normebex.messenger.UserObjectUtils.getDisplayName(user) : String.valueOf(participant.user_id)));
                        }
                    }));
        }
    }

    private TextView row(Context context, String text) {
        TextView view = new TextView(context);
        view.setPadding(0, AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12));
        view.setText(text);
        return view;
    }
}
