/*
 * Shows the account-security settings list and acts on taps: it opens sub-screens, binds a phone,
 * email or Google account, changes the inactivity-deletion period and deletes the account.
 * updateRows gives each visible row a position in shared int fields. The adapter's isEnabled,
 * getItemViewType and onBindViewHolder, and the click handler, all compare positions against those
 * fields, so any change to userInfo or phone binding needs updateRows followed by a full refresh.
 * Data arrives later from controllers, network requests and NotificationCenter events, and network
 * callbacks move to the UI thread before they touch fields or views. onFragmentCreate builds the
 * rows and registers observers that onFragmentDestroy removes.
 */
package org.normebex.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import io.tatotalk.app.databinding.DialogDeleteAccountBinding;

import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.LogHelper;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.ToastHelper;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.RequestDelegate;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.DividerCell;
import org.normebex.ui.Cells.HeaderCell;
import org.normebex.ui.Cells.HintCell;
import org.normebex.ui.Cells.RoundedIconTextCell;
import org.normebex.ui.Cells.ShadowCell;
import org.normebex.ui.Cells.TextIconCell;
import org.normebex.ui.TowStep.TwoStepVerificationActivity;
import org.normebex.ui.components.AutoDeletePicker;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.SnackView;
import org.normebex.ui.components.ShadowOverlay;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.dialog.ProgressDialog;
import org.normebex.ui.logins.LoginFragment;
import org.normebex.ui.logins.LoginMethodsFragment;
import org.normebex.ui.moment.ClientIdProvider;

