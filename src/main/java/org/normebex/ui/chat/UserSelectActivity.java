/*
 * Builds its list once in createView from every user in MessagesController.usersById except the
 * current account, one text row each, with a Done row last. Each row toggles its user id in the
 * shared selected list and its own colour, blue when chosen and black when not. Done copies that
 * list to the delegate, if one is set, and closes the page in either case.
 */
package org.normebex.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;

import java.util.ArrayList;

import io.tatotalk.app.R;

/** Picks users (tap to select); Done hands the picked ids to the delegate and closes. */
public class UserSelectActivity extends BaseFragment {

    public enum UserSelectType { FOR_CREATE }

    public interface Delegate {
        void didSelectUsers(ArrayList<Integer> ids);
    }

    private Delegate delegate;
    /**
     * Picked ids in tap order; a second tap on the same row removes the id.
     */
    private final ArrayList<Integer> selected = new ArrayList<>();

    public void setSelectType(UserSelectType type) {
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Item id -1 closes the page without calling the delegate.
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
        int selfId = getUserConfig().getClientUserId();
        // Only users already cached in usersById are listed, in the order the map's values give.
        for (TLRPC.User user : getMessagesController().usersById.values()) {
            if (user.id == selfId) {
                continue;
            }
            TextView row = new TextView(context);
            row.setPadding(0, AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12));
            row.setText(UserObjectUtils.getDisplayName(user));
            row.setOnClickListener(v -> {
                // The cast makes remove match the id as an object rather than use it as an index;
                // it returns true when the id was chosen, which turns the tap into a deselect.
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
        done.setPadding(0, pad, 0, pad);
        done.setTextColor(0xff2f8cd8);
        done.setText(LocaleController.getString("Completed", R.string.Completed));
        done.setOnClickListener(v -> {
            if (delegate != null) {
                // A copy, so the delegate's list does not share the selection list.
                delegate.didSelectUsers(new ArrayList<>(selected));
            }
            finishFragment();
        });
        layout.addView(done);
        fragmentView = layout;
        return fragmentView;
    }
}
