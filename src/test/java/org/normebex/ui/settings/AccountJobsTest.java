package org.normebex.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.LoginHandlers;
import org.normebex.ui.AccountInfoActivity;
import org.normebex.ui.AccountSecurityFragment;
import org.normebex.ui.AutoDeleteMessagesActivity;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.SetPasswordActivity;
import org.robolectric.RobolectricTestRunner;

import io.tatotalk.app.R;

/**
 * The account's jobs from the settings tab: binding an e-mail or a phone by the code sent to it,
 * recovering the login password by a code to the account's phone, and the auto-delete time.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends SettingsTestBase {

    private BaseFragment last() {
        return activity.getActionBarLayout().getLastFragment();
    }

    /** Types the code the server sent to the address into the bind screen and taps Next. */
    private void enterCode(String address) {
        tap(view(R.id.tvVerifyTimer));
        waitFor(() -> state.get("login_code:bind:" + address) != null);
        type((EditText) view(R.id.etVerifyCode), (String) state.get("login_code:bind:" + address));
        tap(view(R.id.btnNext));
    }

    /** Binds an e-mail from Account Security with the code sent to it; without a login password the app then asks for one. */
    @Test
    public void bindsAnEmailWithItsCode() {
        state.put("email:0", null);
        state.put("login_password:15550000", null);
        openFromSettings(string(R.string.AccountSecurity));
        tapRow(reveal(string(R.string.Email)));
        waitFor(() -> last() instanceof AccountInfoActivity);
        type((EditText) view(R.id.etAccount), "sam@example.org");
        enterCode("sam@example.org");
        waitFor(() -> last() instanceof SetPasswordActivity);
        assertEquals("sam@example.org", state.get("email:0"));
    }

    /** The own profile's way to Profile Edit, whose phone row (offered by the server's config) binds a new phone by its code. */
    @Test
    public void bindsAPhoneFromTheOwnProfile() {
        state.put("login_password:15550000", LoginHandlers.passwordHash("secret123"));
        openProfileEdit();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        android.app.Dialog guide = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        guide.dismiss();
        tapRow(reveal(string(R.string.MyPhoneNum)));
        waitFor(() -> last() instanceof AccountInfoActivity);
        type((EditText) view(R.id.etAccount), "5551234");
        enterCode("15551234");
        text(string(R.string.BindSuccessfully));
        assertEquals("15551234", state.get("phone:0"));
    }

    /** Forgot Password on the (masked) login password page: a code to the account's phone, then a new password the server keeps. */
    @Test
    public void recoversTheLoginPasswordWithACodeToThePhone() {
        state.put("email:0", null);
        state.put("login_password:15550000", LoginHandlers.passwordHash("oldpass123"));
        openFromSettings(string(R.string.AccountSecurity));
        tapRow(text(string(R.string.PotatoPassword)));
        waitFor(() -> last() instanceof SetPasswordActivity);
        BaseFragment change = last();
        assertTrue(((EditText) view(R.id.etPwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        waitFor(() -> view(R.id.btnForgot).isShown());
        tap(view(R.id.btnForgot));
        waitFor(() -> last() instanceof AccountInfoActivity);
        type((EditText) view(R.id.etAccount), "5550000");
        enterCode("15550000");
        waitFor(() -> last() instanceof SetPasswordActivity && last() != change);
        type((EditText) view(R.id.etPwd), "newpass123");
        type((EditText) view(R.id.etConfirm), "newpass123");
        tap(view(R.id.btnNext));
        waitFor(() -> java.util.Arrays.equals(LoginHandlers.passwordHash("newpass123"), (byte[]) state.get("login_password:15550000")));
    }

    /** Picks the auto-delete time of new chats: the server keeps it and the Account Security row shows it. */
    @Test
    public void setsTheAutoDeleteTime() {
        openFromSettings(string(R.string.AccountSecurity));
        tapRow(text(string(R.string.AutoDeleteMessages)));
        waitFor(() -> last() instanceof AutoDeleteMessagesActivity);
        String week = org.normebex.messenger.LocaleController.formatTtl(7 * 24 * 3600);
        tap(text(week));
        waitFor(() -> Integer.valueOf(7 * 24 * 3600).equals(state.get("default_ttl:0")));
        waitFor(() -> last() instanceof AccountSecurityFragment);
        text(week);
    }
}
