package org.normebex.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.Utilities;
import org.normebex.server.ChatHandlers;
import org.normebex.server.LoginHandlers;
import org.normebex.server.TestServer;
import org.normebex.server.WalletHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.AccountInfoActivity;
import org.normebex.ui.AccountSecurityFragment;
import org.normebex.ui.AutoDeleteMessagesActivity;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.SetPasswordActivity;
import org.normebex.ui.ptactivities.InnerBrowseActivity;
import org.normebex.ui.walletactivities.SetPayPasswordActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.tatotalk.app.R;

/**
 * The account's jobs from the settings tab: binding an e-mail or a phone by the code sent to it,
 * recovering the login password and resetting a forgotten pay password by a code to the account's
 * phone, the auto-delete time, and the recharge page's help.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends SettingsTestBase {

    @After
    public void clearPayPassword() {
        WalletHandlers.wallet(TestServer.get(), 0).payHash = null;
    }

    /** Types the code the server sent to the address into the bind screen and taps Next. */
    private void enterCode(String address) {
        tap(view(R.id.tvVerifyTimer));
        waitFor(() -> state.get("login_code:bind:" + address) != null);
        type((EditText) view(R.id.etVerifyCode), (String) state.get("login_code:bind:" + address));
        tap(view(R.id.btnNext));
    }

    /** Opens the e-mail bind screen from Account Security's e-mail row, with no e-mail bound yet. */
    private void openEmailBind() {
        state.put("email:0", null);
        openFromSettings(string(R.string.AccountSecurity));
        tapRow(reveal(string(R.string.Email)));
        waitFor(() -> last() instanceof AccountInfoActivity);
    }

    /** Binds an e-mail from Account Security with the code sent to it; without a login password the app then asks for one. */
    @Test
    public void bindsAnEmailWithItsCode() {
        state.put("login_password:15550000", null);
        openEmailBind();
        type((EditText) view(R.id.etAccount), "sam@example.org");
        enterCode("sam@example.org");
        waitFor(() -> last() instanceof SetPasswordActivity);
        assertEquals("sam@example.org", org.normebex.messenger.UserConfig.getInstance(0).getCurrentUser().email);
    }

    /** A mistyped e-mail and a wrong code on the bind screen show their error texts. */
    @Test
    public void aBadEmailAndAWrongCodeShowTheirTexts() {
        openEmailBind();
        type((EditText) view(R.id.etAccount), "sam@");
        tap(view(R.id.tvVerifyTimer));
        assertEquals(string(R.string.EnterValidEmail), ShadowToast.getTextOfLatestToast());
        type((EditText) view(R.id.etAccount), "example.org");
        tap(view(R.id.tvVerifyTimer));
        waitFor(() -> state.get("login_code:bind:sam@example.org") != null);
        type((EditText) view(R.id.etVerifyCode), "0" + state.get("login_code:bind:sam@example.org"));
        tap(view(R.id.btnNext));
        waitFor(() -> string(R.string.VerificationCodeError).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The own profile's way to Profile Edit, whose phone row (offered by the server's config) binds a new phone by its code; Profile Edit then shows it. */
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
        tap(view(R.id.btnDone));
        text(org.normebex.PhoneFormat.PhoneFormat.getInstance().format("+15551234"));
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
        // OK returns past the code screen to Account Security
        tap(text(string(R.string.OK)));
        waitFor(() -> last() instanceof org.normebex.ui.AccountSecurityFragment);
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

    /**
     * Payment Settings' Forgot sends a code to the account's phone, and once it is typed back a new
     * pay password replaces the set one.
     */
    @Test
    public void resetsAForgottenPayPasswordWithACodeToThePhone() {
        WalletHandlers.setPayPassword(TestServer.get(), 0, "123456");
        state.put("phone_checked_at:0", null);
        state.put("sms_last_code:0", null);
        openFromSettings(string(R.string.PaymentSettingsTitle));
        tapRow(text("\u5fd8\u8bb0\u652f\u4ed8\u5bc6\u7801"));
        tap(text(string(R.string.OK)));
        tap(text(string(R.string.SentCode)));
        waitFor(() -> state.get("sms_last_code:0") != null && !shown().contains(string(R.string.SentCode)));
        type(input(EditText.class), (String) state.get("sms_last_code:0"));
        tap(menuItem());
        waitFor(() -> last() instanceof SetPayPasswordActivity);
        setPayPassword("654321");
        waitFor(() -> Utilities.bytesToHex(WalletHandlers.passwordHash("654321")).equals(WalletHandlers.wallet(TestServer.get(), 0).payHash));
    }

    private void setPayPassword(String password) {
        java.util.List<EditText> fields = find(EditText.class);
        fields.get(0).setText(password);
        fields.get(1).setText(password);
        tap(text(string(R.string.Done)));
    }

    /** The recharge page's help row opens the server's help page in the in-app browser. */
    @Test
    public void theRechargeHelpOpensTheHelpPage() {
        activity = org.robolectric.Robolectric.setupActivity(org.normebex.ui.LaunchActivity.class);
        tap(text(string(R.string.Wallet)));
        tap(text(string(R.string.wallet_deposit)));
        waitFor(() -> last() instanceof org.normebex.ui.walletactivities.RechargeFragment);
        androidx.recyclerview.widget.RecyclerView channels = last().fragmentView.findViewById(R.id.rechargeTypeList);
        waitFor(() -> channels.getChildCount() > 0); // the page's info, with its help link, has loaded
        tap(text(string(R.string.RechargeHelpText)));
        waitFor(() -> last() instanceof InnerBrowseActivity);
        String url = last().getArguments().getString("url");
        assertTrue(url.contains("/help/recharge"));
    }

    /** Shares the help page's link to a chat from the page's more menu: the link is sent and the page is free again. */
    @Test
    public void theHelpPageSharesItsLinkToAChat() {
        TLRPC.User peer = org.normebex.messenger.FileJobsTest.peer(2531, "Ada", "Moss");
        ChatHandlers.addUser(state, peer);
        ChatHandlers.addMessage(state, peer.id, SELF, "the link, please");
        theRechargeHelpOpensTheHelpPage();
        BaseFragment page = last();
        tap(menuItem());
        tap(text(string(R.string.ShareFile)));
        waitFor(() -> last() instanceof org.normebex.ui.DialogsActivity);
        tap(text("Ada Moss"));
        waitFor(() -> ChatHandlers.messages(state, SELF, peer.id).stream().anyMatch(m -> m.message.contains("/help/recharge")));
        assertTrue(last() == page);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
