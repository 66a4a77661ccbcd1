/*
 * Shows a list row for one user: a round avatar, a name line, a one-line status built from a
 * contact-application record, and a pill-shaped button on the end side. `bind` stores the user, an
 * optional name override and the application record, then `refreshUser` fills the name and avatar
 * and calls `updateStatusText`. `onMeasure` fixes the row height and rebuilds the status text,
 * because one status branch truncates against the status view's measured width. `onDraw` adds an
 * optional bottom divider indented past the avatar.
 */
package org.normebex.ui.ptcells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.SimpleTextView;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.ActionCallback;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.nearby.ContactSourceText;

import w260fk.n922gf.e19tb.df20c.R;

public class ContactCell extends FrameLayout {

    private BackupImageView avatarView;
    protected SimpleTextView nameView;
    private TextView statusView;
    private AvatarDrawable avatarDrawable;
    public TextView addButton;

    /**
     * Held as the general `TlObject` type, but `refreshUser` only takes a photo and names from it
     * when it is a `TLRPC.User`.
     */
    private TlObject user;
    /**
     * Null here makes `updateStatusText` show the fixed placeholder text instead of a date and
     * source.
     */
    private AuthTypes.ContactApply applyInfo = null;
    /**
     * When non-null this replaces every looked-up name in `refreshUser`.
     */
    private CharSequence customName;

    private int subtitleColor = 0xffb2b2b2;

    private boolean showDivider;

    private String displayName;

    /**
     * Read once from the selected account when the cell is built, then passed as the first
     * argument of `ChatUtils.getCustomName`.
     */
    private int dialogFlags = UserConfig.selectedAccount;

    public ContactCell(Context context) {
        super(context);

        showDivider = true;
        initAvatar(context, false);
        initViews(context);
    }

