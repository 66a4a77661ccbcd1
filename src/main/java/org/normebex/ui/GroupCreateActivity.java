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

/** Picks users to add to a chat (args chatId, ids already in it); Done hands the picked ids to the delegate. */
public class GroupCreateActivity extends BaseFragment {

    public interface GroupCreateCallback {
        void onGroupCreated(ArrayList<Integer> ids, boolean syncMessage, TLRPC.ChatFull chatFull);
    }

    private GroupCreateCallback delegate;
    private final ArrayList<Integer> selected = new ArrayList<>();

    public GroupCreateActivity() {
        this(null);
    }

    public GroupCreateActivity(Bundle args) {
        super(args);
    }

    /** Users to show already selected. */
    public void setInitialUsers(ArrayList<Integer> ids) {
        selected.addAll(ids);
    }

    /** The place of a group created by location. */
    public void setLocation(TLRPC.GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    private TLRPC.GeoPoint geoPoint;

    public void setDelegate(GroupCreateCallback callback) {
        delegate = callback;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setTitle(LocaleController.getString("AddMember", R.string.AddMember));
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
        ArrayList<Integer> present = arguments != null ? arguments.getIntegerArrayList("ids") : null;
        int selfId = getUserConfig().getClientUserId();
        for (TLRPC.User user : getMessagesController().usersById.values()) {
            if (user.id == selfId || present != null && present.contains(user.id)) {
                continue;
            }
            TextView row = new TextView(context);
            row.setPadding(0, AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12));
            row.setText(org.normebex.messenger.UserObjectUtils.getDisplayName(user));
            if (selected.contains(user.id)) {
                row.setTextColor(0xff2f8cd8);
            }
            row.setOnClickListener(v -> {
                if (selected.remove((Integer) user.id)) {
                    row.setTextColor(Color.BLACK);
                } else {
                    selected.add(user.id);
                    row.setTextColor(0xff2f8cd8);
                }
            });
            layout.addView(row);
        }
        TextView done = new TextView(context);
        done.setPadding(0, AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16));
        done.setTextColor(0xff2f8cd8);
        done.setText(LocaleController.getString("Completed", R.string.Completed));
        done.setOnClickListener(v -> {
            if (delegate != null && !selected.isEmpty()) {
                delegate.onGroupCreated(new ArrayList<>(selected), arguments != null && arguments.getBoolean("checkMessasgeSync"), null);
            }
        });
        layout.addView(done);
    }
}
