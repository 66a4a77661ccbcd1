package org.normebex.ui.chat;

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
import org.normebex.ui.ActionBar.Theme;

import io.tatotalk.app.R;

/**
 * The ownership transfer of a group once the account's password is checked (args: chat_id, type
 * 1: a group): the hint and the members the group can be handed to.
 */
public class TransferOwnerCheckFragment extends GroupPageFragment {

    private LinearLayout listLayout;

    public TransferOwnerCheckFragment(Bundle args) {
        super(args);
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
        int self = getUserConfig().getClientUserId();
        getMessagesController().getChannelParticipants(chatId, new TLRPC.TL_channels_channelParticipantsRecent(), 0, 200,
                (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                    if (response instanceof TLRPC.channels_ChannelParticipants) {
                        for (TLRPC.ChannelParticipant participant : ((TLRPC.channels_ChannelParticipants) response).participants) {
                            TLRPC.User user = getMessagesController().getUser(participant.user_id);
                            if (participant.user_id != self && user != null) {
                                addRow(UserObjectUtils.getFullName(user));
                            }
                        }
                    }
                }));
        fragmentView = scrollView;
        return fragmentView;
    }

    private void addRow(String text) {
        TextView row = new TextView(listLayout.getContext());
        row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        row.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        row.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(14), AndroidUtilities.dp(21), AndroidUtilities.dp(14));
        row.setText(text);
        listLayout.addView(row);
    }
}
