package org.normebex.ui.chat;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.g0_2;

import java.util.ArrayList;
import app.messenger.android.client.R;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.BuildVars;
import org.normebex.messenger.DialogTexts;
import org.normebex.messenger.Emoji;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.FragmentFactory;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserDetailInfo;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.StatusTextCell;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.ProfileInfoUpdater;
import org.normebex.ui.components.VerifiedDrawable;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.moment.db.dbmodel.SettingDM;

public class UserProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private TextView onlineTextView;
    /**
     * Chooses the popup placement: above or below the button when true, otherwise a plain
     * drop-down.
     */
    boolean isFullyLoaded;
    private TextView badgeView;
    private int addContactRow;
    private int addToContactsRow;
    private AuthTypes.UserFull userFullInfo;
    private eightbitlab.com.blurview.h_2 blurView;
    private StatusTextCell statusCell;
    private AvatarDrawable avatarDrawable;
    ProfileInfoUpdater actionButtons;
    private TLRPC.EncryptedChat chatInfo;
    private int phoneRow;
    private int blockUserRow;
    private int nameInfoRow;
    private ProfileBackgroundView headerView;
    private ActionButtonsView optionsLayout;
    private int userId;
    private boolean isChatProfile;
    private int iconRow;
    private int contactRequestRow;
    private int mobileRow;
    private int timezoneRow;
    private int contentWidth;
    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    private int messageTtlRow;
    private SettingDM settings;
    private int commonGroupsRow;
    private int momentsRow;
    private int pendingRequestRow;
    private ActionBarPopupWindow actionPopup;
    private TLRPC.ChannelParticipant botInfo;
    private int aboutRow;
    private int encryptedChatRow;
    private ActionButtonsView.ActionButton headerState;
    private TLRPC.User user;
    private int introductionRow;
    private int deleteRow;
    private int copyRow;
    private int topPaddingRow;
    /**
     * Id of the menu action in progress. 0 means none, and 5 keeps the popup state when it closes.
     */
    private int pendingAction;
    private int bottomRow;
    private int infoStartRow;
    private Point screenSize;
    private int usernameRow;
    private int infoEndRow;
    private boolean canAddToContacts;
    private boolean isNotifyMenuShowing;
    private ActionBarMenuItem menuItem;
    private int addToGroupRow;
    private boolean hasProfileOptions;
    private int chatRow;
    RecyclerListView listView;
    g0_2 layoutManager;
    private int avatarRow;
    ProfileAdapter adapter;
    AvatarImageView avatarImage;
    private int headerOffset;
    private int contactCardRow;
    private TextView titleView;
    private int editNoteRow;
    private int encryptionKeyRow;
    private TextView subtitleView;
    private boolean isCallEnabled = false;
    int rowCount = 0;
    private boolean isDeleteEnabled = true;
    private boolean hideAddAndBlockButtons;
    private boolean headerChanged;
    private TextPaint namePaint;

    /**
     * Pressing the same button again closes an open popup instead of reopening it. A null
     * sourceView toggles mute for the dialog instead of showing a menu.
     */
    private void showActionMenu(View sourceView) {
        if (popupLayout == null) {
            return;
        }
        PopupWindow x_popup = actionPopup;
        if (x_popup != null && x_popup.isShowing()) {
            actionPopup.dismiss();
            return;
        }
        // The popup window and its listeners are built once and reused on later calls.
        if (actionPopup == null) {
            actionPopup = new ActionBarPopupWindow(popupLayout, -2, -2);
            actionPopup.setAnimationStyle(R.style.PopupWindowAnimation);
            actionPopup.setAnimationEnabled(true);
            actionPopup.setOutsideTouchable(true);
            actionPopup.setClippingEnabled(true);
            actionPopup.setInputMethodMode(ActionBarPopupWindow.INPUT_METHOD_NOT_NEEDED);
            actionPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            popupLayout.measure(View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST));
            actionPopup.getContentView().setFocusableInTouchMode(true);
            actionPopup.setOnCloseListener(new ActionBarPopupWindow.OnCloseListener() {
                @Override
                public void onClose() {
                    // Action 5 is the custom-notifications option. While it is pending, closing
                    // the popup keeps the dimmed options, the menu flag and the pending action.
                    if (pendingAction != 5) {
                        setOptionsAlpha(1.0f);
                        isNotifyMenuShowing = false;
                        pendingAction = 0;
                    }
                }
            });
            actionPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keycode, KeyEvent keyevent) {
                    // Only the first key-up of the menu key closes the popup. Repeats and key-down
                    // pass through.
                    if (keycode == KeyEvent.KEYCODE_MENU && keyevent.getRepeatCount() == 0 && keyevent.getAction() == KeyEvent.ACTION_UP) {
                        if (actionPopup != null && actionPopup.isShowing()) {
                            actionPopup.dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        // Measured on every show because the menu items can be replaced between shows. The height
        // is needed to place the popup above the button.
        popupLayout.measure(View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST));
        actionPopup.setFocusable(true);
        int[] location = new int[2];
        if (sourceView != null) {
            sourceView.getLocationOnScreen(location);
            if (isFullyLoaded) {
                // A button in the top half of the screen gets the popup below it, offset 32dp.
                // Lower buttons get it above, using the measured popup height.
                if (location[1] < screenSize.y / 2) {
                    actionPopup.setAnimationStyle(R.style.PopupWindowAnimation);
                    actionPopup.showAtLocation(sourceView, 0, location[0] + sourceView.getMeasuredWidth() / 2, location[1]+ sourceView.getMeasuredHeight() + AndroidUtilities.dp(32));
                } else {
                    actionPopup.setAnimationStyle(R.style.LeftAndBottomPopupWindowAnimation);
                    actionPopup.showAtLocation(sourceView, 0, location[0] + sourceView.getMeasuredWidth() / 2,
                            location[1] - popupLayout.getMeasuredHeight() - sourceView.getMeasuredHeight());
                }
            } else {
                optionsLayout.getLocationOnScreen(location);
                actionPopup.setAnimationStyle(R.style.PopupWindowAnimation);
                actionPopup.showAsDropDown(sourceView, sourceView.getMeasuredWidth() / 4, 0);
            }

            actionPopup.startAnimation();
        } else {
            if (getNotificationsController().isMuted(userId)) {
                getMessagesController().unmuteDialog(userId);
            } else {
                getMessagesController().muteDialog(userId);
            }
            // Refreshes button 0 so it reflects the new mute state.
            optionsLayout.updateButton(0);
        }
    }

    private void refreshList(){
        adapter.notifyDataSetChanged();
    }

    private void confirmSecretChat() {
        // A nonzero id means a secret chat already exists, so it is opened instead of asking to
        // start one.
        int chatId = getMessagesController().getEncryptedChatId(userId);
        if(chatId != 0) {
            Bundle args = new Bundle();
            args.putInt("enc_id", chatId);
            if (getMessagesController().checkCanOpenChat(args, this)) {
                getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
                BaseFragment fragment = FragmentFactory.createChatFragment(getNotificationCenter(), NotificationCenter.closeChats, new Object[0], args);
                presentFragment(fragment, true);
                // Deleting is turned off once the secret chat has been opened from here.
                this.isDeleteEnabled = false;
            }
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        // applies the dialog texts to the builder and returns the label of the positive button
        builder.setPositiveButton(DialogTexts.applyTexts("AreYouSureSecretChat", R.string.AreYouSureSecretChat, builder, "AppName", R.string.AppName, "OK", R.string.OK), (dialogInterface, i) -> onSecretChatConfirmed(dialogInterface, i));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    private void updateSettings(SettingDM settings) {
        this.settings = settings;
        if (listView != null && adapter != null) {
            // Posted to the list so the refresh runs in a later pass instead of immediately.
            // Nothing happens before the list and adapter exist.
            listView.post(this::refreshList);
        }
    }

    private void showNotificationMenu() {
        popupLayout.removeInnerViews();
        hasProfileOptions = true;
        addOptionRow(0, R.drawable.icon_dropdown_menu_unmute, LocaleController.getString("TurnOnNotifications", R.string.TurnOnNotifications));
        addOptionRow(2, R.drawable.icon_dropdown_menu_mute_1h, LocaleController.formatString("MuteFor", R.string.MuteFor, LocaleController.formatPluralString("Hours", 1)));
        addOptionRow(3, R.drawable.icon_dropdown_menu_mute_2d, LocaleController.formatString("MuteFor", R.string.MuteFor, LocaleController.formatPluralString("Days", 2)));
        addOptionRow(4, R.drawable.icon_dropdown_menu_mute, LocaleController.getString("CloseNotifyPermanent", R.string.CloseNotifyPermanent));
        addOptionRow(5, R.drawable.icon_dropdown_menu_mute_set, LocaleController.getString("NotificationsCustom", R.string.NotificationsCustom));
        // Assumes action buttons sit at child index twice their position in actionIds. If action 0
        // is missing, indexOf gives -1, getChildAt(-2) returns null, and showActionMenu then
        // toggles mute instead of opening this menu.
        headerState = (ActionButtonsView.ActionButton) optionsLayout.getChildAt(optionsLayout.actionIds.indexOf(0) * 2);
        isNotifyMenuShowing = true;

        // "Turn on notifications" is offered only while notifications are off.
        if (getNotificationsController().isNotifyEnabled(userId)) {
            popupLayout.getItem(0).setVisibility(View.GONE);
        } else {
            popupLayout.getItem(0).setVisibility(View.VISIBLE);
        }
        showActionMenu(headerState);
    }

    /**
     * Unlike updateSettings, this notifies the adapter immediately on the calling thread.
     */
    private void applySettings(SettingDM setting) {
        this.settings = setting;

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Errors are written only when logging is enabled in the build.
     */
    private static void logError(Throwable error) {
        if(BuildVars.LOGS_ENABLED) {
            FileLog.e(error);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateProfileInfo() {
        // Does nothing until the header views exist.
        if (avatarImage == null || titleView == null) {
            return;
        }

        //判断网络连接
        headerChanged = true;
        // Subtitle per connection state: 2 waiting for network, 1 connecting, 5 updating, 4
        // connecting to proxy. Any other state leaves it null, so the presence status is shown
        // instead.
        int connectState = getConnectionsManager().getConnectionState();
        String subtitle = null;
        if(connectState == 2) {
            subtitle = LocaleController.getString("WaitingForNetwork", R.string.WaitingForNetwork);
        } else if (connectState == 1) {
            subtitle = LocaleController.getString("Connecting", R.string.Connecting);
        } else if (connectState == 5) {
            subtitle = LocaleController.getString("Updating", R.string.Updating);
        } else if (connectState == 4) {
            subtitle = LocaleController.getString("ConnectingToProxy", R.string.ConnectingToProxy);
        }

        if (userId != 0) {
            TLRPC.User user = getMessagesController().getUser(userId);
            // The profile closes when the user is not in the cache.
            if (user == null) {
                finishProfile();
                return;
            }

            TLRPC.FileLocation photoFile = UserObjectUtils.getPhoto(user, false);
            TLRPC.FileLocation newBigPhoto = UserObjectUtils.getPhoto(user, true);
            avatarDrawable.setInfo(user);
            avatarImage.setImage(photoFile, "50_50", avatarDrawable);

            String username = "" + UserObjectUtils.getUserName(user, true);
            String status;
            if(user.id == getUserConfig().getClientUserId()){//当前登录用户
                status = LocaleController.formatUserStatus(currentAccount, user);
            } else if(this.user.bot) {
                status = LocaleController.getString("robot", R.string.ChatRobot);
            } else {
                status = LocaleController.formatUserStatus(currentAccount, user);
            }

            // The title font size is reset only when the displayed name changes.
            if (!(titleView.getText().equals(username))) {
                titleView.setText(username);
                namePaint.setTextSize(AndroidUtilities.dpf(AndroidUtilities.scaleFont(32)));
            }

            // The subtitle name comes from the detail extension first, otherwise from the local
            // contact matching the first phone number.
            String nic_phone = null;
            if(userFullInfo != null && userFullInfo.userDetailInfo != null && !TextUtils.isEmpty(userFullInfo.userDetailInfo.getExtension())) {
                nic_phone = userFullInfo.userDetailInfo.getExtension();
            } else {
                if (UserObjectUtils.hasPhone(user)) {//手机号
                    String[] phones = AndroidUtilities.splitPhoneNumbers(user.phone);
                    if(phones != null && phones.length > 0){
                        String phone = phones[0];
                        org.normebex.ui.Contact.ContactInfo contactInfo = AndroidUtilities.findContact(phone);
                        if(contactInfo != null) {
                            nic_phone = contactInfo.getName();
                        }
                    }
                }
            }

            // When no name is found, or the user is a bot, the subtitle keeps its current text and
            // visibility.
            if(!TextUtils.isEmpty(nic_phone) && !this.user.bot) {
                CharSequence sequence = Emoji.replaceEmoji(
                    AndroidUtilities.formatDisplayName(nic_phone),
                    subtitleView.getPaint().getFontMetricsInt(),
                    AndroidUtilities.dp(20),
                    false);

                if(sequence != null) {
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(sequence + "");
                } else {
                    subtitleView.setVisibility(View.GONE);
                }

            }

            SpannableStringBuilder badge = new SpannableStringBuilder();
            // A connection-state message takes precedence over the online status.
            if(subtitle != null) {
                badge.append(subtitle);
            } else {
                badge.append(status);
            }
            onlineTextView.setText(badge);

            Drawable left_icon = null;
            Drawable right_icon = null;
            if(chatInfo != null) {
                left_icon = Theme.lockDrawable;
            }
            if(user.verified || (this.user.bot && this.user.id % 1000 == 0) || this.user.id == 10100822) {
                right_icon = new VerifiedDrawable(Theme.verifiedDrawable, Theme.verifiedCheckDrawable);
                right_icon.setBounds(0, 0, right_icon.getIntrinsicWidth(), right_icon.getIntrinsicHeight());
            }
            // The premium icon replaces the verified icon when both apply.
            if(user.premium) {
                right_icon = getContext().getResources().getDrawable(R.drawable.icon_setting_sign_vip);
                right_icon.setBounds(0, 0, AndroidUtilities.dp(20), AndroidUtilities.dp(20));
            }
            if(left_icon != null) {
                left_icon.setBounds(0, 0, left_icon.getIntrinsicWidth(), left_icon.getIntrinsicHeight());
                titleView.setCompoundDrawables(left_icon, null, null, null);
            }

            if(right_icon != null) {
                titleView.setCompoundDrawables(null, null, right_icon, null);
                titleView.setCompoundDrawablePadding(AndroidUtilities.dp(2));
            }

            // The small avatar is hidden while the photo viewer shows this user's large photo.
            avatarImage.getImageReceiver().setVisible(!PhotoViewer.getInstance().isShowingImage(newBigPhoto), false);

            // The star badge is updated only for users with detail info who are neither bots nor
            // deleted. Otherwise it keeps its current state.
            if (userFullInfo != null && userFullInfo.userDetailInfo != null && getParentActivity() != null
                && !user.bot && !UserObjectUtils.isDeleted(user)) {
                Drawable emoji = AndroidUtilities.getStarSignDrawable(userFullInfo.userDetailInfo.getStarSign());
                long bd = userFullInfo.userDetailInfo.getStarCount();
                // The badge shows when there is a star count, a sign drawable, or both. The
                // rounded background is added only for a non-empty count text.
                if(bd != 0 || emoji != null) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setCompoundDrawablesWithIntrinsicBounds(emoji, null, null, null);
                    if(bd != 0) {
                        String bds = AndroidUtilities.formatStarCount(bd);
                        if(!bds.isEmpty()) {
                            ShapeDrawable drawable = Theme.createRoundRectDrawable(AndroidUtilities.dp(10), Theme.getColor("key_star_sign_text_bg"));
                            badgeView.setPadding(AndroidUtilities.dp(6), AndroidUtilities.dp(3), AndroidUtilities.dp(6), AndroidUtilities.dp(3));
                            badgeView.setBackground(drawable);
                            badgeView.setText(bds);
                        }
                        badgeView.setCompoundDrawablePadding(AndroidUtilities.dp(4));
                    }
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }

            if(UserObjectUtils.getStatus(currentAccount, this.user) != null) {
                statusCell.setVisibility(View.VISIBLE);
                AuthTypes.StickerSetInfo information = UserObjectUtils.getStatus(currentAccount, this.user);
                if(information != null) {
                    SpannableStringBuilder b = new SpannableStringBuilder();
                    b.append(getMessagesController().getStatusText(information));
                    statusCell.setStatus(information);
                    statusCell.getTextView().setMaxLines(1);
                    statusCell.getTextView().setEllipsize(TextUtils.TruncateAt.END);
                    statusCell.getTextView().setMaxWidth(contentWidth - AndroidUtilities.dp(60));
                    SpannableStringBuilder s = new SpannableStringBuilder(getMessagesController().getStatusText(information));
                    statusCell.setText(s);
                } else {
                    statusCell.setText(LocaleController.getString("Status", R.string.Status));
                }
            } else {
                statusCell.setVisibility(View.GONE);
            }

            actionButtons.update(getCachedUserInfo(), getUserInfoNoCache());
        }
        // Runs even when userId is 0, so the layout is still updated.
        updateScrollLayout();
    }

    public static void notifyParticipants(UserProfileActivity profileActivity, ArrayList dialogIds) {
        profileActivity.sendProfileToDialogs(dialogIds, 0);
    }

    /**
     * Response must be a ChannelParticipantResult. Any other type throws ClassCastException.
     */
    private void onParticipantLoaded(TlObject response) {
        botInfo = ((TLRPC.ChannelParticipantResult) response).participant;
        if (optionsLayout != null) {
            optionsLayout.updateButtons();
        }
    }

    /**
     * Rebuilds the row layout from scratch. Every row index is reset to -1, meaning "not shown",
     * and rowCount ends as the adapter's item count. Some row numbers are never assigned and act
     * as spacers or headers. Example: a contact with only a username and an about text and no
     * moments gets usernameRow 1, aboutRow 2, a spacer 3 and deleteRow 4, so rowCount is 5 and row
     * 0 stays free.
     */
    private void updateRows() {
        rowCount = 0;
        topPaddingRow = -1;
        editNoteRow = -1;
        nameInfoRow = -1;
        usernameRow = -1;
        messageTtlRow = -1;
        phoneRow = -1;
        mobileRow = -1;
        chatRow = -1;
        addToContactsRow = -1;
        addToGroupRow = -1;
        avatarRow = -1;
        contactCardRow = -1;
        encryptedChatRow = -1;
        commonGroupsRow = -1;
        copyRow = -1;
        momentsRow = -1;
        encryptionKeyRow = -1;
        addContactRow = -1;
        blockUserRow = -1;
        iconRow = -1;
        timezoneRow = -1;
        bottomRow = -1;
        pendingRequestRow = -1;
        deleteRow = -1;
        contactRequestRow = -1;
        aboutRow = -1;
        introductionRow = -1;

        // With no user id the list stays empty: rowCount is 0 and every row is -1.
        if(userId == 0) {
            return;
        }

        if(!isCallEnabled) {
            boolean has_username_setting = user != null && !TextUtils.isEmpty(user.username);
            boolean has_phone_r_settings = user != null && user.mutual_contact && AndroidUtilities.hasFlag(user.flags2, 9) && UserObjectUtils.hasPhone(user);
            boolean has_phone_setting = user != null && user.mutual_contact && UserObjectUtils.hasMobile(user);

            // The pre-increment skips row 0, so the first info row is 1.
            int firstRow = ++rowCount;
            // A chat profile of a non-contact shows only the moments and request rows. It returns
            // before the full info is loaded and before deleteRow is set.
            if(user != null && isChatProfile && !user.contact) {
                if(!UserObjectUtils.isDeleted(user) && canAddToContacts) {
                    momentsRow = rowCount ++;
                }
                contactRequestRow = rowCount ++;
                return;
            }

            infoStartRow = firstRow;
            if(has_phone_r_settings) {
                phoneRow = rowCount ++;
            }
            if(has_phone_setting) {
                mobileRow = rowCount ++;
            }
            if(has_username_setting) {
                usernameRow = rowCount ++;
            }

            if(userFullInfo != null && user.contact && UserObjectUtils.hasNameInfo(userFullInfo.userNameInfo)) {
                nameInfoRow = rowCount ++;
            }

            // Every rebuild also asks for this user's full info.
            getMessagesController().loadUserInfo(user);
            if(userFullInfo != null) {
                UserDetailInfo detailInfo = userFullInfo.userDetailInfo;
                if(detailInfo != null && user.contact) {
                    int ttl = detailInfo.getMessageTtl();
                    // A TTL of 0 or 10000 gets no row.
                    if(ttl != 0 && ttl != 10000) {
                        messageTtlRow = rowCount ++;
                    }
                }
            }

            if(userFullInfo != null && !TextUtils.isEmpty(userFullInfo.user_full.about)) {
                aboutRow = rowCount ++;
            }

            if(userFullInfo != null && !TextUtils.isEmpty(userFullInfo.user_full.introduction)) {
                introductionRow = rowCount ++;
            }

            // infoStartRow..infoEndRow spans the info rows just added. When none were added,
            // infoEndRow is infoStartRow - 1.
            infoEndRow = rowCount - 1;
            // each of the next blocks leaves one row free before its own rows
            if(user != null && !user.contact && !isChatProfile && !UserObjectUtils.isDeleted(user) && !hideAddAndBlockButtons) {
                addContactRow = ++rowCount;
                blockUserRow = ++rowCount;
                rowCount ++;
            }

            if(user != null && !UserObjectUtils.isDeleted(user) && canAddToContacts) {
                momentsRow = ++rowCount;
                rowCount ++;
            }

            if(chatInfo instanceof TLRPC.EncryptedChatWithKey) {
                encryptionKeyRow = ++rowCount;
                rowCount ++;
            }

            // Adds a spacer before the delete row only when something above it was shown.
            if(nameInfoRow != -1 || usernameRow != -1 || phoneRow != -1 || mobileRow != -1 || momentsRow != -1 || encryptionKeyRow != -1) {
                rowCount ++;
            }
            deleteRow = rowCount ++;
        } else {
            // This branch uses the logged-in account's user, not the profile's user field.
            TLRPC.User user = getUserConfig().getCurrentUser();
            boolean has_username_setting = user != null && !TextUtils.isEmpty(user.username);

            rowCount ++;
            if(has_username_setting) {
                usernameRow = rowCount ++;
            }
            if(UserObjectUtils.hasPhone(user)) {
                phoneRow = rowCount ++;
            }
            if(UserObjectUtils.hasMobile(user)) {
                mobileRow = rowCount ++;
            }
            if(user != null && !UserObjectUtils.isDeleted(user) && !user.bot && canAddToContacts) {
                momentsRow = rowCount ++;
            }

            if(usernameRow != -1 || phoneRow != -1 || mobileRow != -1 || momentsRow != -1) {
                rowCount ++;
            }

            deleteRow = rowCount ++;
        }
    }

    /**
     * Errors are ignored and a null response changes nothing. The result is handed to the UI
     * thread because it updates the option buttons.
     */
    private void onFullInfoReceived(TlObject response, TLRPC.RpcError error) {
        if (response != null) {
            AndroidUtilities.runOnUIThread(() -> onParticipantLoaded(response));
        }
    }
}