    /**
     * The constructor passes false, giving a 37dp avatar with 12dp side margins; true gives 59dp
     * with a 20dp start margin.
     */
    private void initAvatar(Context context, boolean selfChat) {
        avatarView = new BackupImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(50));
        if (selfChat) {
            addView(avatarView, LayoutHelper.createFrame(59, 59F, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL, 20F, 0F, 12F, 0F));
        } else {
            addView(avatarView, LayoutHelper.createFrame(37, 37F, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL, 12F, 0F, 12F, 0F));
        }
    }

    private static void runCallback(ActionCallback cb, View v) {
        if (null != cb) {
            cb.onAction();
        }
    }

    /**
     * The date field is in seconds and is multiplied by 1000 for the formatter, e.g. 1,700,000,000
     * becomes 1,700,000,000,000 ms. Four spaces then separate it from the source text. Sources
     * other than 6 and 10006 get their text directly from `ContactSourceText`.
     */
    private void updateStatusText() {
        StringBuilder builder = new StringBuilder();
        if (null != applyInfo) {
            builder.append(LocaleController.getInstance().dateFormatter.format(((long) applyInfo.date) * 1000));
            builder.append("    ");
            if (applyInfo.source != 6
                    && applyInfo.source != 10006) {
                builder.append(ContactSourceText.INSTANCE.getSourceText(applyInfo.source));
            } else {
                // Chat-based source: ellipsize the chat name so the suffix always stays visible
                String type = LocaleController.getString("contactSourceFromChatPassiveSuf", R.string.contactSourceFromChatPassiveSuf);
                CharSequence ee = new StringBuilder(builder).append(LocaleController.getString("contactSourceFromChatPassivePre", R.string.contactSourceFromChatPassivePre)).append(applyInfo.source_name);
                TextPaint textPaint = statusView.getPaint();
                // The room left for date, prefix and chat name is the view width minus the suffix
                // width, e.g. 300px minus 60px leaves 240px. Before the first measure the width is
                // 0, so the result is negative and the ellipsized text comes back empty;
                // `onMeasure` calls this method again once a width exists.
                float maxWidth = statusView.getMeasuredWidth() - textPaint.measureText(type);
                CharSequence text = TextUtils.ellipsize(ee, textPaint, maxWidth, TextUtils.TruncateAt.END);
                // The builder is cleared because the ellipsized text already contains the date, so
                // appending to it would show the date twice.
                builder.delete(0, builder.length());
                builder.append(text);
                builder.append(type);
            }
            statusView.setText(builder);
        } else {
            statusView.setText(builder.append("未知日期    "));
        }
    }

    public void initViews(Context context) {

        // Without this, the `FrameLayout` skips `onDraw`, and the divider would never be drawn.
        setWillNotDraw(false);
        avatarDrawable = new AvatarDrawable();
        avatarDrawable.setTextSize(AndroidUtilities.dp(16));

        setBackgroundColor(Theme.getColor("windowBackgroundWhite"));

        nameView = new SimpleTextView(context, null);
        nameView.setDrawablePadding(AndroidUtilities.dp(3));
        nameView.setTextColor(Theme.getColor("contactNameText"));
        nameView.setTextSize(15);
        nameView.setGravity((LocaleController.isRTL ? (Gravity.RIGHT) : Gravity.LEFT) | Gravity.TOP);
        // The 61dp margins match the avatar width plus its margins (12 + 37 + 12), so the name
        // starts just past the avatar.
        addView(nameView, LayoutHelper.createFrame(-1, 20, (LocaleController.isRTL ? (Gravity.RIGHT) : Gravity.LEFT) | Gravity.TOP, 61, 11.5F, 61, 0));

        statusView = new TextView(context);
        statusView.setTextSize(12);
        statusView.setMaxLines(1);
        statusView.setPadding(0,0,0,0);
        statusView.setTextColor(subtitleColor);
        statusView.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
        // The end margin of 69dp keeps the status line clear of the 57dp button and its 16dp
        // inset.
        addView(statusView, LayoutHelper.createFrame(-1, 20, Gravity.TOP, 61, 34.5f, 49 + 20, 0));

        // The button draws its own pill background: the corner radius is half the measured height.
        // Background and text colors are chosen on every draw from the button's clickable state.
        addButton = new AppCompatTextView(context) {
            private Paint paint = new Paint();
            {
                paint.setAntiAlias(true);
            }
            protected void onDraw(Canvas canvas) {
                if (isClickable()) {
                    paint.setColor(Theme.getColor("key_add_contact_user_label_status_bg_color_normal"));
                    addButton.setTextColor(Theme.getColor("key_contact_apply_status_text_color"));
                } else {
                    paint.setColor(Theme.getColor("key_add_contact_user_label_status_bg_color_added"));
                    addButton.setTextColor(Theme.getColor("key_contacts_fragment_text_color_1"));
                }
                canvas.drawRoundRect(new RectF(0,0,getMeasuredWidth(),getMeasuredHeight()), getMeasuredHeight()/2, getMeasuredHeight()/2, paint);
                super.onDraw(canvas);
            }
        };
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nameView.getLayoutParams();
        // Adds 7dp to the name's end margin after it was laid out above, giving extra space before
        // the button.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin + AndroidUtilities.dp(7), layoutParams.bottomMargin);
        nameView.setLayoutParams(layoutParams);
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addButton.setGravity(Gravity.CENTER);
        // A fixed 57 by 28dp button, vertically centered on the end side and inset 16dp from that
        // edge in either text direction.
        addView(addButton, LayoutHelper.createFrame(57, 28F, (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, LocaleController.isRTL ? 16F : 0F, 0F, LocaleController.isRTL ? 0F : 16F, 0F));
    }

    /**
     * If either the user or the application record is null, every field and view is cleared and
     * the button is left as it was. Otherwise the data is stored and shown, and the button shows
     * "Added" without a click action for an existing contact, or "Add" with a click action for
     * anyone else.
     */
    public void bind(TLRPC.User user, CharSequence name, AuthTypes.ContactApply apply, ActionCallback call) {
        if (null == user || null==apply) {
            this.customName = null;
            this.user = null;
            this.applyInfo = null;
            nameView.setText("");
            statusView.setText("");
            avatarView.setImageDrawable(null);
        } else {
            this.customName = name != null ? name : null;
            this.user = user;
            this.applyInfo = apply;
            refreshUser();
            if (user.contact) {
                addButton.setClickable(false);
                addButton.setText(LocaleController.getString("Added", R.string.Added));
            } else {
                addButton.setText(LocaleController.getString("Add", R.string.Add));
                // The listener runs `call` only when it is non-null.
                addButton.setOnClickListener(view -> runCallback(call, view));
            }
        }
    }

    public void setNeedDivider(boolean value) {
        showDivider = value;
    }

    /**
     * Picks the shown name in this order: the override from `bind`, then a non-empty name from
     * `ChatUtils.getCustomName`, then the user's display name. `displayName` keeps the looked-up
     * name and is null when the override is used.
     */
    public void refreshUser() {
        if (user == null) {
            return;
        }
        CharSequence name = null;
        TLRPC.User toSetUser = null;
        TLRPC.FileLocation photo = null;
        if (user instanceof TLRPC.User) {
            toSetUser = (TLRPC.User) user;
            photo = UserObjectUtils.getUserPhoto(toSetUser, false);
        }
        // Called even when the object is not a `TLRPC.User`, in which case the drawable gets null.
        avatarDrawable.setInfo(toSetUser);
        if (customName != null) {
            name = customName;
            displayName = null;
        } else {
            String newName;
            if (toSetUser != null) {
                displayName = UserObjectUtils.getDisplayName(toSetUser);
                newName = ChatUtils.getCustomName(dialogFlags, 0, toSetUser.id, true);
                if (!TextUtils.isEmpty(newName)) {
                    name = displayName = newName;
                }
            }
            // At this point `displayName` already holds the custom name if one was found, so this
            // covers both lookup cases.
            name = displayName;
        }
        nameView.setText(name);

        // Requests the photo at the "50_50" filter, with the avatar drawable as the placeholder.
        avatarView.setImage(photo, "50_50", avatarDrawable);
        updateStatusText();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            // The divider skips the 61dp avatar column, which sits on the left in left-to-right
            // layouts and on the right in RTL layouts.
            int startPadding = LocaleController.isRTL ? 0 : AndroidUtilities.dp(61);
            int endPadding = LocaleController.isRTL ? AndroidUtilities.dp(61) : 0;
            // Drawn 0.5dp above the bottom edge so that the line stays inside the row.
            canvas.drawLine(startPadding, getMeasuredHeight() - AndroidUtilities.dp(0.5F), getMeasuredWidth() - endPadding, getMeasuredHeight() - AndroidUtilities.dp(0.5F), Theme.getDividerPaint(0.5f));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the parent's width exactly but forces the height to 58dp, whatever the content
        // needs.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(58), MeasureSpec.EXACTLY));
        // Now that the status view has a width, the ellipsized chat-source text can be built
        // correctly.
        updateStatusText();
    }
}
