/*
 * Renders one history entry as a 40dp round avatar, with the name and date stacked on the left and
 * the amount and state stacked on the right. bind looks up the user's full name and hands
 * everything to setData, which resolves the avatar, picks the amount and formats the date. reset
 * blanks every text and the avatar, and setShowDivider toggles a line drawn in onDraw.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;

import w260fk.n922gf.e19tb.df20c.R;

/**
 * One red packet in the history: the other side (the sender of a received packet, or the sender
 * itself for a sent one), the amount in coins or in the legal currency, the opened count, the date
 * and the best-luck mark.
 */
public class RedPacketHistoryCell extends FrameLayout {

    private final BackupImageView avatarView;
    private final AvatarDrawable avatarDrawable = new AvatarDrawable();
    private final TextView nameView;
    private final TextView amountView;
    private final TextView dateView;
    private final TextView stateView;
    private boolean showDivider;

    public RedPacketHistoryCell(Context context) {
        super(context);
        setWillNotDraw(false);
        avatarView = new BackupImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(20));
        addView(avatarView, LayoutHelper.createFrame(40, 40, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 10, 0, 10));
        nameView = text(context, 15, "key_global_general_text_color");
        // The 120dp right margin on the name and date leaves room for the amount and state, and
        // the one-line ellipsizing from text() cuts anything longer.
        addView(nameView, LayoutHelper.createFrame(-2, -2, Gravity.LEFT | Gravity.TOP, 68, 10, 120, 0));
        dateView = text(context, 13, "key_global_hint_text_color");
        addView(dateView, LayoutHelper.createFrame(-2, -2, Gravity.LEFT | Gravity.TOP, 68, 34, 120, 10));
        amountView = text(context, 15, "key_global_general_text_color");
        addView(amountView, LayoutHelper.createFrame(-2, -2, Gravity.RIGHT | Gravity.TOP, 0, 10, 16, 0));
        stateView = text(context, 13, "key_global_hint_text_color");
        addView(stateView, LayoutHelper.createFrame(-2, -2, Gravity.RIGHT | Gravity.TOP, 0, 34, 16, 10));
    }

    /**
     * Builds a one-line text that ends in an ellipsis when it is too long, sized in dp and
     * coloured by a theme key.
     */
    private static TextView text(Context context, int size, String colorKey) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        view.setTextColor(Theme.getColor(colorKey));
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    public void setShowDivider(boolean value) {
        showDivider = value;
        invalidate();
    }

    public void reset() {
        nameView.setText("");
        amountView.setText("");
        dateView.setText("");
        stateView.setText("");
        avatarView.setImageDrawable(null);
    }

    /** Protocol v1: the name is the user's. */
    public void bind(int account, int historyType, int rpmType, int currencyIndex, int uid, String amount, String legalAmount,
                     String state, long timeMs, boolean bestLuck) {
        TLRPC.User user = MessagesController.getInstance(account).getUser(uid);
        // If the user is not loaded, the name goes in as null and setData falls back to showing
        // the numeric id.
        setData(account, historyType, uid, currencyIndex, user != null ? UserObjectUtils.getFullName(user) : null,
                amount, legalAmount, state, timeMs, bestLuck);
    }

    public void setData(int account, int historyType, int peerId, int displayMode, String peerName, String amount, String legalAmount,
                        String state, long timeMs, boolean bestLuck) {
        TLRPC.User user = MessagesController.getInstance(account).getUser(peerId);
        avatarDrawable.setInfo(user);
        // A missing user or photo gives a null location, so only the AvatarDrawable built from the
        // user shows.
        TLRPC.FileLocation photo = user != null && user.photo != null ? user.photo.photo_small : null;
        avatarView.setImage(photo, "40_40", avatarDrawable);
        // String.valueOf matters here, because TextView.setText(int) would treat the id as a
        // string resource.
        nameView.setText(peerName != null ? peerName : String.valueOf(peerId));
        // Mode 1 shows the coin amount, and any other value, such as 0 or 2, shows the
        // legal-currency amount.
        amountView.setText(displayMode == 1 ? amount : legalAmount);
        // The time is in milliseconds since the epoch and is shown in the device's default time
        // zone; Locale.US keeps the digits Western whatever the user's language.
        dateView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(timeMs)));
        // With best luck the localized label is added after a space, so a state of "3/10" becomes
        // "3/10 " followed by that label.
        stateView.setText(bestLuck ? state + " " + LocaleController.getString("BestLuck", R.string.BestLuck) : state);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            // The line starts at 68dp, under the left edge of the name, so it does not run under
            // the avatar.
            canvas.drawLine(AndroidUtilities.dp(68), getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, Theme.dividerPaint);
        }
    }
}
