/*
 * Lists every cached user except the own account and the ids in args, and toggles a picked list on
 * tap. The Done row then takes one of two paths. With a delegate set, it hands over a copy of the
 * picked ids and leaves the stack. Without one, it asks for a title in a dialog and sends a create
 * request built from the picked ids, the group flags in args and any place set. The answer goes to
 * MessagesController and the new chat opens on top of the root screen.
 */
package org.normebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarLayout;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;

import java.util.ArrayList;

import io.tatotalk.app.R;

/**
 * Picks users to add to a chat (args chatId, ids already in it); Done hands the picked ids to the
 * delegate and closes. Opened by the create screens (no delegate), it creates a group of the picked
 * users: Done asks for the title, sends the create request and opens the new group's chat.
 */
public class GroupCreateActivity extends BaseFragment {

    public interface GroupCreateCallback {
        /**
         * syncMessage carries the checkMessasgeSync argument; this screen always passes chatFull
         * as null.
         */
        void onGroupCreated(ArrayList<Integer> ids, boolean syncMessage, TLRPC.ChatFull chatFull);
    }

    private GroupCreateCallback delegate;
    /**
     * Picked user ids in tap order; Done reads it, and a row only reflects it when the row is
     * built or tapped.
     */
    private final ArrayList<Integer> selected = new ArrayList<>();

    public GroupCreateActivity() {
        this(null);
    }

    public GroupCreateActivity(Bundle args) {
        super(args);
    }

    /** Users to show already selected. */
    public void setInitialUsers(ArrayList<Integer> ids) {
        // Rows take their color from this list when built, so ids added after createView count at
        // Done but show unpicked.
        selected.addAll(ids);
    }

    /** The place of a group created by location. */
    public void setLocation(TLRPC.GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    /**
     * Read only when the group is created, and only the GeoAddress kind is sent.
     */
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
        // Ids already in the chat; when args or the key are missing it is null and no user is left
        // out for it.
        ArrayList<Integer> present = arguments != null ? arguments.getIntegerArrayList("ids") : null;
        int selfId = getUserConfig().getClientUserId();
        for (TLRPC.User user : getMessagesController().usersById.values()) {
            // && binds tighter than ||, so present is checked for null before contains is called;
            // the own account is skipped in every case.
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
                // The cast picks remove(Object), which drops the id and reports whether it was
                // there; remove(int) would treat the id as a list index.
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
            // With nothing picked, a tap does nothing on either path.
            if (delegate != null && !selected.isEmpty()) {
                // A copy, so the delegate's ids stay as they are whatever happens to this list
                // later.
                delegate.onGroupCreated(new ArrayList<>(selected), arguments != null && arguments.getBoolean("checkMessasgeSync"), null);
                removeSelfFromStack();
            } else if (!selected.isEmpty()) {
                // Without a delegate the group is made here, starting with its title.
                askTitle(context);
            }
        });
        layout.addView(done);
    }

    private void askTitle(Context context) {
        EditText title = new EditText(context);
        title.setHint(LocaleController.getString("GroupName", R.string.GroupName));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(title);
        // The title goes as typed, an empty one included; leaving the dialog another way creates
        // nothing.
        builder.setPositiveButton(LocaleController.getString("Completed", R.string.Completed), (dialog, which) -> createGroup(title.getText().toString()));
        showDialog(builder.create());
    }

    /** The card's kind: a super group (IsSupperGroup), an anonymous one (isAnonymousGroup, flag 4) and the place picked for it. */
    private void createGroup(String title) {
        // Without arguments an empty Bundle stands in and each getBoolean gives false: a plain
        // group with flags 0.
        Bundle args = arguments != null ? arguments : new Bundle();
        AuthTypes.BasicChatCreate req = new AuthTypes.BasicChatCreate();
        req.megagroup = args.getBoolean("IsSupperGroup");
        req.flags = args.getBoolean("isAnonymousGroup") ? 4 : 0;
        req.title = title;
        // Each id becomes an input user through MessagesController, in picked order.
        for (int id : selected) {
            req.users.add(getMessagesController().getInputUser(id));
        }
        // A null geoPoint or any other kind of point fails instanceof, so the request then carries
        // no place.
        if (geoPoint instanceof AuthTypes.GeoAddress) {
            req.geoPoint = new AuthTypes.InputGeoPlace();
            req.geoPoint.name = geoPoint.name;
            req.geoPoint.address = geoPoint.address;
            req.geoPoint.lat = geoPoint.lat;
            req.geoPoint._long = geoPoint._long;
        }
        // The answer arrives off the UI thread and is posted to it before views or the stack are
        // touched.
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                // On error only the server text is shown, and the screen stays open for another
                // try.
                showToast(error.text);
                return;
            }
            // The response is taken to be Updates and its first chat the group just made;
            // processUpdates stores it before the chat screen reads it.
            TLRPC.Updates updates = (TLRPC.Updates) response;
            getMessagesController().processUpdates(updates, false);
            Bundle chatArgs = new Bundle();
            chatArgs.putInt("chat_id", updates.chats.get(0).id);
            // the create screens close with this one; back from the new chat goes to the root screen
            ActionBarLayout layout = getParentLayout();
            layout.popToRoot();
            layout.presentFragment(new ChatFragment2(chatArgs));
        }));
    }
}
