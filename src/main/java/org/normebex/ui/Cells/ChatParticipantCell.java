/*
 * A settings-style list row built as a FrameLayout whose child views are all created once in init
 * and then shown, hidden or restyled by the setters. Those views are a title or two-line section
 * header, a right-aligned value, icon, arrow, dot counter, single avatar, a row of up to three
 * participant avatars, a small badge dot and a detail text. The setters change only visibility,
 * text, colors and margins. onMeasure then hands out the remaining width child by child, and
 * onLayout places the badge and detail text by hand next to the title. onDraw paints a divider
 * only after a setter has enabled drawing.
 */
package org.normebex.ui.Cells;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import androidx.core.content.ContextCompat;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.AppState;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.browser.BrowserDrawableUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.myviews.DotCounterView;

import w260fk.n922gf.e19tb.df20c.R;

public class ChatParticipantCell extends FrameLayout {

    /**
     * The single 30dp avatar used by setAvatarBitmap; the three numbered slots below live in
     * avatarRow and exist only when the cell was built with avatars true, so they and avatarRow
     * stay null otherwise.
     */
    private BackupImageView avatarView;
    private BackupImageView avatarView1;
    private BackupImageView avatarView2;
    private BackupImageView avatarView3;
    private LinearLayout avatarRow;
    private TextView titleView;
    private TextView valueView;
    private ImageView arrowView;
    private ImageView iconView;
    private TextView badgeView;
    private DotCounterView dotCounterView;
    private TextView detailView;
    /**
     * Set once setDetailTextWithParams receives layout params; from then on onLayout stops
     * positioning the detail text itself, and nothing clears it.
     */
    private boolean detailLayoutOverridden;
    /**
     * Row height in pixels, not counting the divider pixel; starts at 40dp.
     */
    private int cellHeight;
    private boolean drawDivider;
    /**
     * Passed to each AvatarDrawable built in loadAvatar; 0 until setChatId is called.
     */
    private int chatId;
    /**
     * When false, setEnabled keeps full alpha even for a disabled cell.
     */
    private boolean dimWhenDisabled;
    /**
     * Left inset of the divider in pixels; 0 makes onDraw use 20dp instead.
     */
    private int dividerPaddingLeft;

    private LinearLayout sectionLayout;
    private TextView sectionTitleView;
    private TextView sectionSubtitleView;

    public ChatParticipantCell(Context context) {
        super(context);
        init(context, false, false);
    }

    public ChatParticipantCell(Context context, boolean center) {
        super(context);
        init(context, center, false);
    }

    public ChatParticipantCell(Context context, boolean center, boolean avatars) {
        super(context);
        init(context, center, avatars);
    }

