/*
 * Checks the refusals behind the settings jobs. Each test reaches a screen through the base class
 * helpers and enters a mismatched, repeated or wrong value. It then asserts that the screen stays
 * on its step and that the stored value is unchanged. Passcode cases read UserConfig's static
 * fields, while login password and SMS cases read the shared state map where the server side keeps
 * the hash and the phone check.
 */
package org.normebex.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.UserConfig;
import org.normebex.ui.PasscodeSettingsFragment;
import org.normebex.ui.SetPasswordActivity;
import org.normebex.ui.TowStep.TwoStepVerificationActivity;
import org.normebex.ui.myviews.pwlib.PasswordInput;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.Arrays;

import io.tatotalk.app.R;

/**
 * The rules the settings jobs rest on: a passcode is set only when entered twice alike, a new one
 * may not repeat the old, the current one is checked before it is changed or turned off, and the
 * server refuses a wrong old login password or SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest extends SettingsTestBase {

    /**
     * This is shared by the passcode cases: it waits until the passcode screen is on top, so later
     * taps reach that screen.
     */
    private void openPasscode() {
        openFromSettings(string(R.string.AccountSecurity));
        tapRow(text(string(R.string.Passcode)));
        waitFor(() -> last() instanceof PasscodeSettingsFragment);
    }

    @Test
    public void passcodeEnteredDifferentlyIsNotSet() {
        openPasscode();
        tap(text(string(R.string.open_pass_code)));
        type(input(PasswordInput.class), "1234");
        // A second entry unlike the first makes the screen ask again rather than store anything.
        type(input(PasswordInput.class), "4321");
        text(string(R.string.ReEnterYourPasscode));
        // The hash is still the empty string the base class set before the test.
        assertEquals("", UserConfig.passcodeHash);
        assertFalse(UserConfig.passcodeEnabled);
    }

    @Test
    public void newPasscodeMayNotRepeatTheOldAndWrongCurrentOneKeepsIt() {
        openPasscode();
        tap(text(string(R.string.open_pass_code)));
        type(input(PasswordInput.class), "1234");
        type(input(PasswordInput.class), "1234");
        String hash = UserConfig.passcodeHash;

        tap(text(string(R.string.ChangePasscode)));
        type(input(EditText.class), "1234");
        // The old passcode typed as the new one is refused: the unlock prompt stays and the hash
        // is the one kept above.
        type(input(PasswordInput.class), "1234");
        text(string(R.string.set_password_to_unlock));
        assertEquals(hash, UserConfig.passcodeHash);
        // Back leaves the change step so the passcode screen can be opened again from settings.
        activity.onBackPressed();

        openPasscode();
        tap(text(string(R.string.close_pass_code)));
        // A wrong current passcode keeps the screen asking for the current one and leaves the
        // passcode on.
        type(input(EditText.class), "9999");
        text(string(R.string.EnterCurrentPasscode));
        assertEquals(hash, UserConfig.passcodeHash);
        assertTrue(UserConfig.passcodeEnabled);
    }

    @Test
    public void wrongOldLoginPasswordIsRefused() throws Exception {
        // The entry is seeded with the SHA-256 digest of secret123, the same form the jobs test
        // reads after setting a password.
        byte[] old = MessageDigest.getInstance("SHA-256").digest("secret123".getBytes("UTF-8"));
        state.put("login_password:15550000", old);
        openFromSettings(string(R.string.AccountSecurity));
        tapRow(text(string(R.string.PotatoPassword)));
        waitFor(() -> last() instanceof SetPasswordActivity);
        type((EditText) view(R.id.etOldPwd), "guessed99");
        type((EditText) view(R.id.etPwd), "better456");
        type((EditText) view(R.id.etConfirm), "better456");
        tap(view(R.id.btnNext));
        // String.valueOf turns a missing toast into the text null, so the wait keeps polling
        // instead of throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("PASSWORD_HASH_INVALID"));
        assertTrue(Arrays.equals(old, (byte[]) state.get("login_password:15550000")));
        assertTrue(last() instanceof SetPasswordActivity);
    }


    /** A wrong SMS code is refused: the server leaves the phone unchecked and the screen stays. */
    @Test
    public void wrongSmsCodeDoesNotCheckThePhone() {
        state.put("phone_checked:0", null);
        openFromSettings(string(R.string.AccountSecurity));
        tapRow(text(string(R.string.TwoStepVerification)));
        waitFor(() -> last() instanceof TwoStepVerificationActivity);
        org.normebex.ui.ActionBar.BaseFragment screen = last();
        state.put("sms_last_code:0", null);
        tap(text(string(R.string.SentCode)));
        waitFor(() -> state.get("sms_last_code:0") != null);
        waitFor(() -> !shown().contains(string(R.string.SentCode)));
        String code = (String) state.get("sms_last_code:0");
        // The typed code differs from the sent one in its first digit: a code starting with 1 gets
        // 20000, and any other code gets 10000.
        type(input(EditText.class), code.startsWith("1") ? "20000" : "10000");
        // Counting toasts before the tap lets the wait see the refusal's toast rather than an
        // earlier one.
        int toasts = ShadowToast.shownToastCount();
        tap(menuItem());
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertNull(state.get("phone_checked:0"));
        assertEquals(screen, last());
    }
}
