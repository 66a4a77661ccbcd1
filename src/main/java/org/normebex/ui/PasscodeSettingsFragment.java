/*
 * Drives the passcode settings screen through three pages that are inflated lazily from ViewStubs.
 * One page is shown when no passcode hash is stored, one offers close, change, auto-lock,
 * fingerprint and screenshot options when a hash is stored, and an entry page takes a new code
 * typed twice. showPage switches between them, and every setting is written to the shared
 * UserConfig and saved at once. For entry, lockType chooses between a four-digit PasswordInput
 * that submits on its fourth character and an EditText submitted through the action bar item. The
 * small listener classes receive this fragment so they can change its fields and pages.
 */
package org.normebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.tatotalk.app.databinding.FragmentPasscodeBinding;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.Utilities;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.AutoDeletePicker;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.ShadowOverlay;
import org.normebex.ui.components.Switch;
import org.normebex.ui.myviews.pwlib.PasswordInput;

import w260fk.n922gf.e19tb.df20c.R;

public class PasscodeSettingsFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Entry mode chosen in the type picker. Mode 0 shows the four-digit PasswordInput, which
     * submits by itself; mode 1 shows the EditText, which is submitted by the Next item. The value
     * is stored as passcodeType when a code is saved.
     */
    int lockType = 0;
    private int defaultType = 4;
    /**
     * Root layout inflated in createView. showPage finds the three ViewStubs in it, so showPage
     * must not run before createView.
     */
    FragmentPasscodeBinding layoutBinding;

    /**
     * First entry of a new code, held until it is confirmed. The PasswordInput path treats only
     * null as the first step, while submitPasscode also treats an empty string that way. This is
     * why resetSettingView sets it to null whenever the entry page is shown.
     */
    private String pendingPasscode;
    /**
     * Action bar item with id 1, equal to ACTION_DONE; it is visible only while lockType is 1.
     */
    View nextButton;
    /**
     * The action bar handler routes this menu id to submitPasscode; any other id finishes the
     * fragment.
     */
    private static final int ACTION_DONE = 1;


    /**
     * Each page stays null until showPage first inflates its ViewStub and binds it; after that,
     * showPage only changes its visibility.
     */
    private View setView, notSetView, settingView;
    /**
     * Overlay added above all content in createView. The close and change actions give it a
     * listener that does the follow-up work once the overlay reports confirmation.
     */
    private ShadowOverlay lockView;

    /**
     * type is the page createView shows first: 0 for the status page, 1 for entry. Only type 0
     * also subscribes to passcode state changes.
     */
    public PasscodeSettingsFragment(int type) {
        mode = type;
    }

    private int mode;

    ///////////////openSettings
    public static void openSettingsStatic(PasscodeSettingsFragment fragment, View view) {
        // Opens the entry page at its first step, because showPage(1) clears any earlier partial
        // entry.
        fragment.showPage(1);
    }


    /**
     * Recomputes the stored form of a code with the current salt, using the same layout as saving:
     * salt, UTF-8 code bytes, salt, then hashed and hex-encoded. The entry page uses it to refuse
     * a new code equal to the current one. Any exception is logged and yields an empty string,
     * which cannot equal the non-empty hash it is compared with.
     */
    private String hashPasscode(String password) {
        try {
            byte[] passcodeBytes = password.getBytes("UTF-8");
            // The 32 extra bytes hold two 16-byte salt copies, so a four-character ASCII code
            // gives 16 + 4 + 16 = 36 bytes.
            byte[] bytes = new byte[32 + passcodeBytes.length];
            System.arraycopy(getUserConfig().passcodeSalt, 0, bytes, 0, 16);
            System.arraycopy(passcodeBytes, 0, bytes, 16, passcodeBytes.length);
            // The second salt copy begins right after the code, at offset 16 plus the code length
            // (20 in the example above).
            System.arraycopy(getUserConfig().passcodeSalt, 0, bytes, passcodeBytes.length + 16, 16);
            return Utilities.bytesToHex(Utilities.hashBytes(bytes, 0, bytes.length));
        } catch (Exception e) {
            FileLog.e(e);
            return "";
        }
    }

    // 绑定

    // 绑定 1. 设置passcod view
    final void bindSetView() {
        // Binds the page shown while a passcode is stored. It runs when that page is first
        // inflated, and again from AutoLockListener after the delay changes. setOnClickListener
        // replaces the previous handler, so repeated runs keep one handler per row.
        actionBar.setTitle(LocaleController.getString("Passcode", R.string.Passcode));

        LinearLayout llUsePasscode = setView.findViewById(R.id.llUsePasscode);
        llUsePasscode.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(16), Theme.getColor("key_ffffffff_ff1B1D1C")));

        // 关闭
        TextView tv_close = setView.findViewById(R.id.tv_close);
        tv_close.setText(LocaleController.getString("close_pass_code", R.string.close_pass_code));
        // Close and change both go through the overlay; the listener set on it decides whether the
        // passcode is cleared or the entry page opens.
        tv_close.setOnClickListener(view -> onClosePasscodeClick(view));

        // 更改
        TextView tv_change = setView.findViewById(R.id.tv_change);
        tv_change.setText(LocaleController.getString("ChangePasscode", R.string.ChangePasscode));
        tv_change.setOnClickListener(view -> onChangePasscodeClick(view));

        TextView tv_password_hint = setView.findViewById(R.id.tv_password_hint);
        tv_password_hint.setText(LocaleController.getString("open_passcode_hint", R.string.open_passcode_hint));

        LinearLayout llUseLock = setView.findViewById(R.id.llUseLock);
        llUseLock.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(16), Theme.getColor("key_ffffffff_ff1B1D1C")));

        // 自动锁定关闭时间
        RelativeLayout rl_automatic_lock = setView.findViewById(R.id.rl_automatic_lock);
        TextView tv_automatic_lock_time = setView.findViewById(R.id.tv_automatic_lock_time);
        String text;
        // The label's unit follows the delay: 0 reads as disabled, under an hour as whole minutes,
        // under a day as hours rounded up, and anything longer as days rounded up.
        if (getUserConfig().autoLockSeconds == 0) {
            text = LocaleController.formatString("AutoLockDisabled", R.string.AutoLockDisabled);
        } else {
            if (getUserConfig().autoLockSeconds < 60 * 60) {
                // Integer division truncates here: 300 seconds gives 5 minutes, and 90 seconds
                // gives 1.
                text = LocaleController.formatString("AutoLockInTime", R.string.AutoLockInTime, LocaleController.formatPluralString("Minutes", getUserConfig().autoLockSeconds / 60));
            } else if (getUserConfig().autoLockSeconds < 24 * 60 * 60) {
                // Rounded up from a float: 18000 seconds gives 5 hours, and 5400 seconds gives 2.
                text = LocaleController.formatString("AutoLockInTime", R.string.AutoLockInTime, LocaleController.formatPluralString("Hours", (int) Math.ceil((float) getUserConfig().autoLockSeconds / 60f / 60f)));
            } else {
                text = LocaleController.formatString("AutoLockInTime", R.string.AutoLockInTime, LocaleController.formatPluralString("Days", (int) Math.ceil((float) getUserConfig().autoLockSeconds / 60f / 60f / 24f)));
            }
        }
        tv_automatic_lock_time.setText(text);
        // The picker writes the new delay and calls bindSetView again, which recomputes this
        // label.
        rl_automatic_lock.setOnClickListener(view -> onAutoLockClick(view));

        // 指纹开锁
        RelativeLayout rl_fingerprint_unlocking = setView.findViewById(R.id.rl_fingerprint_unlocking);
        Switch switch_fingerprint_unlocking = setView.findViewById(R.id.switch_fingerprint_unlocking);
        // The switch starts from the stored flag, and the row's click handler flips both together
        // so they stay in step.
        switch_fingerprint_unlocking.setChecked(getUserConfig().fingerprintUnlock);
        // The whole row takes the click, and the handler receives the switch so it can flip it.
        rl_fingerprint_unlocking.setOnClickListener(view -> onFingerprintToggle(switch_fingerprint_unlocking, view));

        LinearLayout llScreenshot = setView.findViewById(R.id.llScreenshot);
        llScreenshot.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(16), Theme.getColor("key_ffffffff_ff1B1D1C")));

        // 测屏
        RelativeLayout rl_screenshot = setView.findViewById(R.id.rl_screenshot);
        Switch switch_screenshot = setView.findViewById(R.id.switch_screenshot);
        switch_screenshot.setChecked(getUserConfig().allowScreenshots);
        rl_screenshot.setOnClickListener(view -> onScreenshotToggle(switch_screenshot, view));

        setView.findViewById(R.id.divider0).setBackgroundColor(Theme.getColor("key_c9c9c9_393939"));
        setView.findViewById(R.id.divider1).setBackgroundColor(Theme.getColor("key_c9c9c9_393939"));
        setView.findViewById(R.id.divider2).setBackgroundColor(Theme.getColor("key_c9c9c9_393939"));

        TextView tv_automatic_lock = setView.findViewById(R.id.tv_automatic_lock);
        tv_automatic_lock.setText(LocaleController.getString("AutoLock", R.string.AutoLock));
        tv_automatic_lock.setTextColor(Theme.getColor("key_010101_ffffff"));

        TextView tv_fingerprint_unlocking = setView.findViewById(R.id.tv_fingerprint_unlocking);
        tv_fingerprint_unlocking.setText(LocaleController.getString("unlock_with_fingerprint", R.string.unlock_with_fingerprint));
        tv_fingerprint_unlocking.setTextColor(Theme.getColor("key_010101_ffffff"));

        TextView tv_screenshot = setView.findViewById(R.id.tv_screenshot);
        tv_screenshot.setText(LocaleController.getString("StoryAllowScreenshots", R.string.StoryAllowScreenshots));
        tv_screenshot.setTextColor(Theme.getColor("key_010101_ffffff"));

        // hint
        TextView tv_screenshot_hint = setView.findViewById(R.id.tv_screenshot_hint);
        tv_screenshot_hint.setText(LocaleController.getString("ScreenCaptureInfo", R.string.ScreenCaptureInfo));

    }


    // 绑定 2.未设置passcod view
    private void bindNotSetView() {
        // Binds the page shown when no hash is stored; it runs once, when showPage first inflates
        // that page.
        actionBar.setTitle(LocaleController.getString("Passcode", R.string.Passcode));
        TextView tv_title = notSetView.findViewById(R.id.tv_title);
        TextView tv_open = notSetView.findViewById(R.id.tv_open);
        TextView tv_pass_code_tips = notSetView.findViewById(R.id.tv_pass_code_tips);
        TextView tv_forgot_password_tips = notSetView.findViewById(R.id.tv_forgot_password_tips);
        tv_title.setText(LocaleController.getString("Passcode", R.string.Passcode));

        // The info string is split at its first blank line into at most two parts. The first part
        // becomes the passcode tip and the rest becomes the forgot-password tip, both trimmed.
        String[] split1 = LocaleController.getString("ChangePasscodeInfo", R.string.ChangePasscodeInfo).split("\\n\\n", 2);
        if (split1.length > 0) {
            tv_pass_code_tips.setText(split1[0].trim());
        }
        // With no blank line there is only one part, and the forgot-password label keeps its
        // layout text.
        if (split1.length > 1) {
            tv_forgot_password_tips.setText(split1[1].trim());
        }

        tv_open.setText(LocaleController.getString("open_pass_code", R.string.open_pass_code));
        tv_open.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(8), Theme.getColor("key_ffffffff_ff1B1D1C")));
        tv_open.setOnClickListener(new OpenPasscodeClickListener(this));
    }


    ////////bind set password view


    private void setupPasswordInput() {
        // Binds the entry page once, when showPage first inflates it; both inputs exist, and
        // lockType picks which one is visible. Entry takes two steps. The first complete code is
        // held in pendingPasscode while the title asks for it again, and a matching second entry
        // is salted, hashed and saved. resetSettingView returns the page to the first step.
        actionBar.setTitle(LocaleController.getString("set_lock_code", R.string.set_lock_code));

        TextView tv_setting_title = settingView.findViewById(R.id.tv_setting_title);
        tv_setting_title.setText(LocaleController.getString("set_password_to_unlock", R.string.set_password_to_unlock));
        tv_setting_title.setTextColor(Theme.getColor(Theme.KEY_TEXT_PRIMARY));

        PasswordInput passwordInput = settingView.findViewById(R.id.inputPassword);
        // Visible only in mode 0; the EditText below is its counterpart for mode 1.
        passwordInput.setVisibility(lockType == 0 ? View.VISIBLE : View.GONE);
        passwordInput.requestFocus();

        passwordInput.setBackgroundColor(0);

        // Text and hint get transparent colors, unlike the line, accent and error colors set next.
        passwordInput.setTextColor(Color.TRANSPARENT);
        passwordInput.setHintTextColor(Color.TRANSPARENT);

        passwordInput.setActiveLineColor(Theme.getColor(Theme.KEY_TEXT_PRIMARY));
        passwordInput.setInactiveLineColor(Theme.getColor(Theme.KEY_TEXT_PRIMARY));
        passwordInput.setAccentColor(0xff36a3e7);
        passwordInput.setErrorColor(0xffdadada);

        // This watcher drives the whole two-step flow for mode 0, so that mode needs no Next item.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Acts only at exactly four characters, so shorter input and the empty text left
                // by clearText are ignored.
                if (passwordInput.length() == 4) {
                    // null marks the first step. After a save the field is empty rather than null,
                    // and showPage(1) resets it before the next entry.
                    if (pendingPasscode == null) {
                        // We are still in the passcode-entry screen
                        if (!getUserConfig().passcodeHash.equals("")) {
                            // When a code is already stored, the new one is hashed with the
                            // current salt and refused if it matches, so a change needs a
                            // different code. The field is cleared and the flow stays on the first
                            // step.
                            if (hashPasscode(passwordInput.getText().toString()).equals(getUserConfig().passcodeHash)) {
                                try {
                                    Toast.makeText(getParentActivity(), LocaleController.getString("PasscodeCanNotSameWithLast", R.string.PasscodeCanNotSameWithLast), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    FileLog.e(e);
                                }
                                AndroidUtilities.shakeView(tv_setting_title, 2, 0);
                                passwordInput.clearText();
                                return;
                            }
                        }

                        // The new passcode passes a basic sanity - check
                        pendingPasscode = passwordInput.getText().toString();
                        // The first entry is kept, and the field is emptied to take the
                        // confirmation.
                        passwordInput.clearText();
                        tv_setting_title.setText(LocaleController.getString("ReEnterYourPasscode", R.string.ReEnterYourPasscode));

                    } else {
                        // We just got the second confirmation passcode
                        final String confirmedPasscode = passwordInput.getText().toString();
                        // On a mismatch only the field is cleared. pendingPasscode keeps the first
                        // entry, so the next four digits are compared with it again.
                        if (!pendingPasscode.equals(confirmedPasscode)) {
                            // The confirmation passcode does not match
                            try {
                                Toast.makeText(getParentActivity(), LocaleController.getString("PasscodeDoNotMatch", R.string.PasscodeDoNotMatch), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                FileLog.e(e);
                            }
                            AndroidUtilities.shakeView(tv_setting_title, 2, 0);
                            passwordInput.clearText();
                        } else {
                            try {
                                // Salting and hashing follow the same layout as hashPasscode:
                                // salt, UTF-8 code, salt.
                                byte[] passcodeBytes = pendingPasscode.getBytes("UTF-8");
                                byte[] bytes = new byte[32 + passcodeBytes.length];
                                // A fresh random 16-byte salt replaces the old one before hashing.
                                // hashPasscode reads this salt afterwards, so salt and hash must
                                // be saved together.
                                getUserConfig().passcodeSalt = new byte[16];
                                Utilities.random.nextBytes(getUserConfig().passcodeSalt);
                                System.arraycopy(getUserConfig().passcodeSalt, 0, bytes, 0, 16);
                                System.arraycopy(passcodeBytes, 0, bytes, 16, passcodeBytes.length);
                                System.arraycopy(getUserConfig().passcodeSalt, 0, bytes, passcodeBytes.length + 16, 16);
                                String hash = Utilities.bytesToHex(Utilities.hashBytes(bytes, 0, bytes.length));
                                getUserConfig().passcodeHash = hash;
                            } catch (Exception e) {
                                FileLog.e(e);
                            }
                            // passcodeType records which input mode set the code; the type,
                            // enabled flag and new hash are saved in one saveConfig call.
                            getUserConfig().passcodeType = lockType;
                            getUserConfig().passcodeEnabled = true;
                            getUserConfig().saveConfig(false);

                            // The hash is now non-empty, so showPage(0) shows the set page.
                            showPage(0);
                            passwordInput.clearText();
                            passwordInput.clearFocus();
                            AndroidUtilities.hideKeyboard(passwordInput);
                            // Set to empty rather than null; the next showPage(1) sets it back to
                            // null.
                            pendingPasscode = "";
                        }
                    }
                }
            }
        });

        // Input for mode 1; it is submitted only through the Next item and submitPasscode.
        EditText etPassCode = settingView.findViewById(R.id.et_vcode);
        etPassCode.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10), Theme.getColor("key_ffffffff_ff1B1D1C")));
        etPassCode.setVisibility(lockType == 1 ? View.VISIBLE : View.GONE);

        TextView tv_pwd_type = settingView.findViewById(R.id.tv_pwd_type);
        tv_pwd_type.setText(LocaleController.getString("password_options", R.string.password_options));
        // The picker listener gets both inputs so it can swap their visibility.
        tv_pwd_type.setOnClickListener(view -> onPasswordTypeClick(passwordInput, etPassCode, view));

    }


    ////////点击事件 --------------
    // 点击关闭passcod
    private void onClosePasscodeClick(View view) {
        // Hides the action bar and gives the overlay a PasscodeDisableListener. On confirmation
        // that listener clears the hash, restores the bar and shows the not-set page.
        lockView.hide();
        actionBar.setVisibility(View.GONE);
        lockView.setListener(new PasscodeDisableListener(this));
    }

    // 点击更改passcod
    private void onChangePasscodeClick(View view) {
        // Works like closing, but PasscodeChangeBackListener opens the entry page on confirmation.
        // There the stored hash still blocks reuse of the current code.
        lockView.hide();
        actionBar.setVisibility(View.GONE);
        lockView.setListener(new PasscodeChangeBackListener(this));
    }

    // 点击自动锁定
    private void onAutoLockClick(View view) {
        // The picker starts at the current delay; AutoLockListener stores the choice, saves and
        // rebinds the set page.
        showDialog(AutoDeletePicker.createAutoLockPicker(getContext(), getUserConfig().autoLockSeconds, new AutoLockListener(this)).build());
    }

    // 点击指纹开锁
    private void onFingerprintToggle(Switch switchView, View view) {
        // Flips the switch and the stored flag separately, then saves. They agree because
        // bindSetView set the switch from the flag.
        switchView.setChecked(!switchView.isChecked());
        getUserConfig().fingerprintUnlock = !getUserConfig().fingerprintUnlock;
        getUserConfig().saveConfig(false);
    }

    // 点击 切换是否可测屏
    private void onScreenshotToggle(Switch switchView, View view) {
        // Same pattern as the fingerprint row, applied to the screenshot flag.
        switchView.setChecked(!switchView.isChecked());
        getUserConfig().allowScreenshots = !getUserConfig().allowScreenshots;
        getUserConfig().saveConfig(false);
    }

    // 未设置情况下点击 跳转设置页面
    private void onOpenSettingsClick(View view) {
        showPage(1);
    }

    private void onPasswordTypeClick(PasswordInput input, EditText text, View view) {
        // Shows the type picker; PasscodeTypeListener applies the choice to lockType, to both
        // inputs and to the Next item.
        showDialog(AutoDeletePicker.createTypePicker(getContext(), new PasscodeTypeListener(this, input, text)).build());
    }


    /**
     * Runs the two-step entry for mode 1, started by the Next item instead of by input length.
     * Empty input is ignored, and any other length is accepted.
     */
    private void submitPasscode() {
        TextView tvTitle = settingView.findViewById(R.id.tv_setting_title);
        EditText etPasswordFourDigits = settingView.findViewById(R.id.et_vcode);
        if (etPasswordFourDigits.getText().length() == 0) {
            return;
        }
        // isEmpty treats both null (after a reset) and empty (after a save) as the first step.
        if (TextUtils.isEmpty(pendingPasscode)) {
            // We are still in the passcode-entry screen
            if (!getUserConfig().passcodeHash.equals("")) {
                if (hashPasscode(etPasswordFourDigits.getText().toString()).equals(getUserConfig().passcodeHash)) {
                    try {
                        Toast.makeText(getParentActivity(), LocaleController.getString("PasscodeCanNotSameWithLast", R.string.PasscodeCanNotSameWithLast), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        FileLog.e(e);
                    }
                    AndroidUtilities.shakeView(tvTitle, 2, 0);
                    // Unlike the PasswordInput path, a refused code stays in the field.
                    return;
                }
            }

            // The new passcode passes a basic sanity - check
            pendingPasscode = etPasswordFourDigits.getText().toString();
            tvTitle.setText(LocaleController.getString("ReEnterYourPasscode", R.string.ReEnterYourPasscode));
            // Clearing the field lets it take the confirmation.
            etPasswordFourDigits.setText("");
        } else {
            // We just got the second confirmation passcode
            final String confirmedPasscode = etPasswordFourDigits.getText().toString();
            if (!pendingPasscode.equals(confirmedPasscode)) {
                // The confirmation passcode does not match
                try {
                    Toast.makeText(getParentActivity(), LocaleController.getString("PasscodeDoNotMatch", R.string.PasscodeDoNotMatch), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    FileLog.e(e);
                }
                // The mismatched text stays and pendingPasscode keeps the first entry, so the user
                // can correct the text and submit again.
                AndroidUtilities.shakeView(tvTitle, 2, 0);
            } else {
                // Same salting, hashing and saving as in the PasswordInput watcher, with a new
                // salt each time.
                try {
                    byte[] passcodeBytes = pendingPasscode.getBytes("UTF-8");
                    byte[] bytes = new byte[32 + passcodeBytes.length];
                    getUserConfig().passcodeSalt = new byte[16];
                    Utilities.random.nextBytes(getUserConfig().passcodeSalt);
                    System.arraycopy(getUserConfig().passcodeSalt, 0, bytes, 0, 16);
                    System.arraycopy(passcodeBytes, 0, bytes, 16, passcodeBytes.length);
                    System.arraycopy(getUserConfig().passcodeSalt, 0, bytes, passcodeBytes.length + 16, 16);
                    String hash = Utilities.bytesToHex(Utilities.hashBytes(bytes, 0, bytes.length));
                    getUserConfig().passcodeHash = hash;
                } catch (Exception e) {
                    FileLog.e(e);
                }
                getUserConfig().passcodeType = lockType;
                getUserConfig().passcodeEnabled = true;
                getUserConfig().saveConfig(false);

                // showPage(0) now picks the set page because the hash is non-empty.
                showPage(0);
                etPasswordFourDigits.clearFocus();
                AndroidUtilities.hideKeyboard(etPasswordFourDigits);
                pendingPasscode = "";
            }

        }
    }


    /////////////fragment life start
    @Override
    public boolean onFragmentCreate() {
        // Only mode 0 observes passcode state changes. onFragmentDestroy repeats the same check to
        // remove the observer, and mode is set only in the constructor, so the two checks always
        // agree.
        if (mode == 0) {
            getNotificationCenter().addObserver(this, NotificationCenter.PASSCODE_STATE_CHANGED);
        }
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        if (mode == 0) {
            getNotificationCenter().removeObserver(this, NotificationCenter.PASSCODE_STATE_CHANGED);
        }
    }

    /**
     * Refreshes the status page when the passcode state changes. It only does so once the view
     * exists and while the entry page is not visible, so a change never replaces the page during
     * entry.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.PASSCODE_STATE_CHANGED && fragmentView != null && (settingView == null || settingView.getVisibility() != View.VISIBLE)) {
            showPage(0);
        }
    }

    //////////Fragment life end


    @Override
    public View createView(Context context) {
        // Builds the screen in order: the action bar, then the inflated layout below it, then the
        // overlay.
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setCastShadows(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // The Next item submits; any other id finishes the fragment.
                if (id == ACTION_DONE){
                    submitPasscode();
                } else {
                    finishFragment();
                }
            }
        });

        actionBar.setTitle(LocaleController.getString("Passcode",R.string.Passcode));

        FrameLayout frame = new FrameLayout(context);
        fragmentView = frame;
        frame.addView(actionBar);

        // The item's id 1 is ACTION_DONE. It starts hidden because lockType starts at 0, where the
        // four-digit input submits itself.
        nextButton = actionBar.createMenu().addItem(1,LocaleController.getString("Next",R.string.Next));
        nextButton.setVisibility(View.GONE);

        // base layout
        LayoutInflater inflater = LayoutInflater.from(context);
        layoutBinding = FragmentPasscodeBinding.inflate(inflater, frame, false);
        // The top margin equals the action bar height, so the pages begin below the bar.
        frame.addView(layoutBinding.getRoot(), LayoutHelper.createLinear(-1, -1f, 1, 0f, actionBar.getActionBarHeight(), 0f, 0f));

        // showPage runs before lockView exists. That works because only the set page's click
        // handlers use lockView, and they run after creation.
        showPage(mode);
        // Added last, so the FrameLayout draws the overlay above the bar and the pages.
        lockView = new ShadowOverlay(context);
        frame.addView(lockView, LayoutHelper.createFrame(-1, -1));

        return fragmentView;
    }

    /// other public
    public void showPage(int type) {
        // Hides every inflated page, then shows one. Type 0 picks the set or not-set page by
        // whether a hash is stored, and type 1 shows the entry page after a reset. Each page is
        // inflated and bound only the first time; any other type leaves all pages hidden.
        if (notSetView != null) {
            notSetView.setVisibility(View.GONE);
        }
        if (settingView != null) {
            settingView.setVisibility(View.GONE);
        }
        if (setView != null) {
            setView.setVisibility(View.GONE);
        }

        switch (type) {
            case 0: {
                // 判断
                if (getUserConfig().passcodeHash.length() == 0) {
                    // An empty hash means no passcode, which is the state PasscodeDisableListener
                    // leaves behind.
                    if (notSetView == null) {
                        ViewStub vsNotSet = layoutBinding.getRoot().findViewById(R.id.vs_not_set);
                        notSetView = vsNotSet.inflate();
                        bindNotSetView();
                    }
                    notSetView.setVisibility(View.VISIBLE);
                } else {
                    // Bound only on first inflation, so later changes to stored settings reach
                    // this page through its own handlers or through a later bindSetView call.
                    if (setView == null) {
                        ViewStub vsSet = layoutBinding.getRoot().findViewById(R.id.vs_set);
                        setView = vsSet.inflate();
                        bindSetView();
                    }
                    setView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 1:
                if (settingView == null) {
                    ViewStub vsSetting = layoutBinding.getRoot().findViewById(R.id.vs_setting);
                    settingView = vsSetting.inflate();
                    setupPasswordInput();
                }
                // Resetting on every show stops a pending first entry or a half-typed code from
                // carrying over.
                resetSettingView();
                settingView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns the entry page to its first step: pendingPasscode set to null, the initial title
     * restored and both inputs emptied. Before the page is inflated it does nothing.
     */
    private void resetSettingView() {
        if (settingView == null) {
            return;
        }

        pendingPasscode = null;

        TextView tvTitle = settingView.findViewById(R.id.tv_setting_title);
        if (tvTitle != null) {
            tvTitle.setText(LocaleController.getString("set_password_to_unlock", R.string.set_password_to_unlock));
        }

        PasswordInput passwordInput = settingView.findViewById(R.id.inputPassword);
        if (passwordInput != null) {
            passwordInput.clearText();
        }

        EditText etPasswordFourDigits = settingView.findViewById(R.id.et_vcode);
        if (etPasswordFourDigits != null) {
            etPasswordFourDigits.setText("");
        }
    }
    ///// other public End

}
