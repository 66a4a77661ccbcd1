/*
 * Screen for viewing and editing the signed-in user's own profile, shown as a RecyclerView list.
 * assignRowPositions assigns the row positions and the inner ProfileAdapter maps them to cell
 * types. A tapped row either opens its own editor fragment or shows an in-place picker, and picker
 * results are kept in fragment fields: gender, pickedBirthDate, country, pendingAbout and
 * pendingIntro. Tapping Done calls saveProfile, which sends those fields in one profile-update
 * request; on success onAboutSaved updates the cached records and the selfUserInfo preference,
 * posts notifications and closes the screen. Avatar changes take a separate path from AvatarHelper
 * through uploadAvatar; createView must run before any adapter notification, and observers live
 * from onFragmentCreate until onFragmentDestroy.
 */
package org.normebex.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import app.messenger.client.android.R;

import org.normebex.PhoneFormat.PhoneFormat;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.Emoji;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.ImageReceiver;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.LocaleFormatter;
import org.normebex.messenger.MediaFileCache;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserAccounts;
import org.normebex.messenger.UserDetailInfo;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.messenger.config.AccountHolder;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.RequestDelegate;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.AccountCell;
import org.normebex.ui.Cells.ActionDetailCell;
import org.normebex.ui.Cells.EditTextLimitCell;
import org.normebex.ui.Cells.HeaderCell;
import org.normebex.ui.Cells.HintCell;
import org.normebex.ui.Cells.ListUtils;
import org.normebex.ui.Cells.ProfileAvatarCell;
import org.normebex.ui.Cells.TextDetailCell;
import org.normebex.ui.Cells.TextFieldCell;
import org.normebex.ui.Contact.ContactInfo;
import org.normebex.ui.components.AutoDeletePicker;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.AvatarHelper;
import org.normebex.ui.components.ActionCallback;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.DatePicker.DatePickerFactory;
import org.normebex.ui.components.DatePicker.DatePickerUtils;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.dialog.ProgressDialog;
import org.normebex.ui.components.dialog.qrcodeDialog.QRCodeBottomDialog;
import org.normebex.ui.settings.AboutEditFragment;
import org.normebex.ui.tatologin.LoginActivity;
import org.normebex.ui.userguidance.GuideItem;
import org.normebex.ui.userguidance.GuideRect;
import org.normebex.ui.userguidance.UserGuidance;

/**
 * 用户信息编辑
 */
