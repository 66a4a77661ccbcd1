/*
 * Builds a vertical page that shows the channel linked to a group. The page reads the title and
 * public username from the cached chat named by chatFull.linked_chat_id. setChatFull has to run
 * before createView, because the view reads chatFull only once, while it is being built.
 */
package org.normebex.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;

import io.tatotalk.app.R;

/** The channel a group is linked to (its full info's linked_chat_id): the channel's title and link. */
public class AssociatedChannelFragment extends BaseFragment {

    private final int chatId;
    private TLRPC.ChatFull chatFull;

    public AssociatedChannelFragment(int chatId) {
        super();
        this.chatId = chatId;
    }

    /**
     * Only the view built after this call sees the value, because a view that already exists is
     * never refreshed.
     */
    public void setChatFull(TLRPC.ChatFull chatFull) {
        this.chatFull = chatFull;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("AssociatedChannel", R.string.AssociatedChannel));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item -1 is handled, and it closes the fragment; any other id is ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme.getColor("fragmentBackground"));
        // The result is null when no chatFull was set or when MessagesController has no cached
        // chat for the linked id. In that case the title row shows the "No" string and no link row
        // is added.
        TLRPC.Chat channel = chatFull != null ? getMessagesController().getChat(chatFull.linked_chat_id) : null;
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        title.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        title.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(16), AndroidUtilities.dp(21), AndroidUtilities.dp(4));
        title.setText(channel != null ? channel.title : LocaleController.getString("No", R.string.No));
        layout.addView(title);
        // The link row appears only when the channel has a non-empty username, and it shows the
        // username with "@" in front: username "news" is shown as "@news".
        if (channel != null && channel.username != null && !channel.username.isEmpty()) {
            TextView link = new TextView(context);
            link.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            link.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
            link.setPadding(AndroidUtilities.dp(21), 0, AndroidUtilities.dp(21), AndroidUtilities.dp(16));
            link.setText("@" + channel.username);
            layout.addView(link);
        }
        fragmentView = layout;
        return fragmentView;
    }
}
