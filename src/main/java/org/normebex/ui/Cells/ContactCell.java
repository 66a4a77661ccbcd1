/*
 * Renders one row of a contact list: a check box, a round avatar, a name with an optional nickname
 * line, and a small pill button whose label and colors depend on the contact's state. The
 * constructor builds the views once and mirrors their start offsets for right-to-left locales.
 * setContact or bindContact stores the contact and a copy of its name, then updateContent maps
 * that state onto the views. Callers attach behavior with setButtonClickListener and read back the
 * bound contact with getContact, and onMeasure fixes the row height at 64dp.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ContactsController;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.GeneralCheckBox;
import org.normebex.ui.components.LayoutHelper;

import w260fk.n922gf.e19tb.df20c.R;

public class ContactCell extends FrameLayout {

    private GeneralCheckBox checkBox;
    private BackupImageView avatarImage;
    private AvatarDrawable avatarDrawable;
    private TextView subtitleText;
    private TextView titleText;
    /**
     * The button's background, owned by this cell. updateContent recolors it in place, so the
     * button changes color without a new background being set.
     */
    private GradientDrawable buttonBackground = new GradientDrawable();
    private final TextView actionButton;
    private ContactsController.Contact contact;
    private CharSequence nameText;
    /**
     * Set by bindContact. When true the button shows the added state even if the contact's user is
     * not marked as a contact.
     */
    private boolean applied = false;

    public ContactCell(Context context) {
        super(context);
        checkBox = new GeneralCheckBox(context);
        // Offsets from the start edge are 11dp for the check box, 46dp for the avatar, and 94dp
        // for the text column and button. In right-to-left locales the same offsets are measured
        // from the right.
        addView(checkBox, LayoutHelper.createFrame(24, 24, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL, LocaleController.isRTL ? 0 : 11, 0, LocaleController.isRTL ? 11 : 0, 0));
        avatarDrawable = new AvatarDrawable();
        avatarDrawable.setTextSize(AndroidUtilities.dp(13));
        avatarImage = new BackupImageView(context);
        avatarImage.setRoundRadius(AndroidUtilities.dp(24));
        addView(avatarImage, LayoutHelper.createFrame(37, 37, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL, LocaleController.isRTL ? 0 : 46, 0, LocaleController.isRTL ? 46 : 0, 0));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        addView(layout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, LocaleController.isRTL ? 0 : 94, 0, LocaleController.isRTL ? 94 : 0, 0));

        LinearLayout linearLayout = new LinearLayout(context);
        // Zero width with weight 1 gives the text column all the space the fixed 57dp button
        // leaves, so long single-line names stay inside the column instead of pushing the button
        // out.
        layout.addView(linearLayout, LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1f, Gravity.CENTER_VERTICAL));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        titleText = new TextView(context);
        titleText.setMaxLines(1);
        titleText.setTextColor(Theme.getColor("key_global_general_text_color"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleText.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
        linearLayout.addView(titleText, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subtitleText = new TextView(context);
        subtitleText.setMaxLines(1);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subtitleText.setTextColor(0xffb2b2b2);
        subtitleText.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
        linearLayout.addView(subtitleText, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        actionButton = new TextView(context);
        actionButton.setMaxLines(1);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        buttonBackground.setCornerRadius(AndroidUtilities.dp(24));
        actionButton.setBackground(buttonBackground);
        layout.addView(actionButton, LayoutHelper.createLinear(57, 24, Gravity.NO_GRAVITY | Gravity.CENTER_VERTICAL, 7, 0, 7, 0));

        // Transparent bottom separator, indented past the avatar
        View view = new View(context);
        view.setBackgroundColor(0);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(1), Gravity.BOTTOM);
        layoutParams.setMargins(LocaleController.isRTL ? 0 : AndroidUtilities.dp(94), 0, LocaleController.isRTL ? AndroidUtilities.dp(94) : 0, 0);
        addView(view, layoutParams);

        setBackground(Theme.getSelectorDrawable(true));
    }

    public ContactsController.Contact getContact() {
        return contact;
    }

    public void clearAvatar() {
        avatarImage.getImageReceiver().clearImage();
    }

    public void setChecked(boolean checked, boolean animated) {
        checkBox.setChecked(checked, animated);
    }

    public void setButtonClickListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public void setContact(ContactsController.Contact contact) {
        bindContact(contact, false);
    }

    /**
     * Replaces the bound contact and refreshes the views at once. The name is read only here, so
     * later changes to it appear only after another bind. contact must be non-null, because
     * getName is called on it before any check.
     */
    public void bindContact(ContactsController.Contact contact, boolean applied) {
        this.contact = contact;
        this.nameText = contact.getName();
        this.applied = applied;
        updateContent();
    }


    /**
     * Returns without change when no contact is bound. It is public, so callers can run it again
     * to reapply the current state.
     */
    public void updateContent() {
        if (contact == null) return;
        if (nameText != null) {
            titleText.setText(nameText);
        } else {
            titleText.setText(contact.getName());
        }
        // Contacts with a record can be added; the rest can only be invited
        if (contact.contactRecord != null) {
            // For example, a user whose contact flag is false still shows the added state when the
            // caller bound it with applied set to true.
            if ((contact.user != null && contact.user.contact) || applied) {
                actionButton.setText(LocaleController.getString("Added", R.string.Added));
                buttonBackground.setColor(Theme.getColor("background_global"));
                actionButton.setTextColor(Theme.getColor("key_dayb2b2b2_night979799"));
            } else {
                actionButton.setText(LocaleController.getString("Add", R.string.Add));
                actionButton.setTextColor(Theme.getColor("text_white"));
                buttonBackground.setColor(Theme.getColor("key_global_theme_color"));
            }

            avatarDrawable.setInfo(contact.id, contact.firstName, contact.lastName, false);

            if (contact.user != null) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(LocaleController.getString("NickName", R.string.NickName) + ": " + ContactsController.formatName(contact.user.first_name, contact.user.last_name));
                // The drawable built from the contact's id and names serves as the placeholder for
                // this photo load.
                avatarImage.setImage(UserObjectUtils.getUserPhoto(contact.user, false), "50_50", avatarDrawable);
            } else {
                subtitleText.setVisibility(View.GONE);
                avatarImage.setImageDrawable(avatarDrawable);
            }

            // Only rows without a contact record show the check box. INVISIBLE hides it here, and
            // the avatar and text keep their fixed offsets either way.
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            actionButton.setText(LocaleController.getString("Invite", R.string.Invite));
            actionButton.setTextColor(Theme.getColor(Theme.key_featuredStickers_addButton));
            buttonBackground.setColor(Theme.getColor("key_nearbyGroup_add"));

            checkBox.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.GONE);

            avatarDrawable.setInfo(contact.id, contact.firstName, contact.lastName, false);
            // Invite-only rows get a light gray avatar.
            avatarDrawable.setColor(Color.LTGRAY);
            avatarImage.setImageDrawable(avatarDrawable);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply alpha to this row without an offscreen buffer.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super takes the width from the parent's spec, but the height is forced to 64dp whatever
        // the spec allows, so every row is the same size.
        setMeasuredDimension(getMeasuredWidth(), AndroidUtilities.dp(64));
    }
}
