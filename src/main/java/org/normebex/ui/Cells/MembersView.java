/*
 * Shows the member count at the top start of a frame, the members' names 24dp below it, and a
 * share label at the top end. setParticipantsPreview joins the names of those participants whose
 * users the selected account's MessagesController knows. It then takes the count from the chat's
 * full info when that is loaded, or else from the size of the preview. For that lookup, setChatId
 * must be called first. setParticipants sets the count from an invite's participant list. The
 * share label shows only after setPublicChannel(true), and it passes taps to the listener from
 * setOnShareClickListener.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.Theme;

import java.util.ArrayList;

import io.tatotalk.app.R;

/**
 * The members card of a channel profile: how many members it has, the names of the first of them,
 * and (for a public channel) a share button.
 */
public class MembersView extends FrameLayout {

    public interface OnShareClickListener {
        void onShareClick();
    }

    private final TextView countView;
    private final TextView namesView;
    private final TextView shareView;
    private OnShareClickListener onShareClickListener;
    private int chatId;

    public MembersView(Context context) {
        super(context);
        int pad = AndroidUtilities.dp(16);
        // The padding is 16dp at the sides and 8dp at top and bottom.
        setPadding(pad, pad / 2, pad, pad / 2);
        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        countView.setTextColor(Theme.getColor(Theme.key_dialogTextBlack));
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        namesView = new TextView(context);
        namesView.setTextColor(Theme.getColor(Theme.key_dialogTextGray));
        LayoutParams namesParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        // A FrameLayout stacks its children without arranging them, so this margin is what puts
        // the names under the count.
        namesParams.topMargin = AndroidUtilities.dp(24);
        addView(namesView, namesParams);
        shareView = new TextView(context);
        shareView.setTextColor(0xff007ee5);
        shareView.setText(LocaleController.getString("Share", R.string.Share));
        shareView.setVisibility(GONE);
        // The listener is read at tap time, so it may be set before or after the label shows; with
        // none set, a tap does nothing.
        shareView.setOnClickListener(v -> {
            if (onShareClickListener != null) {
                onShareClickListener.onShareClick();
            }
        });
        addView(shareView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setPublicChannel(boolean isPublic) {
        shareView.setVisibility(isPublic ? VISIBLE : GONE);
    }

    public void setChatId(int id) {
        chatId = id;
    }

    /** The first members of the chat, by name. */
    public void setParticipantsPreview(ArrayList<TLRPC.ChatParticipant> preview) {
        MessagesController controller = MessagesController.getInstance(UserConfig.selectedAccount);
        StringBuilder names = new StringBuilder();
        for (TLRPC.ChatParticipant participant : preview) {
            // Participants whose user is not loaded are skipped, so the names can list fewer
            // people than the preview holds.
            TLRPC.User user = controller.getUser(participant.user_id);
            if (user == null) {
                continue;
            }
            // The separator goes only between names: users A and B give "A, B", with no comma at
            // the end.
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(UserObjectUtils.getDisplayName(user));
        }
        namesView.setText(names);
        TLRPC.ChatFull full = controller.getChatFull(chatId);
        // For example, a preview of 3 with full info of 1200 members shows 1200, and the same
        // preview without full info shows 3. If setChatId was never called, the lookup uses id 0.
        setCount(full != null ? full.participants_count : preview.size());
    }

    /** The members an invite preview shows. */
    public void setParticipants(TLRPC.ChatParticipants participants) {
        // A null list leaves the count shown before in place.
        if (participants != null) {
            setCount(participants.participants.size());
        }
    }

    private void setCount(int count) {
        // The count text is the localized members string, a space and the number.
        countView.setText(LocaleController.getString("Members", R.string.Members) + " " + count);
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        onShareClickListener = listener;
    }
}