public class AccountSecurityFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Each *Row field holds the adapter position of one row, or -1 when the row is not shown. A
     * real position is never negative, so a -1 field matches no row in the adapter or click
     * checks. updateRows sets all of them again from scratch.
     */
    private int googleRow;
    private int appleRow;
    private int deleteOfflineRow = -1;
    private int autoDeleteRow = -1;
    private int deleteAccountRow = -1;
    private int passwordRow = -1;
    private int twoStepRow = -1;
    private int deviceManagementRow = -1;
    private int netInviteRow = -1;
    private int settingAccountRow = -1;
    private int phoneRow;
    private int multiDeviceRow = -1;
    private int deleteHelpRow = -1;
    private int securityTitleRow = -1;
    private int accountBindRow;
    private int walletBindingRow = -1;
    private int emailRow;
    private int passcodeRow = -1;
    private int ethereumRow;
    private int backupMnemonicRow;
    private int thirdPartAuthRow;

    /**
     * Number of rows built by updateRows; getItemCount returns it directly, so it must match the
     * highest assigned position plus one.
     */
    private int rowCount = -1;
    /**
     * Cached from the sessions controller each time the device-management row is bound; -1 makes
     * that row show an empty value.
     */
    private int devicesCount = -1;
    private RecyclerListView recyclerView;
    private AccountSecurityAdapter adapter;
    private boolean unusedFlag;
    /**
     * Created in createView and shown during Google revoke, sign-in and bind work;
     * dismissCurrentDialog closes it when the result arrives.
     */
    private ProgressDialog loadingDialog;
    /**
     * Built lazily on the first tap on the Google row, then reused for later taps.
     */
    private AlertDialog signOutDialog;
    /**
     * Connecting dialog driven by the ipUpdateStateChanged and connectionStateChanged
     * notifications; it is set back to null once dismissed so it is never dismissed twice.
     */
    private AlertDialog progressDialog;

    private static String TAG = "PrivacySettingsActivity ";
    /**
     * Filled by applySaltResponse after loadPasswordSettings returns; its new_salt array is
     * replaced with a longer copy.
     */
    private TLRPC.account_Password passwordSettings;
    /**
     * True for a TL_account_password response and false for TL_account_noPassword; any other
     * response type leaves the previous value.
     */
    private boolean passwordFlag;

    /**
     * Starts as an empty info object so the email, Google and password rows can bind before the
     * server reply arrives; callbacks replace it as a whole.
     */
    private AuthTypes.AccountPasswordInfo userInfo = new AuthTypes.AccountPasswordInfo();
    /**
     * Bottom-anchored snack bar that the delete-account confirmation uses to hold back the actual
     * delete request.
     */
    private SnackView snackView;

    /**
     * Maps positions from the outer fragment's row fields to cells. It holds no row state of its
     * own, so it always reflects the fragment's latest updateRows.
     */
    private class AccountSecurityAdapter extends RecyclerListView.SelectionAdapter {
        private Context context;

        AccountSecurityAdapter(Context context) {
            this.context = context;
        }


        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Adapter position of the holder, which is compared against the row fields below.
            int position = holder.getAdapterPosition();
            // Phone is tappable only while phone binding is enabled, email only while no email is
            // bound, and Google only while not yet bound. Multi-device is blocked while sessions
            // are updating, and the delete-offline row while its TTL is loading. Header, divider
            // and title rows are never enabled.
            return position == phoneRow && MessagesController.phoneBindEnabled || position == deleteAccountRow ||
                    position == emailRow && TextUtils.isEmpty(userInfo.email) ||
                    position == googleRow && !userInfo.bindGoogleId || position == netInviteRow || position == deviceManagementRow ||
                    position == twoStepRow || position == passwordRow || position == passcodeRow ||
                    position == multiDeviceRow && !getSessionsController().isUpdating() || position == deleteOfflineRow && !getPrivacyController().isLoadingDeleteAccountTtl() ||
                    position == ethereumRow || position == backupMnemonicRow || position == autoDeleteRow;
        }

        @Override
        public int getItemCount() {
            // updateRows sets this count; before the first updateRows it is -1.
            return rowCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a RoundedIconTextCell for setting rows, 1 the help divider, 2 section
            // headers, 4 the delete-account button and 5 the mnemonic row. A position matching no
            // field falls back to type 0.
            if (position == phoneRow || position == emailRow || position == googleRow || position == appleRow || position == passwordRow ||position == deleteOfflineRow ||
                    position ==  deviceManagementRow || position ==  twoStepRow || position ==  passcodeRow || position == netInviteRow ||
                    position ==  autoDeleteRow ||
                    position ==  multiDeviceRow) {
                return 0;
            } else if (position == deleteHelpRow) {
                return 1;
            } else if (position == accountBindRow || position == thirdPartAuthRow || position == securityTitleRow || position == settingAccountRow ||
                    position == walletBindingRow) {
                return 2;
            } else if (position == deleteAccountRow) {
                return 4;
            } else if (position == backupMnemonicRow ) {
                return  5;
            }
            return 0;
        }

        /**
         * Binds by view type and then by row field. Every row of type 0 is reset first because a
         * recycled cell may still carry another row's text, icon, switch or group shape.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    RoundedIconTextCell textCell = (RoundedIconTextCell) holder.itemView;
                    // Clears whatever a previous row left on this recycled cell before it is
                    // filled again.
                    textCell.reset();
                    if (position == phoneRow) {
                        // When bound, the value shows the current user's phone with a leading plus
                        // sign; otherwise it shows the unbound label.
                        boolean bound = getUserConfig().isPhoneBound();
                        textCell.setArrowItem(LocaleController.getString("PhoneNum",org.normebex.R.string.PhoneNum),
                                bound ? "+" + getUserConfig().getCurrentUser().phone : LocaleController.getString("Unbound",
                                        org.normebex.R.string.Unbound), false, true);
                        // The phone row opens the binding group; the email row below closes it.
                        textCell.setFirstInGroup();
                    } else if (position == emailRow) {
                        // An empty or null email counts as unbound, the same test isEnabled uses,
                        // so the row is tappable exactly when it shows as unbound.
                        boolean bound = !TextUtils.isEmpty(userInfo.email);
                        textCell.setArrowItem(LocaleController.getString("Email", org.normebex.R.string.Email),
                                bound ?
                                userInfo.email : LocaleController.getString("Unbound", org.normebex.R.string.Unbound),
                                !bound, false);
                        // Email closes the group only when a phone row is present above it;
                        // without one, email stays as the reset left it.
                        if (phoneRow != -1) {
                            textCell.setLastInGroup();
                        }
                    } else if (position == appleRow) {
                        boolean bound = userInfo.bindAppleId;
                        textCell.setArrowItem(LocaleController.getString("APPLE", org.normebex.R.string.APPLE),
                                bound ?
                                        LocaleController.getString("Bound", org.normebex.R.string.Bound) : LocaleController.getString("Unbound",
                                        org.normebex.R.string.Unbound), !bound, true);
                        textCell.setFirstInGroup();
                    } else if (position == googleRow) {
                        boolean bound = userInfo.bindGoogleId;
                        textCell.setArrowItem(LocaleController.getString("Google", org.normebex.R.string.Google),
                                bound ? LocaleController.getString("Bound", org.normebex.R.string.Bound) : LocaleController.getString("Unbound",
                                        org.normebex.R.string.Unbound), !bound, false);
                        // Google closes its group only when an Apple row exists, which updateRows
                        // never assigns.
                        if (appleRow != -1) {
                            textCell.setLastInGroup();
                        }
                    } else if (position == ethereumRow) {
                        textCell.setArrowItem(LocaleController.getString("Ethereum",
                                        org.normebex.R.string.Ethereum),
                                LocaleController.getString("Unbound", org.normebex.R.string.Unbound), true, true);
                    } else if (position == deviceManagementRow) {
                        // Read fresh on each bind so that notifyItemChanged after
                        // sessionsCountLoaded shows the new count.
                        devicesCount = getSessionsController().getSessionsCount();
                        textCell.setArrowItem(LocaleController.getString("DevideManagement",
                                org.normebex.R.string.DevideManagement), devicesCount == -1 ? "" : String.valueOf(devicesCount), true, true);
                    } else if (position == deleteOfflineRow) {
                        String time;
                        // While the TTL is still loading the row shows a loading label, and
                        // isEnabled blocks taps.
                        if (getPrivacyController().isLoadingDeleteAccountTtl()) {
                            time = LocaleController.getString("Loading", org.normebex.R.string.Loading);
                        } else {
                            // The TTL is a number of days. 0 shows "forever", 1 shows one day, and
                            // values up to 182 are shown in months by integer division by 30: 30
                            // gives 1, 90 gives 3 and 182 gives 6. Exactly 365 gives 1 year, and
                            // any other value is shown in days.
                            int offlineTime = getPrivacyController().getDeleteAccountTtl();
                            int timeValue;
                            if (offlineTime == 0) {
                                time = LocaleController.getString("DeleteAccountTimeForever", org.normebex.R.string.DeleteAccountTimeForever);
                            } else if (offlineTime == 1) {
                                time = LocaleController.formatPluralString("Days", offlineTime);
                            } else if (offlineTime <= 182) {
                                // Integer division, so 182 / 30 becomes 6 months.
                                timeValue = offlineTime / 30;
                                time = LocaleController.formatPluralString("Months", timeValue);
                            } else if (offlineTime == 365) {
                                timeValue = offlineTime / 365;
                                time = LocaleController.formatPluralString("Years", timeValue);
                            } else {
                                time = LocaleController.formatPluralString("Days", offlineTime);
                            }
                        }
                        textCell.setArrowItem(LocaleController.getString("DeleteAccountOffline",
                                org.normebex.R.string.DeleteAccountOffline), time, true, false);
                    } else if (position == passwordRow) {
                        textCell.setItem(LocaleController.getString("PtPassword", org.normebex.R.string.PotatoPassword),
                                LocaleController.getString(
                                        userInfo.hasLoginPassword ? "HasBeenSet" : "UnSet",
                                        userInfo.hasLoginPassword ? org.normebex.R.string.HasBeenSet : org.normebex.R.string.UnSet
                                ), org.normebex.R.drawable.icon_safe_tatotalk,
                                null, false, true, true);
                        textCell.setFirstInGroup();
                    } else if (position == passcodeRow) {
                        textCell.setItem(LocaleController.getString("Passcode", org.normebex.R.string.Passcode), null,
                                org.normebex.R.drawable.icon_account_security_lockcode, null, false, true, true);
                        textCell.setMiddleInGroup();
                    } else if (position == twoStepRow) {
                        textCell.setItem(LocaleController.getString("TwoStepVerification", org.normebex.R.string.TwoStepVerification),
                                null,
                                org.normebex.R.drawable.icon_account_security_two_stepverification, null, false, true, true);
                        textCell.setMiddleInGroup();
                    } else if (position == autoDeleteRow) {
                        // The stored value is in minutes and is multiplied by 60 before
                        // formatting; for example 1440 minutes becomes 86400. A value of 0 or less
                        // shows the "off" label.
                        int ttl = getUserConfig().getAutoDeleteMinutes();
                        textCell.setItem(LocaleController.getString("AutoDeleteMessages", org.normebex.R.string.AutoDeleteMessages),
                                ttl > 0 ? LocaleController.formatTtl(ttl * 60) : LocaleController.getString("AutoDeleteOff",
                                        org.normebex.R.string.AutoDeleteOff),
                                org.normebex.R.drawable.icon_account_security_autodelete, null, false, true, true);
                        textCell.setMiddleInGroup();
                    } else if (position == multiDeviceRow) {
                        // The switch state comes from the sessions controller, so rebinding after
                        // multiDeviceLoginUpdated shows the server value.
                        textCell.setCheckedItem(LocaleController.getString("allowMultiDeviceLogin",
                                org.normebex.R.string.AllowMultiDeviceLogin), getSessionsController().isMultiDeviceLoginEnabled(),
                                org.normebex.R.drawable.icon_account_security_login, null, false, true);
                        textCell.setMiddleInGroup();
                    } else if (position == netInviteRow) {
                        // The two empty strings fill the format arguments of the NetInviteCode
                        // string.
                        textCell.setItem(LocaleController.formatString("NetInviteCode",
                                org.normebex.R.string.NetInviteCode, "", ""), null,
                                org.normebex.R.drawable.icon_setting_netcode, null, false, true, false);
                        textCell.setLastInGroup();
                    }
                    break;
                case 1:
                    // Text is set only for the help row; padding and background are applied on
                    // every bind.
                    DividerCell dividerCell = (DividerCell) holder.itemView;
                    dividerCell.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
                    dividerCell.setBackgroundColor(Theme.getColor("windowBackgroundGray1"));
                    if (position == deleteHelpRow) {
                        dividerCell.setText(LocaleController.getString("DeleteAccountHelp", org.normebex.R.string.DeleteAccountHelp));
                    }
                    break;
                case 2:
                    // Section headers share one style: 20dp left label padding, gray background
                    // and no divider.
                    HintCell cell = (HintCell) holder.itemView;
                    cell.getLabel().setPadding(AndroidUtilities.dp(20), 0, 0, 0);
                    cell.setBackgroundColor(Theme.getColor("windowBackgroundGray1"));
                    cell.setDividerVisible(false);
                    if (position == accountBindRow) {
                        cell.setText(LocaleController.getString("AccountBind", org.normebex.R.string.AccountBind));
                    } else if (position == thirdPartAuthRow) {
                        cell.setText(LocaleController.getString("ThirdPartAuth", org.normebex.R.string.ThirdPartAuth));
                    } else if (position == walletBindingRow) {
                        cell.setText(LocaleController.getString("walletBinding", org.normebex.R.string.walletBinding));
                    } else if (position == securityTitleRow) {
                        cell.setText(LocaleController.getString("SecurityTitle", org.normebex.R.string.SecurityTitle));
                    } else if (position == settingAccountRow) {
                        cell.setText(LocaleController.getString("SettingAccountTitle", org.normebex.R.string.SettingAccountTitle));
                    }
                    break;
                // The delete-account button is fully set up in onCreateViewHolder, so binding
                // leaves it unchanged.
                case 4:
                    TextView textSection = (TextView) holder.itemView;
                    break;
                case 5:
                    // The mnemonic row always shows the same title and icons.
                    TextIconCell bookLogoCell = (TextIconCell) holder.itemView;
                    bookLogoCell.setTextAndIcons(LocaleController.getString("backupMnemonic",
                                    org.normebex.R.string.backupMnemonic), org.normebex.R.drawable.book_logo,
                            org.normebex.R.drawable.btn_menulist_arrow_r, true);
                    break;
            }
        }

        /**
         * Creates one view per type that getItemViewType returns. Type 4 also gets its fixed label
         * and layout here, because onBindViewHolder never changes it.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = new RoundedIconTextCell(context);
                    break;
                case 1:
                    view = new DividerCell(context);
                    view.setBackgroundColor(Theme.getColor("key_contacts_fragment_section_bg"));
                    break;
                case 2:
                    view = new HintCell(context);
                    break;
                case 3:
                    view = new ShadowCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 4:
                    TextView textView = new TextView(context);
                    view = textView;
                    // Rounded white card with 16dp corners behind the red delete label.
                    AndroidUtilities.setRoundedBackground(view, AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), Theme.getColor("windowBackgroundWhite"));
                    textView.setPadding(AndroidUtilities.dp(16), 0, 0, 0);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    textView.setTextColor(Theme.getColor("key_personalinfo_icon_red_delete_color"));
                    textView.setText(LocaleController.getString("deleteAccount", org.normebex.R.string.deleteAccount));
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    // Full width and 44dp tall. Together with the 16dp side margins and 20dp
                    // vertical margins below, this spaces the button apart from the rows above it.
                    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(44));
                    params.topMargin = AndroidUtilities.dp(20);
                    params.leftMargin = AndroidUtilities.dp(16);
                    params.rightMargin = AndroidUtilities.dp(16);
                    params.bottomMargin = AndroidUtilities.dp(20);
                    view.setLayoutParams(params);
                    break;
                case 5:
                    view = new TextIconCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    ((TextIconCell) view).setTitleColor(Theme.getColor("key_dayb2b2b2_nightffffff"));
                    break;
                default:
                    HeaderCell headerCell = new HeaderCell(context);
                    view = headerCell;
                    headerCell.setHeight(AndroidUtilities.dp(30));
                    view.setBackgroundColor(Theme.getColor("key_contacts_fragment_section_bg"));
                    break;
            }
            // RecyclerListView's holder wraps the view so it can be used as a view holder.
            return new RecyclerListView.Holder(view);
        }
    }

    /**
     * Runs on the UI thread through handleBindResponse. A null error means the bind request
     * succeeded, and in that case the account is logged out instead of showing a message.
     */
    private void showBindError(TLRPC.RpcError error) {
        // Closes the loading dialog shown by bindGoogleAccount before any alert or logout.
        dismissCurrentDialog();
        if (error == null) {
            getAccountController().logout(true);
            return;
        }
        // Unmatched errors show the raw server text. Later branches are tried only if earlier ones
        // fail, so the first matching check wins. Most checks test by substring or prefix; the
        // last one needs an exact match.
        String message = error.text;
        if (error.text.contains("PHONE_NUMBER_INVALID")) {
            message = LocaleController.getString("InvalidPhoneNumber", org.normebex.R.string.InvalidPhoneNumber);
        } else if (error.text.contains("PHONE_CODE_EMPTY") || error.text.contains("PHONE_CODE_INVALID")) {
                message = LocaleController.getString("InvalidCode", org.normebex.R.string.InvalidCode);
        } else if (error.text.contains("PHONE_CODE_EXPIRED")) {
                message = LocaleController.getString("CodeExpired", org.normebex.R.string.CodeExpired);
        } else if (error.text.contains("FIRSTNAME_INVALID")) {
            message = LocaleController.getString("InvalidFirstName", org.normebex.R.string.InvalidFirstName);
        } else if (error.text.contains("LASTNAME_INVALID")) {
            message = LocaleController.getString("InvalidLastName", org.normebex.R.string.InvalidLastName);
        } else if (error.text.contains("FIRSTNAME_LASTNAME_EMPTY")) {
            message = LocaleController.getString("InvalidLastName", org.normebex.R.string.EmptyLastName);
        } else if (error.text.startsWith("CONTAINS_SENSITIVE_WORDS")){
            message = LocaleController.getString("SensitiveWords", org.normebex.R.string.SensitiveWords);
        } else if (error.text.startsWith("FLOOD_WAIT")) {
            message = LocaleController.getString("FloodWait", org.normebex.R.string.FloodWait);
        } else if (error.text.startsWith("PHONE_NUMBER_REPEATED_REG_LIMIT")){
            message = LocaleController.getString("PhoneNumberRepeatedRegLimit",
                    org.normebex.R.string.PhoneNumberRepeatedRegLimit);
        } else if ("PHONE_NUMBER_RESTRICTED".equals(error.text)) {
            message = LocaleController.getString("PhoneNumberBanned",
                    org.normebex.R.string.PhoneNumberBanned);
        }
        // The alert is posted through the global notification center rather than shown by this
        // fragment.
        getGlobalNotificationCenter().postNotificationName(NotificationCenter.needShowAlert, message);
    }

    /**
     * Network callback for the name request sent by bindGoogleAccount; the response body is
     * ignored and only the error decides the outcome.
     */
    private void handleBindResponse(TlObject response, TLRPC.RpcError error) {
        // Moves to the UI thread because showBindError dismisses dialogs and may post an alert.
        AndroidUtilities.runOnUIThread(() -> showBindError(error));
    }


    /**
     * Routes a tap by comparing the position with the row fields. Phone and Google are handled for
     * every account. Any other row on a guest account returns before reaching the second chain.
     */
    private void onItemClick(View view, int position) {
        // Disabled views ignore taps, so a tap on a header or a row in a blocked state does
        // nothing here.
        if (!view.isEnabled()) {
            return;
        }
        if (position == phoneRow) {
            // The phone row acts only while phone binding is enabled. A bound phone opens the
            // change-phone screen; an unbound one opens AccountInfoActivity in mode 0 with the
            // current info.
            if (MessagesController.phoneBindEnabled) {
                if (getUserConfig().isPhoneBound()) {
                    presentFragment(new ChangePhoneActivity());
                } else {
                    AccountInfoActivity fragment = new AccountInfoActivity(0);
                    fragment.setBindInfo(userInfo);
                    presentFragment(fragment);
                }
            }
        } else if (position == googleRow) {
           // Once Google is bound, taps do nothing; the first tap shows the sign-in prompt.
           if (!userInfo.bindGoogleId) {
                showGoogleSignInPrompt();
           }
        } else {
            // Guest accounts stop here. This return also skips the second chain, so guests cannot
            // reach auto-delete, passcode, password, multi-device or delete-account.
            if (getUserConfig().isGuestAccount()) {
                return;
            }
            // Email binding opens AccountInfoActivity in mode 5 and shares the same userInfo
            // object.
            if (position == emailRow) {
                AccountInfoActivity fragment = new AccountInfoActivity(5);
                fragment.setBindInfo(userInfo);
                presentFragment(fragment);
            } else if (position == deviceManagementRow) {
                presentFragment(new DevicesActivity());
            } else if (position == deleteOfflineRow) {
                showAutoDeletePicker();
            } else if (position == twoStepRow) {
                presentFragment(new TwoStepVerificationActivity(0));
            }
        }
        // Second chain: reached for every row except on guest accounts, and after the phone and
        // Google branches above, which match none of these positions.
        if (position == autoDeleteRow) {
            presentFragment(new AutoDeleteMessagesActivity());
        } else if (position == passcodeRow) {
            presentFragment(new PasscodeSettingsFragment(0));
        } else if (position == multiDeviceRow) {
            // The switch is flipped locally first, and the new checked state is then sent to the
            // sessions controller, so the cell and the setting stay in step.
            if (view instanceof RoundedIconTextCell) {
                RoundedIconTextCell textCell = (RoundedIconTextCell) view;
                textCell.setSwitchChecked(!textCell.isSwitchChecked());
                getSessionsController().setMultiDeviceLoginEnabled(textCell.isSwitchChecked());
            }
        } else if (position == passwordRow) {
            SetPasswordActivity setPasswordActivity = new SetPasswordActivity();
            setPasswordActivity.setUserFull(userInfo);
            presentFragment(setPasswordActivity);
        } else if (position == deleteAccountRow) {
            // No activity means no dialog can be shown, so the tap is dropped.
            if (getParentActivity() == null) {
                return;
            }
            // First of two confirmations. Its Delete button opens the typed confirmation in
            // showDeleteAccountDialog through DeleteAccountClickListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity(), 4);
            builder.setTitle(LocaleController.getString("ConfirmRemoveAccountTitle", org.normebex.R.string.ConfirmRemoveAccountTitle))
                    .setMessageGravity(!LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT)
                    .setMessage(LocaleController.getString("ConfirmRemoveAccount", org.normebex.R.string.ConfirmRemoveAccount))
                    .setPositiveButton(LocaleController.getString("Delete", org.normebex.R.string.Delete),
                            new DeleteAccountClickListener(this))
                    .setNegativeButton(LocaleController.getString("Cancel", org.normebex.R.string.Cancel), null);
            builder.setButtonColors(Theme.getColor("text_important"),
                    Theme.getColor(Theme.key_dialogButton));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // A tap outside the first confirmation cancels it.
            alertDialog.setCanceledOnTouchOutside(true);
        } else if (position == ethereumRow) {
            // Opens the login-methods screen with a "types" argument of 1.
            BaseFragment fragment = new LoginMethodsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("types", 1);
            fragment.setArguments(bundle);
            presentFragment(fragment);
        } else if (position == backupMnemonicRow) {
            presentFragment(new LoginFragment());
        }
    }

    /**
     * Runs on the UI thread with the TL_account_getPassword reply; errors are dropped without a
     * message.
     */
    private void applySaltResponse(TLRPC.RpcError error, TlObject response) {
        if (error == null) {
            try {
                passwordSettings = (TLRPC.account_Password) response;
                // The salt is grown by 8 bytes, with the original bytes at the front and 8 zero
                // bytes at the end. A 16-byte salt becomes 24 bytes.
                byte[] salt = new byte[8 + passwordSettings.new_salt.length];
                System.arraycopy(passwordSettings.new_salt, 0, salt, 0, passwordSettings.new_salt.length);
                passwordSettings.new_salt = salt;
                // The flag records which password type the server returned.
                if (passwordSettings instanceof TLRPC.TL_account_noPassword) {
                    passwordFlag = false;
                } else if (passwordSettings instanceof TLRPC.TL_account_password) {
                    passwordFlag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Network callback for loadPasswordSettings; it moves to the UI thread before fields are
     * written.
     */
    private void onSaltRequestDone(TlObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> applySaltResponse(error, response));
    }

    /**
     * Reply from bindGoogle for non-guest accounts. The loading dialog always closes, but rows
     * change only when the first argument is TL_boolTrue.
     */
    private void onGoogleBound(Object[] args) {
        dismissCurrentDialog();
        if (args != null && args.length > 0 && args[0] instanceof TLRPC.TL_boolTrue) {
                userInfo.bindGoogleId = true;
                // The Google row's enabled state and label depend on bindGoogleId, so rows are
                // rebuilt and fully refreshed.
                updateRows();
                adapter.notifyDataSetChanged();
        }
    }
    private void refreshList() {
        adapter.notifyDataSetChanged();
    }
    /**
     * Callback from loadPasswordInfo. A first argument of another type is ignored and leaves the
     * current info in place.
     */
    private void onUserInfoUpdated(Object[] args) {
        if (args != null && args.length > 0) {
            Object param = args[0];
            if (param instanceof AuthTypes.AccountPasswordInfo) {
                AuthTypes.AccountPasswordInfo object = (AuthTypes.AccountPasswordInfo) param;
                userInfo = object;
                // Rows are rebuilt on whichever thread delivers the callback; only the list
                // refresh is posted to the UI thread.
                updateRows();
                // The adapter is null until createView runs, so an early reply only updates the
                // rows.
                if (adapter != null) {
                    AndroidUtilities.runOnUIThread(() -> refreshList());
                }
            }
        }
    }

    /**
     * Asks the server for the account's password settings; the reply flows through
     * onSaltRequestDone into applySaltResponse.
     */
    private void loadPasswordSettings() {
        TLRPC.TL_account_getPassword req = new TLRPC.TL_account_getPassword();
        getConnectionsManager().sendRequest(req,
                (response, error) -> onSaltRequestDone(response, error), 10);
    }

    /**
     * Runs when the revoke task finishes, whether it succeeded or failed. It closes the loading
     * dialog and starts sign-in with request code 1.
     */
    private void onRevokeComplete(GoogleSignInClient client, Task task) {
        dismissCurrentDialog();
        startActivityForResult(client.getSignInIntent(), 1);
    }

    /**
     * Revokes earlier Google access so that the sign-in screen asks for an account again, then
     * starts sign-in with request code 1. onActivityResult handles the result.
     */
    private void revokeGoogleAccess() {
        // An ID token is requested because the bind calls send result.getIdToken() to the server.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(ClientIdProvider.getGoogleClientId())
                        .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getParentActivity(),
                gso);
        Task<Void> task = mGoogleSignInClient.revokeAccess();
        // An already finished task launches sign-in at once; otherwise the loading dialog covers
        // the wait until onRevokeComplete.
        if (task.isSuccessful()) {
            startActivityForResult(mGoogleSignInClient.getSignInIntent(), 1);
        } else {
            showDialog(loadingDialog);
            task.addOnCompleteListener(task1 -> onRevokeComplete(mGoogleSignInClient, task1));
        }
    }
    private void showGoogleSignInPrompt() {
        // The prompt is built once and kept, so repeated taps reuse one dialog; OK starts the
        // revoke-then-sign-in flow.
        if (signOutDialog == null) {
            signOutDialog = new AlertDialog.Builder(getParentActivity())
                    .setMessageGravity(Gravity.START)
                    .setMessage(LocaleController.getString("SignInWithGooglePrompt", org.normebex.R.string.SignInWithGooglePrompt))
                    .setPositiveButton(LocaleController.getString("OK", org.normebex.R.string.OK), (dialog, which) -> revokeGoogleAccess())
                    .setNegativeButton(LocaleController.getString("Cancel", org.normebex.R.string.Cancel), null)
                    .create();
            signOutDialog.setCanceledOnTouchOutside(true);
        }

        showDialog(signOutDialog);
    }

    /**
     * Handles the Google sign-in result started with request code 1; other request codes are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Results that arrive after the fragment is detached are dropped, because the steps
            // below show dialogs and use controllers.
            if (!isAttached()) {
                return;
            }

            // -1 is Activity.RESULT_OK; any other code, including a user cancel, shows the OAuth
            // failure alert and stops.
            if (resultCode != -1) {
                // Show error message to user
                getGlobalNotificationCenter().postNotificationName(NotificationCenter.needShowAlert, -1,
                LocaleController.getString("oauthFailure", org.normebex.R.string.oauthFailure));
                return;
            }
            // The loading dialog stays up until onGoogleBound or showBindError dismisses it.
            showDialog(loadingDialog);
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task != null) {
                // The signed-in account supplies the ID token for both bind paths.
                final GoogleSignInAccount result = task.getResult();
                // Guest accounts bind through a name request that carries the current names; other
                // accounts call bindGoogle and handle the reply in onGoogleBound.
                if (getUserConfig().isGuestAccount()) {
                    bindGoogleAccount(result);
                } else {
                    getAccountController().bindGoogle(result.getIdToken(), true, args -> onGoogleBound(args));
                }
            }
        }
    }


    /**
     * Starts loading settings, builds rows before any view exists and subscribes to notifications.
     * Returning true lets the fragment be created.
     */
    @Override
    public boolean onFragmentCreate() {
        getSessionsController().loadMultiDeviceSetting();
        getPrivacyController().loadPrivacySettings();
        // Rows must exist before the adapter is created, because getItemCount and binding read
        // these fields.
        updateRows();

        // Every observer added here is removed in onFragmentDestroy. Keep the two lists in step
        // when a notification is added.
        getNotificationCenter().addObserver(this, NotificationCenter.securitySettingsUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.privacyRulesUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.blockedUsersUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.lookupByUsernameEnabled);
        getNotificationCenter().addObserver(this, NotificationCenter.multiDeviceLoginUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.connectionStateChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.ipUpdateStateChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.ipUpdateFinished);
        getNotificationCenter().addObserver(this, NotificationCenter.passcodeChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.twoStepPasswordChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.sessionsCountLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.passwordInfoUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.autoDeleteTimerChanged);

        // Tied to classGuid; the reply is handled by onUserInfoUpdated.
        getAccountController().loadPasswordInfo(classGuid,
                args -> onUserInfoUpdated(args));
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        // Removes the same 13 observers that onFragmentCreate registered, so no event reaches a
        // destroyed fragment.
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.privacyRulesUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.securitySettingsUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.blockedUsersUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.lookupByUsernameEnabled);
        getNotificationCenter().removeObserver(this, NotificationCenter.multiDeviceLoginUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.connectionStateChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.ipUpdateStateChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.ipUpdateFinished);
        getNotificationCenter().removeObserver(this, NotificationCenter.passcodeChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.twoStepPasswordChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.sessionsCountLoaded);
        getNotificationCenter().removeObserver(this, NotificationCenter.passwordInfoUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.autoDeleteTimerChanged);
    }

    /**
     * Builds the action bar, the list with its adapter and overlays, and then starts the session
     * and password-settings loads. loadingDialog is created here, so the Google flows depend on
     * this method having run.
     */
    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(org.normebex.R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("AccountSecurity",
                org.normebex.R.string.AccountSecurity));
        actionBar.setBackgroundColor(Theme.getColor("windowBackgroundGray1"));

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Menu id -1 closes the screen; other ids are ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        // The adapter is created here, so observers that arrive earlier see it as null and skip
        // refreshing.
        adapter = new AccountSecurityAdapter(context);

        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray1"));

        recyclerView = new RecyclerListView(context, null, null);
        ViewHelper.setupLinearLayoutManager(context, 1, false, recyclerView);
        recyclerView.setVerticalScrollBarEnabled(false);
        // The list fills the frame; the overlay added next sits above it because later children
        // draw on top.
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));
        frameLayout.addView(new ShadowOverlay(context),
                LayoutHelper.createFrame(-1, -1));// here is top small gradient shadow
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener((view, position) -> onItemClick(view, position));
        // Any session update still running is cancelled before a fresh load, so only the new
        // load's result is shown.
        if (getSessionsController().isUpdating()) {
            getSessionsController().cancelUpdate();
        }
        getSessionsController().loadSessions();
        loadPasswordSettings();
        // Created after the loads start; its replies arrive later on the UI thread, after this
        // method has returned.
        loadingDialog = new ProgressDialog(context);
        snackView = new SnackView(context);
        // Added last so the snack bar draws above the list and the overlay, anchored at the
        // bottom.
        frameLayout.addView(snackView, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));
        return fragmentView;
    }

    /**
     * Second delete confirmation: the positive button stays disabled until the input equals
     * "delete". Confirming shows a snack bar, and the delete request is sent only from the snack
     * bar's callback.
     */
    final void showDeleteAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        // Inflates the dialog layout from the parent activity, so this method needs an attached
        // activity.
        final DialogDeleteAccountBinding delteAccountBinding = DialogDeleteAccountBinding.inflate(LayoutInflater.from(getParentActivity()));
        delteAccountBinding.questionText.setTextColor(Theme.getColor("key_day323232_nightffffff"));
        delteAccountBinding.tipText.setTextColor(Theme.getColor("key_day323232_nightffffff"));
        delteAccountBinding.confirmInput.setTextColor(Theme.getColor("key_day323232_nightffffff"));
        delteAccountBinding.questionText.setText(LocaleController.getString("accountDeleteSecondaryQuestion",
                org.normebex.R.string.accountDeleteSecondaryQuestion));
        delteAccountBinding.confirmInput.setHint(LocaleController.getString("accountDeleteSecondaryCheckEditHint",
                org.normebex.R.string.accountDeleteSecondaryCheckEditHint));
        // The localized tip is followed by a bold "delete", the exact word the input must match.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(LocaleController.getString("accountDeleteSecondaryCheckTip",
                org.normebex.R.string.accountDeleteSecondaryCheckTip));
        SpannableString deleteString = new SpannableString("delete");
        // The span covers characters 0 to 6, which is the whole six-letter word.
        deleteString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(deleteString);
        delteAccountBinding.tipText.setText(spannableString);
        delteAccountBinding.confirmInput.setBackground(
                Theme.createRoundRectStrokeDrawable(
                        AndroidUtilities.dp(6),
                        Theme.getColor("key_dialog_edit_stroke_color"),
                        AndroidUtilities.dp(0.5f),
                        Theme.getColor("key_dialog_edit_bg_color")));
        builder.setView(delteAccountBinding.getRoot())
                .setFullWidthView(true)
                .setPositiveButton(
                        LocaleController.getString("accountDeleteSecondaryConfirm",
                                org.normebex.R.string.accountDeleteSecondaryConfirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete request is not sent from the button directly; it is
                                // sent from the callback passed to snackView.show.
                                snackView.show(LocaleController.getString("AccountDeleted1", org.normebex.R.string.AccountDeleted1),
                                        null, null, true, () -> {
                                    // Every deletion sends the same fixed reason text.
                                    TLRPC.TL_account_deleteAccount req = new TLRPC.TL_account_deleteAccount();
                                    req.reason = "Forgot password";
                                    getConnectionsManager().sendRequest(req, (response, error) ->
                                            AndroidUtilities.runOnUIThread(() -> {
                                                // On success the account is logged out; on failure
                                                // the server error text is shown as a toast through
                                                // the global notification center.
                                                if (error == null) {
                                                    getAccountController().logout(true);
                                                } else {
                                                    getGlobalNotificationCenter().postNotificationName(NotificationCenter.showErrorToast, -1, error.text);
                                                }
                                            }), 10);
                                    return null;
                                }, () -> null);
                            }
                        })
                .setNegativeButton(LocaleController.getString("Cancel", org.normebex.R.string.Cancel), null)
                .setButtonColors(Theme.getColor("key_dialog_button_disable"),
                Theme.getColor("dialogButton"));
        // The builder is kept because its getPositiveButton is used by the watcher and after
        // show().
        AlertDialog alertDialog = builder.create();
        delteAccountBinding.confirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The match is exact and case sensitive: "delete" enables the button, while
                // "Delete" or "delete " with a trailing space keeps it disabled and greyed.
                if (s.toString().equals("delete")) {
                    builder.getPositiveButton().setEnabled(true);
                    builder.getPositiveButton().setTextColor(Theme.getColor("text_important"));
                } else {
                    builder.getPositiveButton().setEnabled(false);
                    builder.getPositiveButton().setTextColor(Theme.getColor("key_dialog_button_disable"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A tap outside does not close this dialog, so typed input is not lost by mistake.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Set after show() so the button starts disabled until the watcher sees a match.
        builder.getPositiveButton().setEnabled(false);
    }

    /**
     * Shows the inactivity-deletion picker and saves the chosen period. Days map to picker types
     * and back: 30 to 0, 90 to 1, 182 to 2, 365 to 3, and anything else to 4, which saves 0.
     */
    private void showAutoDeletePicker() {
        if (getParentActivity() == null) {
            return;
        }
        // The current TTL in days picks the starting choice by integer division by 30: 365 / 30 is
        // 12, which gives type 3, while 0 or an unlisted value gives type 4.
        int value = getPrivacyController().getDeleteAccountTtl();
        int selectedType;
        switch (value / 30) {
            case 1:
                selectedType = 0;
                break;
            case 3:
                selectedType = 1;
                break;
            case 6:
                selectedType = 2;
                break;
            case 12:
                selectedType = 3;
                break;
            default:
                selectedType = 4;
                break;
        }
        showDialog(AutoDeletePicker.builder(getContext(), selectedType,
                new AutoDeletePicker.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int type) {
                // Reverse mapping of the switch above; type 4 saves 0 days, which the row shows as
                // "forever".
                int ttl = type == 0 ? 30 : type == 1 ? 90 : type == 2 ? 182 : type == 3 ? 365 : 0;
                // A blocking loading dialog that cannot be cancelled stays up until the server
                // replies.
                final AlertDialog loadingAlert = new AlertDialog(getParentActivity(), 1);
                loadingAlert.setMessage(LocaleController.getString("Loading", org.normebex.R.string.Loading));
                loadingAlert.setCanceledOnTouchOutside(false);
                loadingAlert.setCancelable(false);
                loadingAlert.show();
                TLRPC.TL_account_setAccountTTL req = new TLRPC.TL_account_setAccountTTL();
                req.ttl = new TLRPC.TL_accountDaysTTL();
                req.ttl.days = ttl;
                // The reply is handled on the UI thread; only TL_boolTrue saves the new TTL
                // locally and refreshes the list.
                getConnectionsManager().sendRequest(req, new RequestDelegate() {
                    @Override
                    public void run(final TlObject response, final TLRPC.RpcError error) {
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failure to dismiss, for example after the window is gone, is
                                // logged so the TTL update still runs.
                                try {
                                    loadingAlert.dismiss();
                                } catch (Exception e) {
                                    FileLog.e(e);
                                }
                                if (response instanceof TLRPC.TL_boolTrue) {
                                    // Stores the value that was sent, so the delete-offline row
                                    // shows it on the next bind.
                                    getPrivacyController().setDeleteAccountTtl(req.ttl.days);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });

                    }
                });
            }

            @Override
            public void onClose() {
                // Closing the picker dismisses the dialog this fragment is showing.
                dismissCurrentDialog();
            }
        }).create());
    }

    /**
     * Rebuilds the row layout from scratch. Every row is reset to -1, then each shown row takes
     * the next position. With the phone row the layout is: title 0, password 1, passcode 2,
     * two-step 3, auto-delete 4, multi-device 5, devices 6, bind header 7, phone 8, email 9,
     * account header 10, delete-offline 11, help 12, delete 13, and rowCount 14. Without the
     * phone row, everything from email on moves up by one. Positions can shift, so the list needs a
     * full refresh afterwards.
     */
    private void updateRows() {
        // Clearing every field first keeps a row dropped from the layout from holding a stale
        // position that a click or bind could still match.
        rowCount = 0;
        thirdPartAuthRow = -1;
        phoneRow = -1;
        emailRow = -1;
        appleRow = -1;
        googleRow = -1;
        ethereumRow = -1;
        autoDeleteRow = -1;
        passwordRow = -1;
        passcodeRow = -1;
        twoStepRow = -1;
        deviceManagementRow = -1;
        multiDeviceRow = -1;
        netInviteRow = -1;
        settingAccountRow = -1;
        deleteOfflineRow = -1;
        deleteHelpRow = -1;
        deleteAccountRow = -1;
        backupMnemonicRow = -1;
        accountBindRow = -1;

        // Post-increment: each row takes the current count, and the count then moves on by one.
        securityTitleRow = rowCount++;
        passwordRow = rowCount++;
        if (!getUserConfig().isPhoneBound() && TextUtils.isEmpty(userInfo.email)) {
        }
        passcodeRow = rowCount++;
        twoStepRow = rowCount++;
        autoDeleteRow = rowCount++;
        multiDeviceRow = rowCount++;
        deviceManagementRow = rowCount++;
        accountBindRow = rowCount++;
        // The phone row appears when a phone is bound or when phone binding is enabled; otherwise
        // email takes its place.
        if (getUserConfig().isPhoneBound() || MessagesController.phoneBindEnabled) {
            phoneRow = rowCount++;
        }
        emailRow = rowCount++;
        settingAccountRow = rowCount++;
        deleteOfflineRow = rowCount++;
        deleteHelpRow = rowCount++;
        deleteAccountRow = rowCount++;
    }

    /**
     * Builds a summary of the privacy rules for the given key. A null or empty list means nobody.
     * Counts are summed over all allow-users and disallow-users rules, and the last other rule
     * sets the base type.
     */
    private String getLastSeenText(int rule) {
        ArrayList<TLRPC.PrivacyRule> privacyRules = getPrivacyController().getPrivacyRules(rule);
        String value;
        if (privacyRules == null || privacyRules.size() == 0) {
            value = LocaleController.getString("LastSeenNobody",
                    org.normebex.R.string.LastSeenNobody);
        } else {
            StringBuilder size = new StringBuilder();
            value = null;
            int type = -1;
            int plus = 0;
            int minus = 0;
            // A later rule that is not a user list overwrites type, so for example a list ending
            // in DisallowAll gives type 1 even if AllowAll came first.
            for (int index = 0; index < privacyRules.size(); index++) {
                TLRPC.PrivacyRule rule1 = privacyRules.get(index);
                if (rule1 instanceof TLRPC.TL_privacyValueAllowUsers) {
                    plus += rule1.users.size();
                } else if (rule1 instanceof TLRPC.TL_privacyValueDisallowUsers) {
                    minus += rule1.users.size();
                } else if (rule1 instanceof TLRPC.TL_privacyValueAllowAll) {
                    type = 0;
                } else if (rule1 instanceof TLRPC.TL_privacyValueDisallowAll) {
                    type = 1;
                } else if (rule1 instanceof TLRPC.TL_privacyValueAllowGroupsAndContacts) {
                    type = 3;
                } else {
                    // Any other rule type counts as contacts, type 2.
                    type = 2;
                }

            }
            // Groups-and-contacts returns its fixed label and ignores the user counts.
            if (type == 3) {
                size.append(LocaleController.getString("GroupAndContact",
                        org.normebex.R.string.GroupAndContact));
                return size.toString();
            } else if (type == 0 || type == -1 && minus > 0) {
                if (minus == 0) {
                    value = LocaleController.getString("LastSeenEverybody",
                            org.normebex.R.string.LastSeenEverybody);
                } else {
                    value = LocaleController.formatString("LastSeenEverybodyMinus", org.normebex.R.string.LastSeenEverybodyMinus, minus);
                }
            } else if (type == 2) {
                if (plus == 0 && minus == 0) {
                    value = LocaleController.getString("LastSeenContacts", org.normebex.R.string.LastSeenContacts);
                } else if (plus != 0 && minus != 0) {
                    value = LocaleController.formatString("LastSeenContactsMinusPlus", org.normebex.R.string.LastSeenContactsMinusPlus, minus, plus);
                } else if (minus != 0) {
                    value = LocaleController.formatString("LastSeenContactsMinus", org.normebex.R.string.LastSeenContactsMinus, minus);
                } else {
                    value = LocaleController.formatString("LastSeenContactsPlus", org.normebex.R.string.LastSeenContactsPlus, plus);
                }
            } else if (type == 1 || plus > 0) {
                if (plus == 0) {
                    value = LocaleController.getString("LastSeenNobody", org.normebex.R.string.LastSeenNobody);
                } else {
                    value = LocaleController.formatString("LastSeenNobodyPlus", org.normebex.R.string.LastSeenNobodyPlus, plus);
                }
            } else {
                value = "unknown";
            }
        }
        return value;
    }

    /**
     * Bind path for guest accounts: it sends the Google ID token with the current first and last
     * names, using empty strings for null names, and handles the reply in handleBindResponse.
     */
    private void bindGoogleAccount(GoogleSignInAccount result) {
        // The loading dialog stays up until showBindError dismisses it.
        showDialog(loadingDialog);

        AuthTypes.NameRequest request = new AuthTypes.NameRequest();
        request.token = result.getIdToken();
        String curFirstName = getUserConfig().getCurrentUser().first_name;
        if (curFirstName == null) {
            curFirstName = "";
        }
        request.firstName = curFirstName;
        String curLastName = getUserConfig().getCurrentUser().last_name;
        if (curLastName == null) {
            curLastName = "";
        }
        request.lastName = curLastName;
        getConnectionsManager().sendRequest(
                request, (response, error) ->
                        handleBindResponse(response, error), 8);
    }

    /**
     * Refreshes rows or dialogs for subscribed events. Some events refresh only one row, because
     * that row's state is read fresh from a controller when it is bound.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.securitySettingsUpdated) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.lookupByUsernameEnabled) {
            ToastHelper.show("EnableLookupByUsername", org.normebex.R.string.EnableLookupByUsername, ApplicationLoader.applicationContext, 0);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.multiDeviceLoginUpdated) {
            // Only the switch row changes, and binding reads the new state from the sessions
            // controller.
            if (adapter != null) {
                adapter.notifyItemChanged(multiDeviceRow);
            }
        } else if (id == NotificationCenter.connectionStateChanged) {
            // Logs the connection state and whether a connecting dialog is currently shown.
            LogHelper.log(new StringBuilder("update ip state ").append(getConnectionsManager().getConnectionState())
                    .append(" progressDialog null = "), progressDialog == null);
            // Any connection state other than 1 closes the connecting dialog.
            if (progressDialog != null && getConnectionsManager().getConnectionState() != 1) {
                FileLog.d("update ip ConnectionStateConnected");
                progressDialog.dismiss();
                progressDialog = null;
            }
        } else if (id == NotificationCenter.ipUpdateStateChanged) {
            // State 2 shows a connecting dialog, but only while the connection state is 1. Any
            // earlier dialog is dismissed first so only one is open.
            int state = (Integer) args[0];
            if(state == 2){
                FileLog.d("update ip activeCodeConnecting");
                if (getConnectionsManager().getConnectionState() != 1) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = new AlertDialog(getParentActivity(), 1);
                progressDialog.setMessage(LocaleController.getString("Connecting", org.normebex.R.string.Connecting));
                progressDialog.show();
            }
        } else if (id == NotificationCenter.ipUpdateFinished) {
        } else if (id == NotificationCenter.sessionsCountLoaded){
            // Rebinding the devices row reads the new session count.
            adapter.notifyItemChanged(deviceManagementRow);
        } else if (id == NotificationCenter.passwordInfoUpdated) {
            if (args.length > 0) {
                Object param = args[0];
                if (param instanceof AuthTypes.AccountPasswordInfo) {
                    AuthTypes.AccountPasswordInfo object = (AuthTypes.AccountPasswordInfo) param;
                    userInfo = object;
                }
            }
            updateRows();
            adapter.notifyDataSetChanged();
        } else if (id == NotificationCenter.autoDeleteTimerChanged) {
            // Rebinding the auto-delete row reads the new minutes from the user config.
            adapter.notifyItemChanged(autoDeleteRow);
        }
    }

    /**
     * Runs again when the screen returns to the front: it reloads sessions and refreshes every
     * row, so changes made on a sub-screen show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        getSessionsController().loadSessions();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