public class ProfileEditFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private final static int CHOICE_VALUE = 1;
    // 性别文本选择
    private final String[] genderLabels = {
            LocaleController.getString("ProfileMan", R.string.ProfileMan),
            LocaleController.getString("ProfileWomen", R.string.ProfileWomen),
            LocaleController.getString("ProfileOther", R.string.ProfileOther)
    };
    // 选择的出生日期
    private String pickedBirthDate;
    // 显示的出生日期
    private String birthDate;
    // 性别，-1 表示未设置
    private int gender = -1;
    /**
     * Avatar card cell, assigned only when the adapter creates a view of type 8; onAvatarLoaded
     * copies the loaded bitmap into it whenever it exists.
     */
    private ProfileAvatarCell mineCell;
    /**
     * Round avatar image inside avatarContainer; its ImageReceiver feeds onAvatarLoaded, and the
     * photo viewer placeholder reads its window position, scale, orientation and bitmap.
     */
    private BackupImageView avatarView;
    /**
     * 头像相关帮助类
     */
    private AvatarHelper avatarHelper = new AvatarHelper();
    /**
     * Avatar drawable whose user info refreshAvatar updates on every call; createView's header
     * setup gives it a 28dp space.
     */
    AvatarDrawable avatarLoader = new AvatarDrawable();
    private RecyclerListView recyclerView;
    /**
     * Header view built once by buildAvatarHeader and handed out as the view for type 0; a view
     * can have only one parent, so the list relies on a single header row.
     */
    private FrameLayout avatarContainer;
    /**
     * Number of list rows, rebuilt from zero by assignRowPositions and returned by getItemCount.
     */
    int rowCount;
    private ProfileAdapter adapter;
    /**
     * Each row index below is either a position in the list or -1 when the row is absent;
     * assignRowPositions resets all of them to -1 before numbering, so an absent row never equals
     * an adapter position.
     */
    private int rowHeader;        // 头像
    private int rowIntro;         // 用户简介
    private int rowBio;           // 个性描述
    private int rowName;            // 名称
    private int rowUsername;        // 用户名
    private int rowPhone;           // 手机号码
    private int rowEmail;           // 邮箱
    private int rowGender;          // 性别
    private int rowBirth;           // 出生
	private int rowQrCode;          // 二维码
    private int rowStatus;        // 状态
    private int rowIntroHint;     // 用户简介说明
    private int rowStatusHint;    // 状态说明
    private int rowSignHint;      // 个性说明
    private int rowInfoHint;      // 头部说明提示
    private int rowSpacerTop;             // 头像卡片
    private int rowAccountHeader;
    /**
     * QR bottom sheet currently open, if any; both QR entry points build a sheet only while this
     * is null and clear it from the dismiss listener, so at most one sheet is shown at a time.
     */
    private QRCodeBottomDialog qrCodeDialog;
    private int rowLogout;
    /**
     * 指代需要显示的国籍位置
     */
    int rowArea;
    private AuthTypes.UserFull userInfoFilter = null;
    /**
     * Bio text typed in the edit cell, null until that cell's listener fires; saveProfile sends it
     * only when it differs from the server value.
     */
    private String pendingAbout;
    /**
     * Introduction text typed in its edit cell, null until edited; saveProfile compares it with
     * the server introduction the same way as the bio.
     */
    private String pendingIntro;
    /**
     * Maps a list position to an account id for account rows; onRowClicked switches to that
     * account, and the adapter binds an AccountCell and rounds the last one.
     */
    private SparseArray<Integer> accountViewIds = new SparseArray<>();
    /**
     * Positions drawn as thin section spacers (view type 2); cleared whenever positions are
     * reassigned.
     */
    private ArrayList<Integer> rowExtraIds = new ArrayList<>();

    /**
     * Dialog shown when the avatar card calls onOpen and dismissed by its onDismissed callback;
     * created in createView, so it is null before the view exists.
     */
    private ProgressDialog guideDialog;

    /**
     * Short country code chosen by the user or taken from the server detail info; when it is
     * empty, saves fall back to defaultCountry.
     */
    String country;

    /**
     * Country short name derived in createView from the dialing code of the user's phone number,
     * used when no country is set.
     */
    private String defaultCountry;

    /**
     * 头像预览相关信息
     */
    private PhotoViewer.PhotoPlaceholder photoViewerListener = new PhotoViewer.PhotoViewerCallback() {
        @Override
        public PhotoViewer.PhotoPlaceholderInfo getPlaceholder(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            if (fileLocation == null) {
                return null;
            }
            TLRPC.User user = getMessagesController().getUser(getUserConfig().getClientUserId());
            if (user != null && user.photo != null && user.photo.photo_big != null) {
                TLRPC.FileLocation photoBig = user.photo.photo_big;
                // A location counts as the same photo only when local id, volume id and dc id all
                // match; any other photo gets no placeholder.
                if (photoBig.local_id == fileLocation.local_id && photoBig.volume_id == fileLocation.volume_id && photoBig.dc_id == fileLocation.dc_id) {
                    // The window coordinates of avatarView become the placeholder origin;
                    // stubIndex -1, the view's current scale and orientation and the bitmap
                    // already shown are passed along.
                    int[] coordinate = new int[2];
                    avatarView.getLocationInWindow(coordinate);
                    PhotoViewer.PhotoPlaceholderInfo object = new PhotoViewer.PhotoPlaceholderInfo();
                    object.x = coordinate[0];
                    object.y = coordinate[1];
                    object.parentView = avatarView;
                    object.imageReceiver = avatarView.getImageReceiver();
                    object.ownerId = getUserConfig().getClientUserId();
                    object.bitmap = object.imageReceiver.getBitmap();
                    object.stubIndex = -1;
                    object.orientation = avatarView.getImageReceiver().getImageOrientation();
                    object.scale = avatarView.getScaleX();
                    return object;
                }
            }
            return null;
        }
    };

    /**
     * Static click handler that ignores the event, for dialog buttons that need a listener but no
     * action.
     */
    public static void noOpClick(DialogInterface dialog, int which) {
        // 什么也不做
    }

    /**
     * Records guide 10 as shown for this activity and posts GUIDE_DISMISSED, so both guide items
     * and the overlay's own callback end the guidance the same way.
     */
    private void showProfileGuide() {
        UserGuidance.markShown(getParentActivity(), 10);
        getNotificationCenter().postNotificationName(NotificationCenter.GUIDE_DISMISSED);

    }
    /**
     * Builds the header: a 92dp round avatar centred at the top with 24dp above and 20dp below,
     * and the set-avatar label 120dp down. It must run before refreshAvatar and before the adapter
     * creates its type 0 row, since both use avatarView and avatarContainer.
     */
    private void buildAvatarHeader(Context context) {
        avatarLoader.setSpace(AndroidUtilities.dp(28));

        avatarContainer = new FrameLayout(context);
        avatarView = new BackupImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(50));
        avatarView.setPivotX(0);
        avatarView.setPivotY(0);
        avatarView.getImageReceiver().setDelegate((imageReceiver, set, thumb) -> onAvatarLoaded(imageReceiver, set, thumb));
        avatarContainer.addView(avatarView, LayoutHelper.createFrame(92, 92, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 24, 0, 20));
        avatarView.setOnClickListener(this::onAvatarClick);

        ImageView iconView = new ImageView(context);
        iconView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        iconView.setColorFilter(Theme.getColor("key_global_theme_color"));
        iconView.setImageResource(R.drawable.icon_mine_camera);
        iconView.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(20), Color.WHITE));
        iconView.setElevation(AndroidUtilities.dp(4));

        final TextView textView = new TextView(context);
        textView.setTextColor(Theme.getColor(Theme.KEY_TEXT_COLOR));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setText(LocaleController.getString("set_avatar", R.string.set_avatar));
        avatarContainer.addView(textView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 120, 0, 10));
    }

    /**
     * Builds the extra-info map from the displayed values. birth_date is parsed from birthDate
     * when set, gender is added when not -1, and country_short2 comes from country or else
     * defaultCountry. saveProfile builds the same keys itself but prefers pickedBirthDate.
     */
    private HashMap<String, Object> collectUserInfoMap() {
        HashMap<String, Object> map = new HashMap<>();

        if (!TextUtils.isEmpty(this.birthDate)) {
            map.put("birth_date", DatePickerUtils.parseDate(birthDate));
        }

        if (gender != -1) {
            map.put("gender", gender);
        }

        if (!TextUtils.isEmpty(country)) {
            map.put("country_short2", country);
        } else {
            map.put("country_short2", defaultCountry);
        }
        return map;
    }

    /**
     * Image receiver callback: whenever the avatar image changes, its bitmap is copied into the
     * avatar card if that cell exists.
     */
    private void onAvatarLoaded(ImageReceiver imageReceiver, boolean set, boolean thumb) {
        if (mineCell != null) {
            mineCell.setAvatarBitmap(imageReceiver.getBitmap());
        }
    }

    private void onAvatarClick(View view) {
        showAvatarMenu();
    }

    /**
     * Dismiss listener for the QR sheet opened from the list row; clearing the field lets the next
     * tap build a new sheet.
     */
    private void clearQrCodeDialog() {
        this.qrCodeDialog = null;
    }

    /**
     * Routes a row tap by comparing the position with each row index. Logout is checked first so
     * it still works while the session is locked; every other row is ignored in that state.
     */
    private void onRowClicked(View view, final int position) {
        if (rowLogout == position) {
            showLogoutDialog();
            return;
        }
        if (getUserConfig().isSessionLocked()) {
            return;
        }
        if (position == rowUsername) {
            presentFragment(new UsernameEditFragment());
        } else if (position == rowName) {
            AuthTypes.UserFull userFull = getMessagesController().getUserFull();
            if (userFull != null) {
                presentFragment(new NameEditFragment());
            }
        } else if (position == rowPhone) {
            // The phone row opens AccountInfoActivity only when phone binding is enabled, matching
            // the isEnabled rule in the adapter.
            if (MessagesController.phoneBindingEnabled) {
                presentFragment(new AccountInfoActivity(0));
            }
        } else if (position == rowEmail) {
            // The email row opens the binding screen only while no email is bound; once one is
            // bound, tapping it does nothing.
            if (!getUserConfig().isEmailBound()) {
                presentFragment(new AccountInfoActivity(5));
            }
        } else if (rowGender == position) {
            // 弹出性别选择
            showGenderPicker(Arrays.asList(genderLabels));
        } else if (rowBirth == position) {
            // 弹出生日
            AuthTypes.UserFull userFull = getMessagesController().getUserFull();
            // Date in seconds since the epoch, passed to DatePickerUtils.formatDate; the server
            // date is used when it is non-zero.
            long birthDate = 0L;

            if (userFull != null && userFull.userDetailInfo != null && userFull.userDetailInfo.getBirthDate() != 0L) {
                birthDate = userFull.userDetailInfo.getBirthDate();
            } else {
                // 日期选择器初始化使用 1990 年
                Calendar instance = Calendar.getInstance();
                // clear() drops the current time fields, so the fallback is midnight of 1 January
                // 1990 local time; dividing by 1000 turns milliseconds into the seconds used for
                // server dates.
                instance.clear();
                instance.set(Calendar.YEAR, 1990);
                instance.set(Calendar.MONTH, Calendar.JANUARY);
                instance.set(Calendar.DATE, 1);

                birthDate = instance.getTimeInMillis() / 1000L;
            }

            // The date is formatted, then split into year, month and day for showBirthPicker,
            // which reads them by index 0, 1 and 2.
            showBirthPicker(DatePickerUtils.splitDate("" + DatePickerUtils.formatDate(birthDate)));
        } else if (rowArea == position) {
            // 显示区号设置
            CountrySelectFragment fragment = new CountrySelectFragment(false);
            // The selected country replaces only the local field and refreshes the area row; it
            // reaches the server with the next save.
            fragment.setOnCountrySelectedListener(new CountrySelectFragment.OnCountrySelectedListener() {
                @Override
                public void onCountrySelected(ContactInfo contactInfo) {
                    country = contactInfo.shortCode;
                    notifyItemChanged(rowArea);
                }
            });
            presentFragment(fragment);
        } else if (rowStatus == position) {
            // 弹出状态设置
            presentFragment(new StatusEditFragment());
        } else if (rowQrCode == position) {
            // The QR row needs the permission state to allow it, otherwise only a toast is shown;
            // a new sheet is built only when none is open.
            if (getPermissionState().allowed) {
                if (this.qrCodeDialog == null) {
                    qrCodeDialog = new QRCodeBottomDialog.Builder()
                            .setFragment(this)
                            .setType(2)
                            .setMode(0)
                            .setAllowCopy(true)
                            .build();

                    qrCodeDialog.setDismissListener(this::clearQrCodeDialog);
                    qrCodeDialog.show();
                }
            } else {
                AndroidUtilities.showToast(
                        LocaleController.getString("qr_code_permission_denied", R.string.qr_code_permission_denied)
                );
            }
        } else if (accountViewIds.indexOfKey(position) >= 0) {
            // indexOfKey already found the key, but the stored value can still be null, so it is
            // checked before the cast to LaunchActivity and the account switch.
            Integer accountId = accountViewIds.get(position);
            if (accountId == null) {
                return;
            }
            ((LaunchActivity) getParentActivity()).switchAccount(accountId);
        }
    }

    /**
     * Sets the uploaded file as the new profile photo. On success it updates the user record's
     * photo and posts change notifications; on error it shows the RPC error for this request.
     */
    private void uploadAvatar(TLRPC.InputFile first, TLRPC.PhotoSizeBase smallSize, TLRPC.PhotoSizeBase secondSize) {

        TLRPC.UploadProfilePhoto request = new TLRPC.UploadProfilePhoto();
        request.file = first;
        // The callback runs off the UI thread, so the notifications and the config save are posted
        // back with runOnUIThread.
        getConnectionsManager().sendRequest(request, new RequestDelegate() {
            @Override
            public void run(TlObject response, final TLRPC.RpcError error) {
                if (error == null) {
                    // The user is read from the controller cache. If it is missing there, the
                    // config's current user is put into the cache; otherwise the cached user is
                    // stored as the config's current user. Without either, the photo update stops.
                    TLRPC.User user = getMessagesController().getUser(getUserConfig().getClientUserId());
                    if (user == null) {
                        user = getUserConfig().getCurrentUser();
                        if (user == null) {
                            return;
                        }
                        getMessagesController().putUser(user, false);
                    } else {
                        getUserConfig().setCurrentUser(user);
                    }
                    TLRPC.PhotoUploadResult result = (TLRPC.PhotoUploadResult) response;
                    ArrayList<TLRPC.PhotoSizeBase> sizes = result.photo.sizes;
                    // The small photo takes the size closest to 100 and the big photo a size for
                    // 1000; either lookup can return null, and then that location stays unset on
                    // the new photo object.
                    TLRPC.PhotoSizeBase smallSize = MediaFileCache.findClosestPhotoSize(sizes, 100);
                    TLRPC.PhotoSizeBase bigSize = MediaFileCache.findPhotoSize(sizes, 1000, false);
                    TLRPC.UserProfilePhoto photo = new TLRPC.UserProfilePhotoImpl();
                    user.photo = photo;
                    photo.photo_id = result.photo.id;
                    if (smallSize != null) {
                        photo.photo_small = smallSize.location;
                    }
                    if (bigSize != null) {
                        photo.photo_big = bigSize.location;
                    }
                    getMessagesStorage().markUserDirty(user.id);
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            getNotificationCenter().postNotificationName(NotificationCenter.USER_PROFILE_UPDATED, 1535);
                            getNotificationCenter().postNotificationName(NotificationCenter.PROFILE_SAVED);
                            getUserConfig().saveConfig(true);
                        }
                    });
                } else {
                    AutoDeletePicker.showError(getParentActivity(), error, null, request);
                }
            }
        });
    }

    private void refreshAdapter() {
        notifyAdapterChanged();
    }

    /**
     * Success path of saveProfile, run on the UI thread. It writes about, introduction and names
     * from the sent request into the cached records and rebuilds the detail info from the sent
     * map. It then caches the full info as JSON under selfUserInfo, posts notifications, commits
     * storage and closes the screen.
     */
    private void onAboutSaved(AlertDialog progressDialog,
                              TLRPC.User user,
                              AuthTypes.AccountUpdateProfile accountUpdateProfile,
                              HashMap map) {
        // The dismiss is wrapped so that a dialog whose window is already gone only logs the
        // exception instead of stopping the save handling.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            FileLog.logException(e);
        }
        // userFull stays null when no full info is cached; the USER_FULL_LOADED notification
        // further down is then skipped.
        TLRPC.UserFull userFull = null;
        AuthTypes.UserFull userInfo = getMessagesController().getUserFull();
        if (userInfo != null && userInfo.user_full != null) {
            userFull = userInfo.user_full;
            userFull.user = user;
            userFull.about = accountUpdateProfile.about;
            userFull.introduction = accountUpdateProfile.introduction;
        }

        TLRPC.User currentUser = getMessagesController().getUser(getUserConfig().getClientUserId());
        if (currentUser != null) {
            currentUser.first_name = accountUpdateProfile.first_name;
            currentUser.last_name = accountUpdateProfile.last_name;
        }
        getUserConfig().saveConfig(true);

        userInfo = getMessagesController().getUserFull();
        if (userInfo != null) {
            userInfo.user_full = userFull;
            UserDetailInfo userDetailInfo = userInfo.userDetailInfo;

            // Detail info is rebuilt only when one already existed. Missing keys default to 0 for
            // birth date and contact source and to 2 for gender, which the gender row shows as
            // Other. The casts expect the boxed long and int values saveProfile stored.
            if (userDetailInfo != null) {

                userDetailInfo = new UserDetailInfo(
                        // 出生日期
                        map.containsKey("birth_date") ? (long) map.get("birth_date") : 0L,
                        // 联系人来源
                        map.containsKey("contact_source") ? (int) map.get("contact_source") : 0,
                        // 性别
                        map.containsKey("gender") ? (int) map.get("gender") : 2,
                        // 国家号码
                        "" + map.get("country_short2")
                );

            }

            userInfo.userDetailInfo = userDetailInfo;

            if (null != userDetailInfo) {

                // 存储用户信息
                SharedPreferences.Editor editor = AccountHolder.Companion.getShared().getPreferences().edit();

                // The whole full-info object is serialized and stored under selfUserInfo; apply()
                // writes the preference asynchronously.
                String jsonUserInfo = AndroidUtilities.serializeUserFull(userInfo);

                // 缓存自己的信息，减少和服务器通信
                editor.putString("selfUserInfo", jsonUserInfo);

                editor.apply();
            }
        }
        // Both notifications fire even when nothing was cached; mask 1 in USER_PROFILE_UPDATED
        // makes didReceivedNotification refresh the avatar.
        getNotificationCenter().postNotificationName(NotificationCenter.PROFILE_SAVED);
        getNotificationCenter().postNotificationName(NotificationCenter.USER_PROFILE_UPDATED, 1);
        if (currentUser != null && userFull != null) {
            getNotificationCenter().postNotificationName(NotificationCenter.USER_FULL_LOADED, currentUser.id, userFull);
        }
        // Storage changes are committed before the fragment closes.
        getMessagesStorage().commitChanges();
        finishFragment();
    }

    /**
     * Error path: dismisses the progress dialog and maps the server's error text to a message.
     * ABOUT_TOO_LONG and ABOUT_INVALID must match exactly, CONTAINS_SENSITIVE_WORDS only as a
     * prefix, and anything else gets the generic update-failed text.
     */
    private void onAboutSaveError(AlertDialog progressDialog,
                                  TLRPC.RpcError error) {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            FileLog.logException(e);
        }
        String errorMessage;

        if (error.text.equals("ABOUT_TOO_LONG")) {
            errorMessage = LocaleController.getString("AboutLengTooLong", R.string.AboutLengTooLong);
        } else if (error.text.equals("ABOUT_INVALID")) {
            errorMessage = LocaleController.getString("AboutInvalid", R.string.AboutInvalid);
        } else if (error.text.startsWith("CONTAINS_SENSITIVE_WORDS")) {
            errorMessage = LocaleController.getString("SensitiveWords", R.string.SensitiveWords);
        } else {
            errorMessage = LocaleController.getString("AboutUpdateFailed", R.string.AboutUpdateFailed);
        }
        AutoDeletePicker.showMessage(getParentActivity(), this, errorMessage);
    }

    /**
     * Network callback for the profile update. It only picks the branch and hands the work to the
     * UI thread, since both handlers touch dialogs and views. On success the response is cast to a
     * user.
     */
    private void onSaveResult(final AlertDialog progressDialog,
                              final AuthTypes.AccountUpdateProfile accountUpdateProfile,
                              final HashMap map,
                              TlObject response,
                              final TLRPC.RpcError error) {

        if (error == null) {
            final TLRPC.User user = (TLRPC.User) response;
            AndroidUtilities.runOnUIThread(() -> onAboutSaved(progressDialog, user, accountUpdateProfile, map));
        } else {
            AndroidUtilities.runOnUIThread(() -> onAboutSaveError(progressDialog, error));
        }
    }

    /**
     * 无返回消息的点击
     */
    private static void noOpDialogClick(DialogInterface dialog, int which) {
        // 什么也不做
    }

    /**
     * Asks for confirmation before logging out and does nothing if the fragment has no activity.
     * Only the positive button calls logout(true); Cancel has no listener.
     */
    private void showLogoutDialog() {

        if (getParentActivity() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());

        // applyDialogTexts receives the builder together with the question, title and OK keys, and
        // its return value becomes the positive button's label.
        builder.setPositiveButton(
                LocaleFormatter.applyDialogTexts("TerminateSessionQuestion",
                        R.string.TerminateSessionQuestion, builder,
                        "TerminateSessionTitle",
                        R.string.TerminateSessionTitle,
                        "OK",
                        R.string.OK
                ),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getAccountController().logout(true);
                    }
                });
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);

        builder.setButtonColors(
                Theme.getColor("text_important"),
                Theme.getColor("dialogButton")
        );

        AlertDialog alertDialog = builder.create();
        alertDialog.setAutoDismiss(false);

        showDialog(alertDialog);
    }

    /**
     * Builds the avatar action sheet from two parallel lists: itemList holds the labels and idList
     * the action id at the same index, so the tapped index maps back through idList. With a photo
     * the entries are OpenPic (1), SelectPic (2) and DeleteHead (3). Without one only SelectPic
     * (2) is shown, so index 0 then means the gallery.
     */
    private void showAvatarMenu() {
        TLRPC.User user = getMessagesController().getUser(getUserConfig().getClientUserId());
        boolean hasPhoto = false;
        if (user != null && user.photo != null && user.photo.photo_big != null) {
            hasPhoto = true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());

        final ArrayList<String> itemList = new ArrayList<>();
        final ArrayList<Integer> idList = new ArrayList<>();

        if (hasPhoto) {
            ListUtils.addStringAndIntPair("OpenPic", R.string.OpenPic, itemList, 1, idList);
        }

        ListUtils.addStringAndIntPair("SelectPic", R.string.SelectPic, itemList, 2, idList);

        if (hasPhoto) {
            ListUtils.addStringAndIntPair("DeleteHead", R.string.DeleteHead, itemList, 3, idList);
        }

        // Captured by the click handler so the viewer opens only when the photo fields were
        // present, which also guards the user.photo access inside it.
        boolean needOpenPhoto = hasPhoto;  // 仅是内部处理选项定义

        builder.setItems(itemList.toArray(new CharSequence[itemList.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Integer id = idList.get(i);
                if (id == 0) {
                    // 打开相机
                    avatarHelper.openCamera();
                } else if (id == 1) {
                    // 打开照片
                    if (needOpenPhoto) {
                        PhotoViewer.getInstance().setParentActivity(getParentActivity());
                        PhotoViewer.getInstance().openPhoto(user.photo.photo_big, photoViewerListener);
                    }
                } else if (id == 2) {
                    // 打开图库
                    avatarHelper.openGallery();
                } else if (id == 3) {
                    // 删除头像
                    getMessagesController().deleteProfilePhoto(null);
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        showDialog(alertDialog);

        if (alertDialog != null) {
            alertDialog.applyDefaults();
        }
    }

    /**
     * Opens the bio editor and passes the current server bio under the sign key when one exists;
     * an empty bundle means the editor gets no starting text.
     */
    private void openSignEditor() {
        AuthTypes.UserFull userFull = getMessagesController().getUserFull();
        BaseFragment fragment = new AboutEditFragment();
        Bundle bundle = new Bundle();
        if (userFull != null && userFull.user_full != null && userFull.user_full.about != null) {
            bundle.putString("sign", userFull.user_full.about);
        }
        fragment.setArguments(bundle);
        presentFragment(fragment);
    }

    /**
     * 通知列表更改
     */
    private void notifyAdapterChanged() {
        // RecyclerView throws if it is told about changes while computing layout, so the
        // notification is skipped then; recyclerView must already exist, so this may only run
        // after createView.
        if (!recyclerView.isComputingLayout()) {
            RecyclerView.Adapter adapter = this.adapter;

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 通知某条内容改变
     */
    final void notifyItemChanged(int itemIndex) {
        // Same layout guard as notifyAdapterChanged, but only the row at itemIndex is rebound;
        // callers pass the row index fields.
        if (!recyclerView.isComputingLayout()) {
            RecyclerView.Adapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyItemChanged(itemIndex);
            }
        }
    }

    /**
     * Collects the edits and sends one profile update, doing nothing without an activity or cached
     * full info. Names are copied from the stored user, so this screen changes only bio,
     * introduction and the extra-info map.
     */
    private void saveProfile() {
        AuthTypes.UserFull userFull = getMessagesController().getUserFull();
        if (getParentActivity() == null || userFull == null) {
            return;
        }
        // The progress dialog cannot be closed by touch or back; only its Cancel button, added
        // below, closes it before the response arrives.
        final AlertDialog progressDialog = new AlertDialog(getParentActivity(), 1);
        progressDialog.setMessage(LocaleController.getString("Loading", R.string.Loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        TLRPC.User cinfo = getMessagesController().getUser(getUserConfig().getClientUserId());
        if (cinfo == null) {
            cinfo = getUserConfig().getCurrentUser();
        }

        final AuthTypes.AccountUpdateProfile accountUpdateProfile = new AuthTypes.AccountUpdateProfile();
        String currentAbout = userFull.user_full != null ? userFull.user_full.about : null;
        String currentIntro = userFull.user_full != null ? userFull.user_full.introduction : null;
        // The bio is sent as edited only when it differs from the server. For example,
        // pendingAbout "hi" against server "hello" sends "hi" with syncAbout2Moment true. An
        // untouched or equal value resends the server text with the flag false.
        if (pendingAbout != null && !TextUtils.equals(pendingAbout, currentAbout)) {
            accountUpdateProfile.about = pendingAbout;
            accountUpdateProfile.syncAbout2Moment = true;
        } else {
            accountUpdateProfile.about = currentAbout;
            accountUpdateProfile.syncAbout2Moment = false;
        }

        // The introduction follows the same rule as the bio but has no sync flag.
        if (pendingIntro != null && !TextUtils.equals(pendingIntro, currentIntro)) {
            accountUpdateProfile.introduction = pendingIntro;
        } else {
            accountUpdateProfile.introduction = currentIntro;
        }

        accountUpdateProfile.first_name = TextUtils.isEmpty(cinfo.first_name) ? "" : cinfo.first_name;
        accountUpdateProfile.last_name = TextUtils.isEmpty(cinfo.last_name) ? "" : cinfo.last_name;

        HashMap map = new HashMap();    // 保存用户扩充信息

        // A date picked in this session wins and the displayed birthDate is the fallback; with
        // neither set, birth_date is left out of the map.
        if (!TextUtils.isEmpty(pickedBirthDate)) {
            map.put("birth_date", DatePickerUtils.parseDate(pickedBirthDate));
        }

        if (TextUtils.isEmpty(pickedBirthDate) && !TextUtils.isEmpty(birthDate)) {
            map.put("birth_date", DatePickerUtils.parseDate(birthDate));
        }

        // contact_source is copied from the cached detail info so the save sends it back
        // unchanged.
        if (userFull.userDetailInfo != null) {
            map.put("contact_source", userFull.userDetailInfo.getContactSource());
        }

        if (gender != -1) {
            map.put("gender", gender);
        }

        // Same country rule as collectUserInfoMap: the chosen country, else the one derived from
        // the phone number.
        if (!TextUtils.isEmpty(country)) {
            map.put("country_short2", country);
        } else {
            map.put("country_short2", defaultCountry);
        }

        // The map travels as JSON text in the data field of a CaptchaAnswer object attached to the
        // request.
        TLRPC.CaptchaAnswer answer = new TLRPC.CaptchaAnswer();
        answer.data = new Gson().toJson(map);
        accountUpdateProfile.data = answer;

        // The request is bound to this fragment's classGuid, and its id is kept for the Cancel
        // button below.
        int requestId = getConnectionsManager().sendRequestWithFlags(accountUpdateProfile, (response, error) -> onSaveResult(progressDialog, accountUpdateProfile, map, response, error), 2);
        getConnectionsManager().bindRequestToGuid(requestId, classGuid);

        // Cancel aborts the pending request by id and then closes the dialog, with the dismiss
        // guarded like the others.
        progressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, LocaleController.getString("Cancel", R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getConnectionsManager().cancelRequest(requestId, true);
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    FileLog.logException(e);
                }
            }
        });
        progressDialog.show();
    }

    /**
     * 弹出性别选择框
     */
    private void showGenderPicker(final List<String> genderLabels) {

        showDialog(
                AutoDeletePicker.create(getContext(), genderLabels, new AutoDeletePicker.PickerListener() {
                    @Override
                    public void onSelected(int index) {

                        if (index != gender) {
                            gender = index;
                            notifyItemChanged(rowGender);
                        }
                    }

                    @Override
                    public void onClose() {
                        dismissCurrentDialog();
                    }
                }).build()
        );

    }

    /**
     * 显示生日选择框
     */
    private void showBirthPicker(List<Integer> birth) {
        try {
            DatePickerFactory.Builder builder = new DatePickerFactory.Builder(getParentActivity());
            builder.setListener(new DatePickerFactory.Listener() {
                @Override
                public void onDateSet(long date) {
                    // nothing to do
                }

                @Override
                public void onDateValuesSet(int[] dates) {
                    try {
                        // Builds a yyyy-MM-dd string with zero-padded month and day, for example
                        // values 1990, 3, 7 give 1990-03-07; the birth row then displays it and
                        // saveProfile sends it.
                        pickedBirthDate = dates[0] + "-" + (dates[1] > 9 ? dates[1] : ("0" + dates[1])) + "-" + (dates[2] > 9 ? dates[2] : ("0" + dates[2]));
                        notifyItemChanged(rowBirth);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    // nothing to do
                }
            });

            builder.setYear(birth.get(0))
                    .setMonth(birth.get(1) - 1)
                    .setDay(birth.get(2));

            DatePickerDialog pickerDialog = builder.build();
            // The positive button uses the DatePickerDialog itself as its listener, so the
            // dialog's own click handling applies the date; the negative button uses
            // DatePickerCancelListener.
            pickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
                    LocaleController.getString("Set", R.string.Set), pickerDialog);
            pickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
                    LocaleController.getString("Cancel", R.string.Cancel), new DatePickerCancelListener());

            pickerDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows the remaining characters as len minus the current length and recomputes this after
     * every edit. For example, len 70 with 12 characters typed shows 58, and typing past the limit
     * shows a negative number.
     */
    private void bindAboutCounter(final TextFieldCell cell, int len) {
        cell.setRightText("" + (len - cell.getInputField().length()));
        cell.getInputField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                cell.setRightText("" + (len - cell.getInputField().length()));
            }
        });
    }

    /**
     * Builds a two-step guidance overlay over the status row and the bio row, positioned from
     * avatarContainer's screen location, and does nothing without an activity. Each item opens its
     * editor and then calls showProfileGuide, and the overlay's own action callback calls it too.
     */
    private void showGuideOverlay() {
        if (getParentActivity() == null) {
            return;
        }
        ArrayList<GuideItem> items = new ArrayList<>(2);

        int[] location = new int[2];

        int headHeight = 0;

        // When the header exists, its screen position is read and the first rectangle starts 170dp
        // below it; otherwise location stays at 0,0 and headHeight at 0.
        if (avatarContainer != null) {
            avatarContainer.getLocationOnScreen(location);
            headHeight = AndroidUtilities.dp(170);
        }

        // 显示内容项
        int maxHeight = AndroidUtilities.getDisplaySize().x - 2 * (AndroidUtilities.dp(10) + location[0]);
        // maxHeight is the display width minus a margin of 10dp plus the header's x offset on each
        // side; for example, a 1080px display at density 3 with x 0 gives 1080 - 60 = 1020. Each
        // rectangle is 56dp tall.
        int itemHeight = AndroidUtilities.dp(56);

        GuideRect statusLabelRect = new GuideRect(AndroidUtilities.dp(10) + location[0], location[1] + headHeight, maxHeight, itemHeight);

        View.OnClickListener statusClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new StatusEditFragment());
                showProfileGuide();
            }
        };

        items.add(new GuideItem(null, statusClickListener, 1, statusLabelRect));
        // The bio rectangle sits 95dp below the bottom of the status rectangle, plus a further
        // 15dp when a status is set.
        GuideRect signatureLabelRect = new GuideRect(AndroidUtilities.dp(10) + location[0], statusLabelRect.getBottom() + AndroidUtilities.dp(95) + (getUserConfig().getStatusInfo() != null ? AndroidUtilities.dp(15) : 0), maxHeight, itemHeight);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignEditor();
                showProfileGuide();
            }
        };
        items.add(new GuideItem(null, clickListener, 1, signatureLabelRect));
        UserGuidance.show(getParentActivity(), getParentActivity(), items, new ActionCallback() {
            @Override
            public void onAction(Object... args) {
                showProfileGuide();
            }
        }, 10, 1);
    }

    /**
     * Resets every row index to -1, clears the spacer and account maps, numbers the rows in
     * display order and refreshes the adapter. With the phone row this gives header 0 through
     * logout 16 and rowCount 17. Without it rowPhone stays -1, email becomes 9 and rowCount 16.
     */
    private void assignRowPositions() {
        rowHeader = -1;
        rowStatus = -1;
        rowStatusHint = -1;
        rowBio = -1;

        rowSignHint = -1;
        rowSpacerTop = -1;
        rowName = -1;
        rowUsername = -1;
        rowPhone = -1;
        rowEmail = -1;
        rowGender = -1;
        rowBirth = -1;
        rowArea = -1;
        rowInfoHint = -1;

        rowQrCode = -1;
        rowAccountHeader = -1;
        rowLogout = -1;
        rowIntro = -1;
        rowIntroHint = -1;

        rowExtraIds.clear();
        accountViewIds.clear();
        rowCount = 0;
        rowHeader = rowCount++;

        rowStatus = rowCount++;
        rowStatusHint = rowCount++;
        rowBio = rowCount++;
        rowSignHint = rowCount++;
        rowIntro = rowCount++;
        rowIntroHint = rowCount++;
        rowName = rowCount++;
        rowUsername = rowCount++;
		
		// The phone row exists when the config allows editing the phone or binding is enabled;
		// without it, every later row moves up by one position.
		if (getUserConfig().isPhoneEditable() || MessagesController.phoneBindingEnabled) {
            rowPhone = rowCount++;
        }
		
        rowEmail = rowCount++;
        rowGender = rowCount++;
        rowBirth = rowCount++;
        rowArea = rowCount++;
        rowInfoHint = rowCount++;
        // 二维码项
        rowQrCode = rowCount++;
        rowLogout = rowCount++;

        notifyAdapterChanged();
    }

    /**
     * Shows the small avatar with the 50_50 filter and the camera drawable as placeholder,
     * returning early when the user is not cached. The placeholder stays visible unless the photo
     * viewer reports the big photo as available.
     */
    private void refreshAvatar() {
        TLRPC.User user = getMessagesController().getUser(getUserConfig().getClientUserId());
        if (user == null) {
            return;
        }
        TLRPC.FileLocation photo = null;
        TLRPC.FileLocation photoBig = null;
        if (user.photo != null) {
            photo = user.photo.photo_small;
            photoBig = user.photo.photo_big;
        }
        avatarLoader.setInfo(user);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_mine_head_camera);
        if (avatarView != null) {
            avatarView.setImage(
                    photo,
                    "50_50",
                    drawable
            );
            avatarView.getImageReceiver().setPlaceholderVisible(!PhotoViewer.getInstance().isPhotoAvailable(photoBig), false);
        }
    }

    /**
     * avatarHelper receives every activity result; its uploadListener, set in createView, calls
     * uploadAvatar.
     */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        avatarHelper.onActivityResult(requestCode, resultCode, data);
    }

    public AvatarHelper getAvatarHelper() {
        return this.avatarHelper;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebinds all rows 200ms after a configuration change; the layout guard in
        // notifyAdapterChanged still applies.
        if (recyclerView != null) {
            (recyclerView).postDelayed(() -> notifyAdapterChanged(), 200);
        }
    }

    /**
     * Returns false, reporting that creation failed, when no current user is configured. Otherwise
     * it seeds country, birthDate and gender from any cached detail info before the view exists,
     * and registers the seven observers that onFragmentDestroy removes.
     */
    @Override
    public boolean onFragmentCreate() {
        TLRPC.User user = getUserConfig().getCurrentUser();
        if (user == null) {
            FileLog.logWarning("Unable to get current user information");
            return false;
        }

        // 当前用户所在的国家
        AuthTypes.UserFull userFull = getMessagesController().getUserFull();

        if (userFull != null && userFull.userDetailInfo != null) {
            this.country = userFull.userDetailInfo.getCountryCode();

            long date = userFull.userDetailInfo.getBirthDate();

            // A zero birth date means unset, so birthDate keeps its previous value and may remain
            // null.
            if (date != 0L) {
                this.birthDate = DatePickerUtils.formatDate(date);
            }

            if (userFull.userDetailInfo != null) {
                gender = userFull.userDetailInfo.getGender();
            }
        }

        getNotificationCenter().addObserver(this, NotificationCenter.PHOTO_UPDATED);
        getNotificationCenter().addObserver(this, NotificationCenter.USER_PROFILE_UPDATED);
        getNotificationCenter().addObserver(this, NotificationCenter.BIO_UPDATED);
        getNotificationCenter().addObserver(this, NotificationCenter.USERNAME_UPDATED);
        getNotificationCenter().addObserver(this, NotificationCenter.PHONE_UPDATED);
        getNotificationCenter().addObserver(this, NotificationCenter.USER_FULL_LOADED);
        getNotificationCenter().addObserver(this, NotificationCenter.ACCOUNT_RELOAD);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        // Observer removal mirrors the registration in onFragmentCreate, and a dialog still
        // showing is dismissed so it does not outlive the fragment.
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.PHOTO_UPDATED);
        getNotificationCenter().removeObserver(this, NotificationCenter.USER_PROFILE_UPDATED);
        getNotificationCenter().removeObserver(this, NotificationCenter.BIO_UPDATED);
        getNotificationCenter().removeObserver(this, NotificationCenter.USERNAME_UPDATED);
        getNotificationCenter().removeObserver(this, NotificationCenter.PHONE_UPDATED);
        getNotificationCenter().removeObserver(this, NotificationCenter.USER_FULL_LOADED);
        getNotificationCenter().removeObserver(this, NotificationCenter.ACCOUNT_RELOAD);

        avatarHelper.onDestroy();
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View createView(Context context) {
        // 填充标题
        actionBar.setTitle(LocaleController.getString("ProfileEdit", R.string.ProfileEdit));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setBackgroundColor(Theme.getColor(Theme.KEY_WINDOW_BACKGROUND));
        // Menu id -1 is the back button and id 1 is the Done item added below, which starts
        // saveProfile.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
                                                  @Override
                                                  public void onItemClick(int id) {
                                                      if (id == -1) {
                                                          finishFragment();
                                                      } else if (id == 1) {
                                                          saveProfile();
                                                      }
                                                  }
                                              }
        );

        actionBar.createMenu().addItem(1, LocaleController.getString("Done", R.string.Done));

        FrameLayout frameLayout = new FrameLayout(context);
        fragmentView = frameLayout;
        frameLayout.setBackgroundColor(Theme.getColor(Theme.KEY_WINDOW_BACKGROUND));

        // The header must exist before refreshAvatar sets its image and before the adapter asks
        // for the type 0 view.
        buildAvatarHeader(context);

        // 展示头像
        refreshAvatar();

        recyclerView = new RecyclerListView(getParentActivity(), null, null);
        recyclerView.setSelectorEnabled(false);
        recyclerView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.START, 0, 0, 0, 0));
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getParentActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setGlowColor(Theme.getColor("avatar_backgroundActionBarBlue"));
        adapter = new ProfileAdapter(getParentActivity());

        recyclerView.setAdapter(adapter);

        recyclerView.setOnItemClickListener((view, position) -> onRowClicked(view, position));

        // 拍照上传头像回调接口
        try {
            // The photo source comes from the launching activity's session; any failure is only
            // logged and leaves the field unset.
            avatarHelper.photoSource = ((LaunchActivity) getParentActivity()).getLaunchSession().getPhotoSource();
        } catch (Exception ex) {
            FileLog.logException(ex);
        }

        // 设置上传文件监听器
        avatarHelper.uploadListener = (inputFile, smallSize, secondSize) -> uploadAvatar(inputFile, smallSize, secondSize);

        // 获取当前的国籍
        TLRPC.User user = getMessagesController().getUser(getUserConfig().getClientUserId());

        // defaultCountry is derived from the dialing code of a valid phone number: the first part
        // returned by parsePhoneNumbers is looked up and its short name kept. Without a valid
        // phone it stays null.
        if (UserObjectUtils.hasValidPhone(user)) {

            String[] phParts = AndroidUtilities.parsePhoneNumbers(user.phone);

            if (null != phParts && phParts.length > 0) {
                defaultCountry = AndroidUtilities.findCountryByCode(phParts[0]).getShortName();
            }

        }

        // 获取用户详细信息
        getMessagesController().loadFullUser(getUserConfig().getCurrentUser(), 0, true, null, true);

        // Full-user loading was requested just before and its result arrives as USER_FULL_LOADED.
        // Rows are assigned after the adapter is attached, so this refresh reaches it.
        assignRowPositions();

        // guideDialog is created here because the avatar card's onOpen callback shows it.
        guideDialog = new ProgressDialog(context);
        this.fragmentView = frameLayout;
        return frameLayout;
    }

    /**
     * Refreshes only what each notification affects. The avatar is reloaded on photo changes and
     * on profile updates whose mask has bit 1 or 2. Bio, username and phone each rebind one row, a
     * full-user load rebinds four rows, and ACCOUNT_RELOAD requests the full user again.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.USER_PROFILE_UPDATED) {
            int updateMask = (int) args[0];
            if ((updateMask & 2) != 0 || (updateMask & 1) != 0) {
                refreshAvatar();
            }
        } else if (id == NotificationCenter.PHOTO_UPDATED) {
            refreshAvatar();
        } else if (id == NotificationCenter.BIO_UPDATED) {
            notifyItemChanged(rowBio);
        } else if (id == NotificationCenter.USERNAME_UPDATED) {
            notifyItemChanged(rowUsername);
        } else if (id == NotificationCenter.PHONE_UPDATED) {
            notifyItemChanged(rowPhone);
        } else if (id == NotificationCenter.USER_FULL_LOADED) {
            // Fresh full info overwrites country, gender and a non-zero birthDate, including
            // values picked locally but not yet saved; pickedBirthDate is left alone, so a picked
            // date still wins on display.
            AuthTypes.UserFull userFull = getMessagesController().getUserFull();
            if (null != userFull && userFull.userDetailInfo != null) {
                this.country = userFull.userDetailInfo.getCountryCode();
                long date = userFull.userDetailInfo.getBirthDate();

                if (date != 0L) {
                    this.birthDate = DatePickerUtils.formatDate(date);
                }

                if (userFull.userDetailInfo != null) {
                    gender = userFull.userDetailInfo.getGender();
                }
            }
            // These four rows are rebound after every full-user load, even when no detail info
            // arrived.
            notifyItemChanged(rowStatus);
            notifyItemChanged(rowArea);
            notifyItemChanged(rowGender);
            notifyItemChanged(rowBirth);
        } else if (id == NotificationCenter.ACCOUNT_RELOAD) {
            // 账号信息改变
            getMessagesController().loadFullUser(getUserConfig().getCurrentUser(), 0, true, null, true);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        refreshAvatar();
        // The guide overlay is scheduled 500ms after resume, by when the list has had time to lay
        // out and avatarContainer has a screen position to measure.
        AndroidUtilities.runOnUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                showGuideOverlay();
            }
        }, 500);
        notifyAdapterChanged();
    }

    /**
     * Adapter over the row indices: getItemViewType turns a position into a cell type,
     * onCreateViewHolder builds the matching cell, and onBindViewHolder fills it from the
     * controller, the config and the fragment fields.
     */
    private class ProfileAdapter extends RecyclerListView.SelectionAdapter {

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Only rows that lead somewhere are clickable, and the phone row only while binding is
            // enabled, matching onRowClicked.
            int position = holder.getAdapterPosition();
            return position == rowStatus
                    || position == rowName
                    || position == rowUsername
                    || (position == rowPhone && MessagesController.phoneBindingEnabled)
                    || position == rowEmail
                    || position == rowGender
                    || position == rowBirth
                    || position == rowArea
                    || accountViewIds.indexOfKey(position) >= 0
                    || position == rowQrCode;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        @Override
        public int getItemViewType(int position) {

            // Type numbers: 0 header, 1 text detail row, 2 spacer, 4 account, 5 account header, 6
            // logout, 7 status, 8 avatar card, 9 hint text, 10 editable text. Checks run in order,
            // so rowBio and rowIntro reach 10, and any position matching nothing falls back to 1.
            if (position == rowHeader) {
                return 0;
            } else if (rowStatus == position) {
                return 7;
            } else if (position == rowSpacerTop) {
                return 8;
            } else if (position == rowName
                    || position == rowUsername
                    || position == rowPhone
                    || position == rowEmail
                    || position == rowGender
                    || position == rowBirth
                    || position == rowArea
                    || position == rowQrCode
            ) {
                return 1;
            } else if (rowExtraIds.contains(position)) {
                return 2;
            } else if (accountViewIds.indexOfKey(position) >= 0) {
                return 4;
            } else if (position == rowAccountHeader) {
                return 5;
            } else if (position == rowLogout) {
                return 6;
            } else if (position == rowStatusHint
                    || position == rowSignHint
                    || position == rowInfoHint
                    || position == rowIntroHint
            ) {
                return 9;
            } else if (position == rowBio || position == rowIntro) {
                return 10;
            }

            return 1;
        }

        public ProfileAdapter(Context context) {
        }

        /**
         * Returns null for the Kotlin Unit result that the cell's action callback expects.
         */
        private Unit onSignRowClick() {
            openSignEditor();
            return null;
        }

        private void setBioText(CharSequence text) {
            // Listener target for the bio edit cell; every reported text replaces pendingAbout.
            ProfileEditFragment.this.pendingAbout = text.toString();
        }

        private void setIntroText(CharSequence text) {
            ProfileEditFragment.this.pendingIntro = text.toString();
        }

        /**
         * 申请添加账号，最多添加5个账号
         */
        private Unit openAccountSwitcher() {
            // Opens the login screen with the selected account index, or does nothing when the
            // index is negative; returns null as the Unit result.
            final int accountId = UserAccounts.getSelectedAccount();

            if (accountId >= 0) {
                ProfileEditFragment.this.presentFragment(new LoginActivity(accountId, true));
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // Fills the cell for position i according to its view type; rows of the same type are
            // told apart by comparing i with the row index fields.
            switch (holder.getItemViewType()) {
                // 基础信息
                case 1: {
                    TextDetailCell textCell = (TextDetailCell) holder.itemView;

                    AuthTypes.UserFull userFull = getMessagesController().getUserFull();

                    TLRPC.User user = getUserConfig().getCurrentUser();

                    // Username, phone and email titles turn red when their value is missing, and
                    // phone and email also set the cell's alert state.
                    if (i == rowName) {
                        textCell.setTitle(LocaleController.getString("Name", R.string.Name))
                                .setValue(UserObjectUtils.getDisplayName(user))
                                .setBackgroundPosition(TextDetailCell.Position.TOP, Theme.getColor("windowBackgroundWhite"));
                    } else if (i == rowUsername) {
                        SpannableString nickSpan = new SpannableString(LocaleController.getString("Username", R.string.Username));
                        String nickValue;

                        // An empty or missing username shows the red title and the
                        // Exclusivecustomization text instead of @username.
                        if (user == null || user.username == null || user.username.length() == 0) {
                            nickSpan.setSpan(new ForegroundColorSpan(0xffff3e3e), 0, nickSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            nickValue = LocaleController.getString("Exclusivecustomization", R.string.Exclusivecustomization);
                        } else {
                            nickValue = "@" + user.username;
                        }

                        textCell.setTitle(nickSpan)
                                .setValue(nickValue)
                                .setBackgroundPosition(TextDetailCell.Position.MIDDLE, Theme.getColor("windowBackgroundWhite"));
                    } else if (i == rowPhone) {
                        SpannableString nickSpan = new SpannableString(LocaleController.getString("MyPhoneNum", R.string.MyPhoneNum));
                        String value;

                        if (!UserObjectUtils.hasValidPhone(user)) {
                            value = LocaleController.getString("BindPhoneNumber", R.string.BindPhoneNumber);
                            nickSpan.setSpan(new ForegroundColorSpan(0xffff3e3e), 0, nickSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            textCell.setAlert(true);
                        } else {
                            // A + is prepended to the stored number before PhoneFormat formats it
                            // for display.
                            value = PhoneFormat.getInstance().format("+" + user.phone);
                            textCell.setAlert(false);
                        }

                        textCell.setTitle(nickSpan).setValue(
                                value
                        ).setBackgroundPosition(TextDetailCell.Position.MIDDLE, Theme.getColor("windowBackgroundWhite"));
                    } else if (i == rowEmail) {
                        SpannableString nickSpan = new SpannableString(LocaleController.getString("Email", R.string.Email));
                        String value;

                        if (!UserObjectUtils.hasValidEmail(user)) {
                            value = LocaleController.getString("Unbound", R.string.Unbound);
                            nickSpan.setSpan(new ForegroundColorSpan(0xffff3e3e), 0, nickSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            textCell.setAlert(true);
                        } else {
                            value = user.email;
                            textCell.setAlert(false);
                        }

                        textCell.setTitle(nickSpan).setValue(
                                value
                        ).setBackgroundPosition(TextDetailCell.Position.MIDDLE, Theme.getColor("windowBackgroundWhite"));
                    } else if (i == rowGender) {
                        // The server gender is shown unless a different local choice exists, and
                        // the result is written back to the field. For example, server 1 with
                        // local -1 shows women and stores 1, while local 0 against server 1 shows
                        // man. Any code other than 0 and 1, including -1, displays as Other.
                        int gender = -1;

                        if (userFull != null && userFull.userDetailInfo != null) {
                            gender = userFull.userDetailInfo.getGender();
                        }

                        // 如果已设置，就不刷新显示服务端得
                        if (ProfileEditFragment.this.gender != -1 && gender != ProfileEditFragment.this.gender) {
                            gender = ProfileEditFragment.this.gender;
                        }

                        ProfileEditFragment.this.gender = gender;

                        String genderValue = LocaleController.getString("ProfileOther", R.string.ProfileOther);

                        if (gender != -1) {
                            if (gender == 0) {
                                genderValue = LocaleController.getString("ProfileMan", R.string.ProfileMan);
                            } else {
                                if (gender == 1) {
                                    genderValue = LocaleController.getString("ProfileWomen", R.string.ProfileWomen);
                                } else {
                                    genderValue = LocaleController.getString("ProfileOther", R.string.ProfileOther);
                                }
                            }
                        }

                        textCell.setTitle(LocaleController.getString("ProfileSex",
                                R.string.ProfileSex)
                        ).setValue(genderValue)
                                .setBackgroundPosition(TextDetailCell.Position.MIDDLE, Theme.getColor("windowBackgroundWhite"));
                    } else if (i == rowBirth) {

                        // A picked date takes precedence; otherwise a non-zero server date is
                        // formatted into birthDate, which keeps that field in step with the
                        // display for saveProfile and collectUserInfoMap.
                        if (TextUtils.isEmpty(pickedBirthDate)) {
                            if (null != userFull) {
                                if (userFull.userDetailInfo == null || userFull.userDetailInfo.getBirthDate() == 0L) {
                                    // nothing to do
                                } else {
                                    long date = userFull.userDetailInfo.getBirthDate();

                                    if (date != 0L) {
                                        birthDate = DatePickerUtils.formatDate(date);
                                    }
                                }
                            }
                        } else {
                            birthDate = pickedBirthDate;
                        }

                        textCell.setArrowVisible(true);
                        textCell.setTitle(LocaleController.getString("ProfileBrith", R.string.ProfileBrith)).setValue(
                                birthDate
                        ).setBackgroundPosition(TextDetailCell.Position.MIDDLE, Theme.getColor("windowBackgroundWhite"));
                    } else if (i == rowArea) {
                        // 如果已经被赋值了就不需要处理
                        if (TextUtils.isEmpty(country) && userFull != null && userFull.userDetailInfo != null) {
                            country = userFull.userDetailInfo.getCountryCode();
                            try {
                                AndroidUtilities.getCountryByShortName(country).getDialCode();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        SpannableStringBuilder countryBuilder = new SpannableStringBuilder();

                        // The value is the flag emoji drawn at 20dp, a space and the dial code.
                        // With no country, defaultCountry is used the same way. An exception
                        // leaves whatever was appended so far.
                        if (!TextUtils.isEmpty(country)) {
                            try {
                                CharSequence flag = Emoji.replaceEmoji(
                                        AndroidUtilities.getFlagEmoji(country),
                                        textCell.getLabel().getPaint().getFontMetricsInt(),
                                        AndroidUtilities.dp(20),
                                        false);

                                countryBuilder.append(flag == null ? "" : flag);

                                ContactInfo contactInfo = AndroidUtilities.getCountryByShortName(country);
                                if (contactInfo != null) {
                                    countryBuilder.append((flag == null ? "" : " ") + contactInfo.getDialCode());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (!TextUtils.isEmpty(defaultCountry)) {
                            try {
                                CharSequence flag = Emoji.replaceEmoji(
                                        AndroidUtilities.getFlagEmoji(defaultCountry),
                                        textCell.getLabel().getPaint().getFontMetricsInt(),
                                        AndroidUtilities.dp(20),
                                        false);

                                countryBuilder.append(flag == null ? "" : flag);

                                countryBuilder.append((flag == null ? "" : " ") + AndroidUtilities.getCountryByShortName(defaultCountry).getDialCode());

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        textCell.setTitle(LocaleController.getString("ProfileArea", R.string.ProfileArea)).setValue(
                                countryBuilder
                        ).setBackgroundPosition(TextDetailCell.Position.BOTTOM, Theme.getColor("windowBackgroundWhite"));
                        textCell.setArrowVisible(false);
                    } else if (i == rowQrCode) {
                        textCell.setTitle(LocaleController.getString("QrCode", R.string.QrCode))
                                .setBackgroundPosition(TextDetailCell.Position.ALL, Theme.getColor("windowBackgroundWhite"));
                        textCell.setArrowVisible(false);
                    }

                    break;
                }

                case 2: {
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    headerCell.setBackgroundColor(Theme.getColor("key_contacts_fragment_section_bg"));
                    headerCell.setHeight(AndroidUtilities.dp(10));
                    break;
                }

                case 4: {
                    AccountCell cell = (AccountCell) holder.itemView;
                    Integer accountId = accountViewIds.get(i);

                    // The last account row gets a background with rounded bottom corners, closing
                    // the group that the account header's rounded top corners open.
                    int index = accountViewIds.indexOfKey(i);
                    if (
                        // 如果不是最后一个
                            index != (accountViewIds.size() - 1)
                    ) {
                        cell.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    } else {
                        cell.setBackground(Theme.createSelectorDrawable(
                                Theme.getColor("windowBackgroundWhite"),
                                R.drawable.corner_bottom_left_right_10
                        ));
                    }

                    if (accountId != null) {
                        cell.setAccount(accountId);
                    }

                    break;
                }

                case 5: {
                    TextDetailCell cell = (TextDetailCell) holder.itemView;
                    SpannableStringBuilder builder = new SpannableStringBuilder("");

                    // The add-account label appears only while fewer than 5 accounts are listed.
                    if (accountViewIds.size() < 5) {
                        builder.append(LocaleController.getString("addAccount", R.string.addAccount));
                        builder.setSpan(new ForegroundColorSpan(Theme.getColor("key_global_light_color")), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    cell.setTitle(LocaleController.getString("AccountManage", R.string.AccountManage))
                            .setValue(builder)
                            .setAlert(false);

                    break;
                }

                case 9:
                    HintCell cell = (HintCell) holder.itemView;
                    // Hint text is aligned to the top with no top margin, on the right for
                    // right-to-left locales and on the left otherwise.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cell.getLabel().getLayoutParams();
                    layoutParams.topMargin = 0;
                    cell.getLabel().setLayoutParams(layoutParams);
                    cell.getLabel().setGravity((LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP);
                    cell.setBackgroundColor(Theme.getColor(Theme.KEY_WINDOW_BACKGROUND));
                    cell.setDividerVisible(false);

                    if (i == rowStatusHint) {
                        cell.setText(LocaleController.getString("AddStatusHint", R.string.AddStatusHint));
                    } else if (i == rowSignHint) {
                        cell.setText(LocaleController.getString("AddSignHint", R.string.AddSignHint));
                    } else if (i == rowInfoHint) {
                        cell.setText(LocaleController.getString("set_info_hint", R.string.set_info_hint));
                    } else if (i == rowIntroHint) {
                        cell.setText(LocaleController.getString("UserIntroHint",
                                R.string.UserIntroHint));
                    }

                    break;

                case 7: {
                    ActionDetailCell actionDetailCell = (ActionDetailCell) holder.itemView;
                    if (i == rowStatus) {
                        // The status row shows the title with an empty value and passes the
                        // configured status info, which may be null, to the cell.
                        AuthTypes.StickerSetInfo stickerSetInfo = getUserConfig().getStatusInfo();

                        actionDetailCell.setTitleValue(
                                        LocaleController.getString("Status", R.string.Status),
                                        "")
                                .setStatusInfo(stickerSetInfo);

                    } else if (i == rowBio) {
                        String about = "";

                        AuthTypes.UserFull userFull = getMessagesController().getUserFull();
                        if (userFull != null && userFull.user_full != null
                                && userFull.user_full.about != null && !TextUtils.isEmpty(userFull.user_full.about)
                        ) {
                            about = userFull.user_full.about;
                        }

                        String title = LocaleController.getString("UserBio", R.string.UserBio);
                        String value = TextUtils.isEmpty(about) ? LocaleController.getString("Add", R.string.Add) : LocaleController.getString("Edit", R.string.Edit);

                        actionDetailCell.setTitleValue(
                                        title, value)
                                .setDescription(about)
                                .setOnActionClick(this::onSignRowClick);

                    }

                    break;
                }

                case 10: {
                    EditTextLimitCell editTextLimitCell = (EditTextLimitCell) holder.itemView;
                    // Each edit cell is seeded with the server value and reports edits through its
                    // listener into pendingAbout or pendingIntro; the introduction is capped at
                    // 200 characters.
                    if (i == rowBio) {
                        editTextLimitCell.getEditText().setHint(LocaleController.getString("UserBio", R.string.UserBio));
                        AuthTypes.UserFull userFull = getMessagesController().getUserFull();
                        String about = "";
                        if (userFull != null && userFull.user_full != null
                                && userFull.user_full.about != null && !TextUtils.isEmpty(userFull.user_full.about)
                        ) {
                            about = userFull.user_full.about;
                        }
                        editTextLimitCell.setSign(about);
                        editTextLimitCell.setupEditText();
                        editTextLimitCell.setListener(this::setBioText);
                    } else if (i == rowIntro) {
                        editTextLimitCell.getEditText().setHint(LocaleController.getString("UserIntro", R.string.UserIntro));
                        AuthTypes.UserFull userFull = getMessagesController().getUserFull();
                        String about = "";
                        if (userFull != null && userFull.user_full != null
                                && userFull.user_full.introduction != null && !TextUtils.isEmpty(userFull.user_full.introduction)
                        ) {
                            about = userFull.user_full.introduction;
                        }
                        editTextLimitCell.setSign(about);
                        editTextLimitCell.setMaxLength(200);
                        editTextLimitCell.setupEditText();
                        editTextLimitCell.setListener(this::setIntroText);
                    }
                }

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Builds the cell for a view type and gives most types a fixed height and margins; a
            // type with no case leaves view null.
            View view = null;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

            switch (type) {
                case 0:
                    // The single header view is reused, so the header can appear in the list only
                    // once.
                    view = avatarContainer;
                    view.setLayoutParams(params);
                    break;

                case 1:
                    view = new TextDetailCell(getParentActivity());
                    params.height = AndroidUtilities.dp(56);
                    view.setLayoutParams(params);
                    break;

                case 2: {
                    view = new HeaderCell(getParentActivity());
                    break;
                }

                case 4: {
                    view = new AccountCell(getParentActivity());
                    params.height = AndroidUtilities.dp(64);
                    view.setLayoutParams(params);
                    break;
                }

                case 5: {
                    TextDetailCell cell = new TextDetailCell(getParentActivity());
                    view = cell;
                    // The add-account action is attached only when the cell is created while fewer
                    // than 5 accounts are listed; rebinding does not add or remove it.
                    if (accountViewIds.size() < 5) {
                        cell.setOnActionClick(this::openAccountSwitcher);
                    }
                    view.setBackground(Theme.createSelectorDrawable(
                            Theme.getColor("windowBackgroundWhite"),
                            R.drawable.corner_top_left_right_10));
                    params.height = AndroidUtilities.dp(44);
                    params.topMargin += AndroidUtilities.dp(10);

                    view.setLayoutParams(params);
                    break;
                }

                case 6: {
                    TextView textView = new TextView(getParentActivity());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    textView.setTextColor(0xffff3e3e);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setText(LocaleController.getString("LogOut", R.string.LogOut));
                    textView.setPadding(AndroidUtilities.dp(16), 0, 0, 0);
                    params.height = AndroidUtilities.dp(56);
                    params.setMargins(AndroidUtilities.dp(0), AndroidUtilities.dp(24), AndroidUtilities.dp(0), AndroidUtilities.dp(20));
                    AndroidUtilities.setRoundedBackground(textView, AndroidUtilities.dpFloat(16), AndroidUtilities.dpFloat(16), AndroidUtilities.dpFloat(16), AndroidUtilities.dpFloat(16), Theme.getColor("windowBackgroundWhite"));
                    textView.setLayoutParams(params);
                    view = textView;
                    break;
                }

                case 7: {
                    view = new ActionDetailCell(getParentActivity());
                    params.setMargins(0, 0, 0, 0);
                    view.setLayoutParams(params);
                    break;
                }

                case 8: {
                    // The avatar card is kept in mineCell; its listener shows and dismisses
                    // guideDialog, supplies the current avatar bitmap and opens the QR sheet.
                    mineCell = new ProfileAvatarCell(getParentActivity());
                    mineCell.setListener(new ProfileAvatarCell.Listener() {
                        @Override
                        public void onDismissed() {
                            if (guideDialog != null && guideDialog.isShowing()) {
                                guideDialog.dismiss();
                            }
                        }

                        @Override
                        @Nullable
                        public Bitmap getBitmap() {
                            // Null is returned when there is no avatar view or image receiver yet,
                            // so the card must handle a missing bitmap.
                            return (avatarView == null || avatarView.getImageReceiver() == null) ? null : avatarView.getImageReceiver().getBitmap();
                        }

                        @Override
                        public void onOpen() {
                            showDialog(guideDialog);
                        }

                        private void releaseQrDialog() {
                            qrCodeDialog = null;
                        }

                        @Override
                        public void onQrRequested() {
                            // Unlike the QR row, this path opens a sheet whatever the permission
                            // state: without permission it uses mode 1 with copying disabled, with
                            // permission mode 0 and copying allowed.
                            if (qrCodeDialog == null) {
                                qrCodeDialog = new QRCodeBottomDialog.Builder()
                                        .setFragment(ProfileEditFragment.this)
                                        .setType(2)
                                        .setMode(!getPermissionState().allowed ? 1 : 0)
                                        .setAllowCopy(getPermissionState().allowed)
                                        .build();
                                qrCodeDialog.setDismissListener(this::releaseQrDialog);
                                qrCodeDialog.show();
                            }
                        }
                    });
                    view = mineCell;
                    params.setMargins(0, 0, 0, AndroidUtilities.dp(10));
                    view.setLayoutParams(params);
                    break;
                }

                case 9: {
                    view = new HintCell(getParentActivity());
                    params.setMargins(0, AndroidUtilities.dp(10), 0, 0);
                    view.setLayoutParams(params);
                    break;
                }

                case 10: {
                    view = new EditTextLimitCell(getParentActivity());
                    params.setMargins(0, 0, 0, 0);
                    view.setLayoutParams(params);
                    break;
                }
            }

            RecyclerListView.Holder viewHolder = new RecyclerListView.Holder(view);
            return viewHolder;
        }
    }
}
