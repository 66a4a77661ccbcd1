/*
 * Shows either the admins or the banned participants of one chat as a scrolling column of plain
 * text rows, fetched once when the view is built. onFragmentCreate reads chat_id and type from the
 * arguments and refuses to open without a chat id. createView builds the ScrollView and
 * LinearLayout and then calls load, which picks one of two request paths by type. Both paths end
 * on the UI thread, either in show, which turns the reply into one name row per participant, or in
 * a single row holding the error text. addRow makes every row and needs listLayout to exist, so
 * load must run after createView sets it.
 */
package org.normebex.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;

import io.tatotalk.app.R;

/**
 * A group's admins (TYPE_ADMINS) or its blocked members (TYPE_BLOCKED), as the server lists them
 * (args: chat_id, type). Each member is one row with the member's name.
 */
public class ChatUsersFragment extends BaseFragment {

    /**
     * Values of the "type" argument; any value other than TYPE_ADMINS takes the banned request in
     * load and the blocked title in createView.
     */
    public static final int TYPE_BLOCKED = 0;
    public static final int TYPE_ADMINS = 1;

    private int chatId;
    private int type;
    private LinearLayout listLayout;

    public ChatUsersFragment(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // A missing chat_id reads as 0, which the return below turns into a refusal to create the
        // fragment.
        chatId = arguments.getInt("chat_id", 0);
        type = arguments.getInt("type", TYPE_BLOCKED);
        // The && short-circuits, so super.onFragmentCreate is not called at all when chatId is 0.
        return chatId != 0 && super.onFragmentCreate();
    }

    @Override
    public View createView(Context context) {
        setUpActionBar(R.drawable.ic_ab_back, type == TYPE_ADMINS
                ? LocaleController.getString("setGroupAdmin", R.string.setGroupAdmin)
                : LocaleController.getString("GroupBlocked", R.string.GroupBlocked), null, null);
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme.getColor("fragmentBackground"));
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        fragmentView = scrollView;
        // load runs only after listLayout exists, since every reply callback adds rows to it.
        load();
        return fragmentView;
    }

    private void load() {
        if (type == TYPE_ADMINS) {
            // Asks for at most 200 admins from offset 0; the whole callback is posted to the UI
            // thread before it touches listLayout.
            getMessagesController().getChannelParticipants(chatId, new TLRPC.ChannelParticipantsAdmins(), 0, 200,
                    (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                        if (error != null) {
                            listLayout.removeAllViews();
                            addRow(error.text);
                            return;
                        }
                        show(response);
                    }));
        } else {
            TLRPC.ChannelParticipantsBannedRequest req = new TLRPC.ChannelParticipantsBannedRequest();
            req.channel = getMessagesController().getInputChannel(chatId);
            req.limit = 200;
            // Here only the view work is posted: the reply's users are put into the controller on
            // the callback's own thread first, so the getUser lookups in show can find them when
            // it runs.
            getConnectionsManager().sendRequest(req, (response, error) -> {
                if (error != null) {
                    AndroidUtilities.runOnUIThread(() -> {
                        listLayout.removeAllViews();
                        addRow(error.text);
                    });
                    return;
                }
                if (response instanceof TLRPC.channels_ChannelParticipants) {
                    getMessagesController().putUsers(((TLRPC.channels_ChannelParticipants) response).users, false);
                }
                AndroidUtilities.runOnUIThread(() -> show(response));
            });
        }
    }

    private void show(org.normebex.tgnet.TlObject response) {
        listLayout.removeAllViews();
        // A reply of any other type, or one with an empty participants list, shows a single "No"
        // row instead of names.
        if (!(response instanceof TLRPC.channels_ChannelParticipants)
                || ((TLRPC.channels_ChannelParticipants) response).participants.isEmpty()) {
            addRow(LocaleController.getString("No", R.string.No));
            return;
        }
        for (TLRPC.ChannelParticipant participant : ((TLRPC.channels_ChannelParticipants) response).participants) {
            // Names come from the controller's user cache; a user not in it is shown by numeric
            // id, e.g. participant 12345 becomes the row "12345".
            TLRPC.User user = getMessagesController().getUser(participant.user_id);
            addRow(user != null ? UserObjectUtils.getFullName(user) : String.valueOf(participant.user_id));
        }
    }

    /**
     * Appends one themed 16dip row with 21dip side and 14dip vertical padding at the end of
     * listLayout; it never clears, so callers that replace the list call removeAllViews first.
     */
    private void addRow(String text) {
        TextView row = new TextView(listLayout.getContext());
        row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        row.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        row.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        row.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(14), AndroidUtilities.dp(21), AndroidUtilities.dp(14));
        row.setText(text);
        listLayout.addView(row);
    }
}