    /**
     * Child order matters: views added later draw above earlier ones, so the arrow, added last,
     * sits on top of anything sharing the right edge.
     */
    private void init(Context context, boolean center, boolean avatars) {
        cellHeight = AndroidUtilities.dp(40);

        // Section title
        sectionLayout = new LinearLayout(getContext());
        sectionLayout.setOrientation(LinearLayout.VERTICAL);

        sectionTitleView = new TextView(getContext());
        sectionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledTextSize(24));
        sectionTitleView.setTextColor(Theme.getColor("key_day323232_nightffffff"));
        sectionLayout.addView(sectionTitleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 20, 0, 0, 0));

        sectionSubtitleView = new TextView(getContext());
        sectionSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledTextSize(24));
        sectionSubtitleView.setSingleLine();
        sectionSubtitleView.setEllipsize(TextUtils.TruncateAt.END);
        sectionSubtitleView.setTextColor(ContextCompat.getColor(context, R.color.color007ee5));
        sectionLayout.addView(sectionSubtitleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 20, 1.5f, 20, 0));

        addView(sectionLayout, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        // The header starts hidden; setSectionTitle shows it, and setTitle, setTitleWithDrawable
        // and setTitleAndValue hide it again.
        sectionLayout.setVisibility(GONE);

        titleView = new TextView(context);
        titleView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT));
        // In centered mode the title is centered both within its own box and in the cell, with no
        // side margins, replacing the RTL-based gravity set just above.
        if (center) {
            titleView.setGravity(Gravity.CENTER);
            addView(titleView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, Gravity.CENTER));
        } else {
            addView(titleView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, 20, 0, 17, 0));
        }

        badgeView = new TextView(context);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(BrowserDrawableUtils.setColorAndGetRadius("chats_unreadCounter", gd, 2.0f));
        badgeView.setBackground(gd);
        badgeView.setVisibility(GONE);
        // Added with default params; its size comes from onMeasure and its position from onLayout,
        // so FrameLayout gravity plays no part.
        addView(badgeView);

        // Only with avatars true do avatarRow and avatarView1 to avatarView3 exist; loadAvatar,
        // hideAvatars and onMeasure each check for null before touching them.
        if (avatars) {
            initAvatarRow();
        }

        valueView = new TextView(context);
        valueView.setTextColor(Theme.getColor("windowBackgroundWhiteHintText2"));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        valueView.setLines(1);
        valueView.setMaxLines(1);
        valueView.setSingleLine(true);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setGravity((LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
        addView(valueView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));

        detailView = new TextView(context);
        detailView.setLines(1);
        detailView.setMaxLines(1);
        detailView.setSingleLine(true);
        detailView.setEllipsize(TextUtils.TruncateAt.END);
        detailView.setVisibility(GONE);
        addView(detailView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 77, 0, 0, 0));

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setVisibility(INVISIBLE);
        addView(iconView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, 17, 0, 17, 0));

        avatarView = new BackupImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(15));
        addView(avatarView, LayoutHelper.createFrame(30, 30, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 30, 0));
        avatarView.setVisibility(GONE);

        dotCounterView = new DotCounterView(context);
        dotCounterView.init();
        dotCounterView.setup();
        addView(dotCounterView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 26, 0));
        dotCounterView.setVisibility(GONE);

        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.btn_menulist_arrow_r);
        arrowView.setVisibility(GONE);
        addView(arrowView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 10, 0));
    }

    /**
     * Three 20dp round slots spaced 5dp apart, 70dp in all, which fits the 80dp cap onMeasure
     * gives the row; the row sits 86dp from the right edge. Slots start GONE so only hideAvatars
     * and loadAvatar decide what shows.
     */
    private void initAvatarRow() {
        avatarRow = new LinearLayout(getContext());
        avatarRow.setOrientation(LinearLayout.HORIZONTAL);

        avatarView1 = new BackupImageView(getContext());
        avatarView1.setRoundRadius(AndroidUtilities.dp(10));
        avatarView1.setVisibility(GONE);
        avatarRow.addView(avatarView1, LayoutHelper.createLinear(20, 20));

        avatarView2 = new BackupImageView(getContext());
        avatarView2.setRoundRadius(AndroidUtilities.dp(10));
        avatarView2.setVisibility(GONE);
        avatarRow.addView(avatarView2, LayoutHelper.createLinear(20, 20, 5, 0, 0, 0));

        avatarView3 = new BackupImageView(getContext());
        avatarView3.setRoundRadius(AndroidUtilities.dp(10));
        avatarView3.setVisibility(GONE);
        avatarRow.addView(avatarView3, LayoutHelper.createLinear(20, 20, 5, 0, 0, 0));

        addView(avatarRow, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 86, 0));
    }

    /**
     * Fills slot index 1, 2 or 3 with the user's small photo from the current account's users; any
     * other index, or a missing slot, changes nothing. When the user or its photo is missing,
     * photo stays null and the AvatarDrawable built from user and chatId is shown instead.
     */
    private void loadAvatar(int userId, int index) {
        TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(userId);
        TLRPC.FileLocation photo = null;
        if (user != null && user.photo != null) {
            photo = user.photo.photo_small;
        }
        AvatarDrawable avatarDrawable = new AvatarDrawable(user, chatId, true, true);
        if (index == 1 && avatarView1 != null) {
            avatarView1.setVisibility(VISIBLE);
            avatarView1.setImage(photo, "20_20", avatarDrawable);
        }else if (index == 2 && avatarView2 != null) {
            avatarView2.setVisibility(VISIBLE);
            avatarView2.setImage(photo, "20_20", avatarDrawable);
        }else if (index == 3 && avatarView3 != null) {
            avatarView3.setVisibility(VISIBLE);
            avatarView3.setImage(photo, "20_20", avatarDrawable);
        }
    }

    /**
     * Shows the single avatar; onMeasure then gives it a fixed 30dp square and takes 40dp off the
     * width left for the detail text.
     */
    public void setAvatarBitmap(Bitmap bmp) {
        if (avatarView != null){
            avatarView.setVisibility(VISIBLE);
            avatarView.setImageBitmap(bmp);
        }
    }

    /**
     * Plain-title mode: hides value, icon and section header. Passing divider true also enables
     * drawing through setWillNotDraw, without which onDraw would never run and no line would
     * appear; the extra pixel for the line is added in onMeasure.
     */
    public void setTitle(CharSequence text, boolean divider) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(text);
        valueView.setVisibility(INVISIBLE);
        iconView.setVisibility(INVISIBLE);
        sectionLayout.setVisibility(GONE);
        drawDivider = divider;
        setWillNotDraw(!drawDivider);
    }

    /**
     * Unlike the other title setters, it changes neither the title's visibility nor the section
     * header, so after setSectionTitle the title stays GONE. A resId of 0 hides the icon.
     */
    public void setTitleWithIconId(String text, int resId, boolean divider) {
        titleView.setText(text);
        valueView.setVisibility(INVISIBLE);
        if (resId != 0) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(resId);
        } else {
            iconView.setVisibility(INVISIBLE);
        }
        drawDivider = divider;
        setWillNotDraw(!drawDivider);
    }

    public void setTitleWithDrawable(String text, Drawable drawable, boolean divider) {
        titleView.setText(text);
        titleView.setVisibility(VISIBLE);
        valueView.setVisibility(INVISIBLE);
        sectionLayout.setVisibility(GONE);

        if (drawable != null) {
            iconView.setVisibility(VISIBLE);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            iconView.setImageDrawable(drawable);
            // The 36dp right margin is applied only if the arrow is already visible, so call
            // setArrowVisible(true) first; the params are edited in place and used at the next
            // layout pass.
            if (arrowView.getVisibility() == VISIBLE) {
                FrameLayout.LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
                layoutParams.rightMargin = AndroidUtilities.dp(36);
            }
        } else {
            iconView.setVisibility(INVISIBLE);
        }
        drawDivider = divider;
        setWillNotDraw(!drawDivider);
    }

    /**
     * A null value hides the value text, and onMeasure then offers the title the full width
     * instead of the width beside icon and value; requestLayout is needed because the value's
     * width changes the title's room.
     */
    public void setTitleAndValue(String text, String value, boolean divider) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(text);
        iconView.setVisibility(INVISIBLE);
        if (value != null) {
            valueView.setText(value);
            valueView.setVisibility(VISIBLE);
        } else {
            valueView.setVisibility(INVISIBLE);
        }
        sectionLayout.setVisibility(GONE);
        drawDivider = divider;
        setWillNotDraw(!drawDivider);
        requestLayout();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setValueColor(int color) {
        valueView.setTextColor(color);
    }

    public void setTitleTextSize(int textSize) {
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    /**
     * Section mode: the header replaces the title, which goes GONE so it takes no width in
     * onMeasure; value, icon and divider settings are left as they were.
     */
    public void setSectionTitle(String title, String subTitle) {
        sectionLayout.setVisibility(VISIBLE);
        titleView.setVisibility(GONE);

        if (sectionTitleView != null)
            sectionTitleView.setText(title);

        if (sectionSubtitleView != null)
            sectionSubtitleView.setText(subTitle);
        requestLayout();
    }

    public void setSubtitleColor(int color) {
        sectionSubtitleView.setTextColor(color);
    }

    public void setValueTextSize(int textSize) {
        if (valueView != null) {
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    public void setDotCounterVisible(boolean enable) {
        if (dotCounterView != null)
            dotCounterView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing the arrow pushes the value 29dp in from the right so the two do not overlap; hiding
     * uses INVISIBLE and leaves that margin unchanged. The margin is edited in place and used at
     * the next layout pass.
     */
    public void setArrowVisible(boolean visible) {
        arrowView.setVisibility(visible ? VISIBLE : INVISIBLE);
        if (visible) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) valueView.getLayoutParams();
            layoutParams.rightMargin = AndroidUtilities.dp(29);
        }
    }

    /**
     * Does nothing while AppState reports the app as not active, so a hidden badge stays hidden.
     */
    public void showBadge() {
        if(AppState.isAppActive())
            badgeView.setVisibility(VISIBLE);
    }

    public void hideBadge() {
        badgeView.setVisibility(GONE);
    }

    /**
     * Moves the title start to 71dp, replacing the 20dp left margin from init; setLayoutParams
     * triggers the relayout.
     */
    public void indentTitle() {
        LayoutParams layoutParams = (LayoutParams) titleView.getLayoutParams();
        layoutParams.leftMargin = AndroidUtilities.dp(71);
        titleView.setLayoutParams(layoutParams);
    }

    public String getDetailText() {
        return (detailView != null) ? detailView.getText().toString() : "";
    }

    public BackupImageView getAvatarView() {
        return avatarView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getValueView() {
        return valueView;
    }

    /**
     * Undoes only the title icon from setTitleIcon or setTitleIconTinted, the value color and the
     * avatar row; texts, visibility, divider and margins are kept, so a reused row must set those
     * again.
     */
    public void reset() {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        valueView.setTextColor(Theme.getColor("windowBackgroundWhiteHintText2"));
        hideAvatars();
    }

    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    public void setValueGravity(int gravity) {
        valueView.setGravity(gravity);
    }

    /**
     * Returns early when the cell was built without the avatar row.
     */
    public void hideAvatars() {
        if (avatarView1 == null || avatarView2 == null || avatarView3 == null) {
            return;
        }
        avatarView1.setVisibility(GONE);
        avatarView2.setVisibility(GONE);
        avatarView3.setVisibility(GONE);
    }

    /**
     * Sorts the caller's list in place by the date field, oldest first, then shows the first three
     * TL_channelParticipant entries, skipping other types. Example: dates 30, 10, 20 with the 10
     * entry of another type sort to 10, 20, 30, and slots 1 and 2 get the users dated 20 and 30
     * while slot 3 stays hidden. An empty list leaves all slots hidden.
     */
    public void setChannelParticipants(ArrayList<TLRPC.ChannelParticipant> channelParticipants) {
        hideAvatars();

        Collections.sort(channelParticipants, new Comparator<TLRPC.ChannelParticipant>() {
            @Override
            public int compare(TLRPC.ChannelParticipant o1, TLRPC.ChannelParticipant o2) {
                return o1.date > o2.date ? 1 : (o1.date < o2.date ? -1 : 0);
            }
        });
        int maxCount = 0;
        for (int i = 0; i < channelParticipants.size(); i++) {
            // maxCount doubles as the next slot index: it is raised before loadAvatar, so slots
            // get 1, 2, 3 and the loop stops after the third match.
            if (maxCount == 3) {
                break;
            }
            TLRPC.ChannelParticipant part = channelParticipants.get(i);
            if (part instanceof TLRPC.TL_channelParticipant) {
                maxCount++;
                loadAvatar(part.user_id, maxCount);
            }
        }
    }

    /**
     * Same three-slot fill as setChannelParticipants, but keeps the order ChatUtils returns
     * without sorting; only wrappers holding a TL_channelParticipant count.
     */
    public void setChatParticipants(TLRPC.ChatFull info) {
        hideAvatars();
        ArrayList<TLRPC.ChatParticipant2> channelParticipants = ChatUtils.getParticipants(info);

        int maxCount = 0;
        for (int i = 0; i < channelParticipants.size(); i++) {
            if (maxCount == 3) {
                break;
            }
            TLRPC.ChatParticipant2 part = channelParticipants.get(i);
            if (part instanceof TLRPC.TL_chatChannelParticipant) {
                TLRPC.TL_chatChannelParticipant channelPart = (TLRPC.TL_chatChannelParticipant) part;
                if (channelPart.channelParticipant instanceof TLRPC.TL_channelParticipant) {
                    maxCount++;
                    loadAvatar(channelPart.channelParticipant.user_id, maxCount);
                }
            }
        }
    }

    public void setChatId(int id) {
        chatId = id;
    }

    /**
     * A color of 0 leaves the current detail color in place.
     */
    public void setDetailText(String text, int color) {
        if (detailView != null) {
            detailView.setVisibility(VISIBLE);
            detailView.setText(text);
            if (color != 0)
                detailView.setTextColor(color);
        }
    }

    /**
     * Non-null params replace the detail view's layout and stop onLayout from placing it beside
     * the title for the rest of the cell's life.
     */
    public void setDetailTextWithParams(String text, int color, LayoutParams params) {
        if (detailView != null) {
            detailView.setVisibility(VISIBLE);
            detailView.setText(text);
            if (color != 0)
                detailView.setTextColor(color);
            if (params != null) {
                detailLayoutOverridden = true;
                detailView.setLayoutParams(params);
            }
        }
    }

    public void setDetailTextSize(int textSize) {
        if (detailView != null)
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * Dimming to 0.5 alpha happens only when dimWhenDisabled is true; value and icon are adjusted
     * only if visible at this moment, so ones shown later keep whatever alpha they had.
     */
    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        titleView.setAlpha(value || !dimWhenDisabled ? 1.0f : 0.5f);
        if (valueView.getVisibility() == VISIBLE) {
            valueView.setAlpha(value || !dimWhenDisabled ? 1.0f : 0.5f);
        }
        if (iconView.getVisibility() == VISIBLE) {
            iconView.setAlpha(value || !dimWhenDisabled ? 1.0f : 0.5f);
        }
    }

    public void setDimWhenDisabled(boolean value) {
        dimWhenDisabled = value;
    }

    /**
     * Height is in pixels; same effect as setRowHeight.
     */
    public void setCellHeight(int height) {
        cellHeight = height;
        requestLayout();
    }

    /**
     * The line runs along the last pixel row, which onMeasure reserves by adding 1 to cellHeight:
     * cellHeight 120 with a divider gives height 121 and the line at y 120. It starts at left
     * padding plus dividerPaddingLeft, or plus 20dp when that is 0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (drawDivider) {
            Theme.dividerPaint.setColor(Theme.getColor("divider"));
            Theme.dividerPaint.setStrokeWidth(1.0f);
            canvas.drawLine(getPaddingLeft() + (dividerPaddingLeft == 0 ? AndroidUtilities.dp(20) : dividerPaddingLeft), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, Theme.dividerPaint);
        }
    }

    public void setDividerPaddingLeft(int amount) {
        dividerPaddingLeft = amount;
    }

    /**
     * Calls setEnabled, then targets 0.5 or 1 alpha regardless of dimWhenDisabled. With a list,
     * the alpha changes are added as animators for the caller to start; with null they are applied
     * at once. Only views visible now are included.
     */
    public void animateEnabled(boolean value, ArrayList<Animator> animators) {
        setEnabled(value);
        if (animators != null) {
            animators.add(ObjectAnimator.ofFloat(titleView, "alpha", value ? 1.0f : 0.5f));
            if (valueView.getVisibility() == VISIBLE) {
                animators.add(ObjectAnimator.ofFloat(valueView, "alpha", value ? 1.0f : 0.5f));
            }
            if (iconView.getVisibility() == VISIBLE) {
                animators.add(ObjectAnimator.ofFloat(iconView, "alpha", value ? 1.0f : 0.5f));
            }
        } else {
            titleView.setAlpha(value ? 1.0f : 0.5f);
            if (valueView.getVisibility() == VISIBLE) {
                valueView.setAlpha(value ? 1.0f : 0.5f);
            }
            if (iconView.getVisibility() == VISIBLE) {
                iconView.setAlpha(value ? 1.0f : 0.5f);
            }
        }
    }

    /**
     * Same effect as setCellHeight.
     */
    public void setRowHeight(int height) {
        cellHeight = height;
        requestLayout();
    }

    public void setIconDrawable(Drawable drawable) {
        if (drawable != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(drawable);
        } else {
            iconView.setVisibility(INVISIBLE);
        }
    }

    public void setTitleIcon(int resId) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        titleView.setCompoundDrawablePadding(AndroidUtilities.dp(16));
    }

    /**
     * mutate keeps the color filter on this drawable instance, so other users of the same resource
     * stay untinted.
     */
    public void setTitleIconTinted(int resId, int color) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        titleView.setCompoundDrawablePadding(AndroidUtilities.dp(16));

        Drawable drawable = titleView.getCompoundDrawables()[0];
        if (drawable != null) {
            drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * FrameLayout lays out all children first; the badge and detail positions are then overridden.
     * The badge goes 10dp past the title's right edge, centered vertically by its 4dp measured
     * height.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int textX = titleView.getRight() + AndroidUtilities.dp(10);
        int textY = (bottom - top - badgeView.getMeasuredHeight()) / 2;
        badgeView.layout(textX, textY, textX + badgeView.getMeasuredWidth(), textY + badgeView.getMeasuredHeight());

        // The detail text starts at the title's measured width plus 32dp, the same 32dp gap
        // onMeasure subtracts after the title.
        if (detailView.getVisibility() == VISIBLE && !detailLayoutOverridden){
            int x = AndroidUtilities.dp(32) + titleView.getMeasuredWidth();
            int y = (bottom - top - detailView.getMeasuredHeight()) / 2;
            detailView.layout(x, y, x + right - left, y + detailView.getMeasuredHeight());
        }
    }

    /**
     * Width comes from the parent, height is cellHeight plus one pixel with a divider. Children
     * that are VISIBLE are measured by hand, each taking its share from width, so detailView,
     * measured last, gets what remains minus 20dp. Example with 1dp = 1px: parent 400, no padding
     * gives width 366; a 24px icon gives widthBesideIcon 322; with value hidden the title is
     * offered 366, and a 100px title leaves 366 - 132 = 234.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), cellHeight + (drawDivider ? 1 : 0));

        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - AndroidUtilities.dp(34);
        // width left beside the icon; only carried on to the title when the value is shown
        int widthBesideIcon = width;
        if (iconView.getVisibility() == VISIBLE) {
            iconView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            widthBesideIcon = width - (iconView.getMeasuredWidth() + AndroidUtilities.dp(20));
        }
        if (arrowView.getVisibility() == VISIBLE) {
            arrowView.measure(MeasureSpec.makeMeasureSpec(widthBesideIcon, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }

        if (dotCounterView.getVisibility() == VISIBLE) {
            dotCounterView.measure(MeasureSpec.makeMeasureSpec(widthBesideIcon, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }

        if (valueView.getVisibility() == VISIBLE) {
            valueView.measure(MeasureSpec.makeMeasureSpec(widthBesideIcon, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
            width = widthBesideIcon - (valueView.getMeasuredWidth() - AndroidUtilities.dp(8));
        }
        if (titleView.getVisibility() == VISIBLE) {
            titleView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            width -= titleView.getMeasuredWidth() + AndroidUtilities.dp(32);
        }
        if (sectionLayout.getVisibility() == VISIBLE) {
            sectionLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
            width -= sectionLayout.getMeasuredWidth() + AndroidUtilities.dp(32);
        }
        // The badge is measured as a 4dp square even while hidden, so onLayout can always use its
        // size.
        badgeView.measure(MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(4), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(4), MeasureSpec.EXACTLY));
        if (avatarView.getVisibility() == VISIBLE) {
            avatarView.measure(MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(30), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(30), MeasureSpec.EXACTLY));
            width -= AndroidUtilities.dp(30 + 10);
        }

        // Checking avatarView1 for null covers all three slots and avatarRow, which are created
        // together; the row is capped at 80dp wide and fixed at 20dp tall.
        if (avatarView1 != null && (avatarView1.getVisibility() == VISIBLE || avatarView2.getVisibility() == VISIBLE || avatarView3.getVisibility() == VISIBLE)) {
            avatarRow.measure(MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(80), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(20), MeasureSpec.EXACTLY));
            width -= avatarRow.getMeasuredWidth();
        }

        if (detailView.getVisibility() == VISIBLE){
            detailView.measure(MeasureSpec.makeMeasureSpec(width - AndroidUtilities.dp(20), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }
}
