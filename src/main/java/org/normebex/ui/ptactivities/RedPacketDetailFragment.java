/*
 * Builds a scrolling column of text rows for one red packet and picks what to show from the
 * arguments bundle. createView sets up the action bar and the padded vertical list, then takes one
 * of three sources: a v2 receive reply, a v1 receive reply, or the plain from/about values. Every
 * source appends rows through addRow, which needs listView to exist first. userName turns a sender
 * uid into a display name.
 */
package org.normebex.ui.ptactivities;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.redpacket.jsondata.RpmInfoJsonData;
import org.normebex.ui.redpacket.jsondata.RpmReceiverJsonData;
import org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2;

import java.io.Serializable;

import app.client.messenger.resources.R;

/**
 * A red packet's detail: sender, wish, the amount this user took and who took what. Arguments:
 * "data" (the packet id), "from" and "about" (from the message, or with "amount" and "count" from a
 * history record), or "detailData" (the receive reply of protocol v2 or v1).
 */
public class RedPacketDetailFragment extends BaseFragment {
    /**
     * Holds the rows; it is assigned in createView before any addRow call, because addRow writes
     * into it.
     */
    private LinearLayout listView;

    @Override
    public View createView(Context context) {
        actionBar = createActionBar(context);
        actionBar.setTitle(LocaleController.getString("ReadRedpacketDetail", R.string.ReadRedpacketDetail));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1, paired with the back arrow set above, closes the page; other
                // ids are ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        ScrollView scrollView = new ScrollView(context);
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        listView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
        scrollView.addView(listView);
        fragmentView = scrollView;

        // A missing bundle becomes an empty one, so the reads below give 0 for "from" and null for
        // the strings instead of failing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int from = args.getInt("from");
        String about = args.getString("about");
        Serializable detail = args.getSerializable("detailData");
        // The v2 type is checked before the v1 type; a detail of neither type, or no detail at
        // all, falls to the plain branch.
        if (detail instanceof SendRpmResultJsonData2.RpmInfoJsonData) {
            SendRpmResultJsonData2.RpmInfoJsonData data = (SendRpmResultJsonData2.RpmInfoJsonData) detail;
            from = data.getFromUid();
            about = data.getDisplayMessage();
            addRow(context, userName(from), 18);
            addRow(context, about, 15);
            // The amount is read as an unscaled value with two decimals, so 1234 shows as 12.34,
            // followed by the currency symbol.
            addRow(context, java.math.BigDecimal.valueOf(data.getAmount(), 2).toPlainString() + " " + data.getSymbol3(), 24);
            // A null receiver list adds no rows; each receiver row is the name and the number
            // separated by two spaces.
            if (data.getToUids() != null) {
                for (SendRpmResultJsonData2.RpmReceiverInfo info : data.getToUids()) {
                    addRow(context, info.getName() + "  " + info.getNumber(), 15);
                }
            }
        } else if (detail instanceof RpmInfoJsonData) {
            RpmInfoJsonData data = (RpmInfoJsonData) detail;
            addRow(context, userName(data.getFromUid()), 18);
            addRow(context, data.getMessage(), 15);
            // Unlike v2, the v1 amount is shown as given, with no decimal scaling.
            addRow(context, data.getAmount() + " " + data.getSymbol(), 24);
            if (data.getToUids() != null) {
                for (RpmReceiverJsonData info : data.getToUids()) {
                    addRow(context, info.getName() + "  " + info.getNumber(), 15);
                }
            }
        } else {
            addRow(context, userName(from), 18);
            addRow(context, about, 15);
            // A history row hands on its record: the amount and how many of the packet were taken.
            if (args.containsKey("amount")) {
                // Either string may be absent; addRow shows a missing one as an empty row.
                addRow(context, args.getString("amount"), 24);
                addRow(context, args.getString("count"), 15);
            }
        }
        return fragmentView;
    }

    private String userName(int uid) {
        TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(uid);
        // When the lookup returns null, the numeric uid is shown as text instead, so uid 0 shows
        // as 0.
        return user != null ? UserObjectUtils.getFullName(user) : String.valueOf(uid);
    }

    /**
     * Appends one themed TextView with the given size in dp and 6dp vertical padding; null text
     * becomes empty.
     */
    private void addRow(Context context, String text, int size) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        view.setTextColor(Theme.getColor(Theme.key_primaryText));
        view.setPadding(0, AndroidUtilities.dp(6), 0, AndroidUtilities.dp(6));
        view.setText(text != null ? text : "");
        listView.addView(view);
    }
}
