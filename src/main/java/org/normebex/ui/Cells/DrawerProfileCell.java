/*
 * Shows a user's header at the top of a side drawer: avatar, name, formatted phone, a cloud
 * button, an expand arrow and a notification dot. The constructor inflates the layout from a
 * resource, then looks up and styles its views, and bindUser fills them from a user object.
 * setExpanded turns the arrow with a short rotation. Touch handling stops the parent from
 * intercepting gestures over the info area or cloud button, and the cell consumes every touch that
 * reaches it.
 */
package org.normebex.ui.Cells;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.normebex.PhoneFormat.PhoneFormat;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.myviews.DotCounterView;

import w260fk.n922gf.e19tb.df20c.R;

public class DrawerProfileCell extends FrameLayout {

    private BackupImageView avatarImage;
    private TextView nameText;
    private TextView phoneText;
    private DotCounterView promptDot;

    private ImageView arrowImage;
    private ObjectAnimator arrowAnimator;
    private View infoLayout;
    private ImageView cloudButton;
    private boolean expanded;

    /**
     * Scratch rectangle reused by isTouchInside, so hit tests allocate nothing per touch event.
     */
    private RectF touchRect = new RectF();

    public DrawerProfileCell(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.drawer_profile_cell_layout, this);

        setBackgroundColor(Theme.getColor("chats_menuTopShadow"));

        avatarImage = (BackupImageView) contentView.findViewById(R.id.avatarImage);
        avatarImage.getImageReceiver().setRoundRadius(AndroidUtilities.dp(35));

        cloudButton = (ImageView) contentView.findViewById(R.id.btnCloud);
        cloudButton.setColorFilter(Theme.getColor(Theme.key_featuredStickers_addButton));
        cloudButton.setImageDrawable(Theme.getTintedDrawable(context, R.drawable.icon_contactlist_clouddisk, Theme.getColor(Theme.key_featuredStickers_addButton)));

        nameText = (TextView) contentView.findViewById(R.id.tvName);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getSp(36));
        nameText.setLines(1);
        nameText.setTextColor(Theme.getColor("chats_leftMenuName"));
        nameText.setMaxLines(1);
        nameText.setSingleLine(true);
        nameText.setEllipsize(TextUtils.TruncateAt.END);

        phoneText = (TextView) contentView.findViewById(R.id.tvPhone);
        phoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getSp(26));
        phoneText.setTextColor(Theme.getColor("chats_leftMenuPhoneCats"));
        phoneText.setLines(1);
        phoneText.setMaxLines(1);
        phoneText.setSingleLine(true);

        arrowImage = (ImageView) contentView.findViewById(R.id.btnShowAccount);
        arrowImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        arrowImage.setImageResource(R.drawable.btn_group_info_arrow_30);
        arrowImage.setColorFilter(Theme.getColor("key_global_light_color"));

        infoLayout = contentView.findViewById(R.id.infoLayout);

        promptDot = (DotCounterView) contentView.findViewById(R.id.messagePromptDot);
    }

    /**
     * Creates the animator once and reuses it. start turns the arrow toward 180 degrees around the
     * X axis over 200ms, and reverse plays that same animation back.
     */
    private void animateArrow() {
        if (arrowAnimator == null) {
            arrowAnimator = ObjectAnimator.ofFloat(arrowImage, "rotationX", 180);
            arrowAnimator.setDuration(200);
        }
        if (expanded) {
            arrowAnimator.start();
        } else {
            arrowAnimator.reverse();
        }
    }

    private boolean isTouchInside(View view, MotionEvent event) {
        // The bounds are in the view's parent coordinates while the event is relative to this
        // cell, so the test lines up on screen when that parent sits at this cell's origin.
        touchRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return touchRect.contains(event.getX(), event.getY());
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setCloudClickListener(OnClickListener listener) {
        cloudButton.setOnClickListener(listener);
    }

    public void setExpanded(boolean value) {
        // Every call runs the animator, even when the value is unchanged.
        this.expanded = value;
        animateArrow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keep the parent from stealing touches aimed at the clickable areas
        getParent().requestDisallowInterceptTouchEvent(isTouchInside(infoLayout, ev) || isTouchInside(cloudButton, ev));
        // The flag is recomputed on each event, so once the finger leaves both areas the parent
        // may intercept again.
        return super.dispatchTouchEvent(ev);
    }

    public void setInfoClickListener(OnClickListener listener) {
        infoLayout.setOnClickListener(listener);
    }

    public void bindUser(TLRPC.User user) {
        // A null user is ignored, and the previous contents stay on screen.
        if (user == null) return;

        // Only the small photo is used. With no photo set, null is passed on to setImage.
        TLRPC.FileLocation photo = user.photo != null ? user.photo.photo_small : null;

        nameText.setText(UserObjectUtils.getFullName(user));

        if (!UserObjectUtils.hasValidPhone(user)) {
            phoneText.setVisibility(View.GONE);
        } else {
            phoneText.setVisibility(View.VISIBLE);
            // The stored number has no plus sign, so one is prefixed before formatting, and then
            // every hyphen becomes a space; a formatted "12-34" is shown as "12 34".
            String phone = "+" + user.phone;
            phone = PhoneFormat.getInstance().format(phone);
            phone = phone.replace("-", " ");
            phoneText.setText(phone);
        }

        // A new placeholder built from this user is made for each bind and used for the photo
        // load.
        AvatarDrawable avatarDrawable = new AvatarDrawable(user, false);
        avatarImage.setImage(photo, "50_50", avatarDrawable);
    }

    public void setPromptDotVisible(boolean show) {
        if (show) {
            promptDot.show();
        } else {
            promptDot.hide();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always reporting the event as handled makes this cell the target of the whole gesture,
        // so touches on its empty areas do not fall through to views behind it.
        super.onTouchEvent(event);
        return true;
    }
}
