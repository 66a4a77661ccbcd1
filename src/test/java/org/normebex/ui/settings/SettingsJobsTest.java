/*
 * Drives each settings job end to end on Robolectric. Each test starts from the launcher's
 * settings tab through openFromSettings, then taps rows, types into inputs and presses the action
 * bar's last menu item. Results are checked in two ways: through UserConfig's static fields and
 * the shared state map, whose keys such as "about:0" or "login_password:<phone>" hold what the
 * server side kept, and through labels and colours on screen. Asynchronous steps are awaited with
 * waitFor conditions, except where the main looper must first be advanced by a set time.
 */
package org.normebex.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.MessagesController;
import org.normebex.ui.AutoThemeFragment;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.AnonymousGroupCreateActivity;
import org.normebex.ui.GroupCreateActivity;
import org.normebex.ui.PasscodeSettingsFragment;
import org.normebex.ui.myviews.pwlib.PasswordInput;
import org.robolectric.RobolectricTestRunner;

import io.tatotalk.app.R;

/**
 * The settings jobs, each from the launcher's settings tab the way a user goes.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends SettingsTestBase {

    /** Turns the passcode on, sets auto-lock, changes the passcode and turns it off. */
    @Test
    public void passcodeOnAutoLockChangeOff() {
        openFromSettings(string(R.string.AccountSecurity));
        tapRow(text(string(R.string.Passcode)));
        // The fragment is pushed asynchronously, so the wait keeps later taps from landing on the
        // security screen.
        waitFor(() -> last() instanceof PasscodeSettingsFragment);
        // Turning the passcode on asks for it twice: four digits, then the same four after the
        // re-enter prompt.
        tap(text(string(R.string.open_pass_code)));
        PasswordInput entry = input(PasswordInput.class);
        type(entry, "1234");
        // Looking up the label only confirms the screen reached the second entry before it is
        // typed.
        text(string(R.string.ReEnterYourPasscode));
        type(entry, "1234");
        text(string(R.string.ChangePasscode));
        assertTrue(UserConfig.passcodeEnabled);
        // The first hash is kept so the change below can be shown to replace it.
        String first = UserConfig.passcodeHash;
        assertFalse(first.isEmpty());

        tap(text(string(R.string.AutoLock)));
        tap(text("5 minutes"));
        // Choosing 5 minutes stores the delay in seconds: 5 × 60 = 300.
        assertEquals(300, UserConfig.autoLockSeconds);

        tap(text(string(R.string.ChangePasscode)));
        // Changing asks for the current passcode in a plain EditText first, then for the new one
        // twice in the PasswordInput.
        type(input(EditText.class), "1234");
        type(input(PasswordInput.class), "5678");
        type(input(PasswordInput.class), "5678");
        text(string(R.string.close_pass_code));
        assertNotEquals(first, UserConfig.passcodeHash);

        // Turning off also asks for the current passcode, which is now 5678 after the change.
        tap(text(string(R.string.close_pass_code)));
        type(input(EditText.class), "5678");
        text(string(R.string.open_pass_code));
        // Turning off clears the hash to the empty string, the same value the base class sets
        // before each test.
        assertEquals("", UserConfig.passcodeHash);
        assertFalse(UserConfig.passcodeEnabled);
    }

    /** Edits the bio from the signature area of the own profile's first-visit guide and saves it: the server keeps it. */
    @Test
    public void editBio() {
        openProfileEdit();
        // Advancing the main looper by 600 ms lets the first-visit guide dialog open before
        // ShadowDialog reads it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The guide is the first child of the dialog's content frame, and its child at index 1 is
        // tapped to open the bio editor.
        android.view.ViewGroup guide = (android.view.ViewGroup) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        tap(guide.getChildAt(1));
        waitFor(() -> last() instanceof AboutEditFragment);
        EditText bio = input(EditText.class);
        bio.setText("Sailing and tea");
        tap(menuItem());
        // The save is asynchronous, so the wait lasts until account 0's about entry equals the
        // bio.
        waitFor(() -> "Sailing and tea".equals(state.get("about:0")));
        waitFor(() -> !(last() instanceof AboutEditFragment));
    }

    /**
     * Chooses to follow the system theme and saves it: on a phone in night mode the app turns dark,
     * the chats list and the screens opened then dark with light text.
     */
    @Test
    public void followSystemTheme() {
        // The night qualifier is set before the app starts, so following the system must give a
        // dark theme.
        org.robolectric.RuntimeEnvironment.setQualifiers("+night");
        // Auto theme is switched off first so the app opens light, as the assert checks; otherwise
        // the later dark result would prove nothing.
        MessagesController.getInstance(0).autoThemeEnabled = false;
        BaseFragment screen = openFromSettings(string(R.string.AutoOpenTheme));
        assertFalse(org.normebex.ui.ActionBar.Theme.isCurrentThemeDark());
        assertTrue(screen instanceof AutoThemeFragment);
        tapRow(text(string(R.string.FollowSystem)));
        tap(menuItem());
        waitFor(() -> last() != screen);
        // The choice must be on in both places: the isAutoTheme flag in account 0's main settings
        // and the controller's field.
        assertTrue(MessagesController.getInstance(0).getMainSettings().getBoolean("isAutoTheme", false));
        assertTrue(MessagesController.getInstance(0).autoThemeEnabled);
        assertTrue(org.normebex.ui.ActionBar.Theme.isCurrentThemeDark());
        tap(text(string(R.string.Chats)));
        // Color.luminance runs from 0 (black) to 1 (white). Below 0.1 counts as a dark background
        // and above 0.8 as light text; the chats list is read from its first ScrollView.
        assertTrue(Color.luminance(((ColorDrawable) find(ScrollView.class).get(0).getBackground()).getColor()) < 0.1f);
        tap(text(string(R.string.Settings)));
        assertTrue(Color.luminance(text(string(R.string.AccountSecurity)).getCurrentTextColor()) > 0.8f);
        tap(text(string(R.string.AccountSecurity)));
        // A screen opened after the switch must be dark too, checked on its root view's background
        // and on the Passcode row's text.
        assertTrue(Color.luminance(((ColorDrawable) last().fragmentView.getBackground()).getColor()) < 0.1f);
        assertTrue(Color.luminance(text(string(R.string.Passcode)).getCurrentTextColor()) > 0.8f);
    }

    /** The create-group intro cards open the group and the anonymous group creation. */
    @Test
    public void createGroupCards() {
        BaseFragment screen = openFromSettings(string(R.string.CreateGroupTitle));
        assertFalse(shown().contains(string(R.string.GameGroupIntroTitle)));
        tap(text(string(R.string.GroupIntroTitle)));
        waitFor(() -> last() instanceof GroupCreateActivity);
        // Back pops group creation, and the wait confirms the card screen is on top again before
        // the second card is tapped.
        activity.onBackPressed();
        waitFor(() -> last() == screen);
        tap(text(string(R.string.AnonymousGroupIntroTitle)));
        waitFor(() -> last() instanceof AnonymousGroupCreateActivity);
        // The anonymous card must pass isAnonymousGroup as true in the fragment's arguments.
        assertTrue(last().getArguments().getBoolean("isAnonymousGroup"));
    }

    /** Shows the download link's QR code, saves it as a picture and copies the link. */
    @Test
    public void downloadQrCode() {
        openFromSettings(string(R.string.DownloadLink));
        tap(text(string(R.string.SaveImage)));
        java.io.File dir = org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir("qrCode");
        // listFiles returns null while the folder does not exist, hence both checks; the wait ends
        // once any file is written.
        waitFor(() -> dir.listFiles() != null && dir.listFiles().length > 0);
        tap(text(string(R.string.CopyUrl)));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(org.normebex.ui.moment.ClientIdProvider.getInstance().getLink(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Checks the phone with the code the server sent by SMS. */
    @Test
    public void checkPhoneBySms() {
        openFromSettings(string(R.string.AccountSecurity));
        tapRow(text(string(R.string.TwoStepVerification)));
        waitFor(() -> last() instanceof org.normebex.ui.TowStep.TwoStepVerificationActivity);
        BaseFragment screen = last();
        // The last code is cleared so the wait below sees only a code sent by this tap.
        state.put("sms_last_code:0", null);
        tap(text(string(R.string.SentCode)));
        waitFor(() -> state.get("sms_last_code:0") != null);
        // The code is typed only once the send label has left the screen, that is, after the entry
        // step shows.
        waitFor(() -> !shown().contains(string(R.string.SentCode)));
        type(input(EditText.class), (String) state.get("sms_last_code:0"));
        tap(menuItem());
        waitFor(() -> Boolean.TRUE.equals(state.get("phone_checked:0")));
        waitFor(() -> last() != screen);
    }

    /** Sets the login password, then changes it: the server keeps its hash. */
    @Test
    public void setAndChangeLoginPassword() throws Exception {
        // The phone is fixed so the password entry is keyed by it. Clearing that entry makes the
        // screen offer setting a password rather than changing one.
        state.put("phone:0", "15550000");
        state.put("login_password:15550000", null);
        openFromSettings(string(R.string.AccountSecurity));
        tapRow(text(string(R.string.PotatoPassword)));
        waitFor(() -> last() instanceof org.normebex.ui.SetPasswordActivity);
        BaseFragment screen = last();
        type((EditText) view(R.id.etPwd), "secret123");
        type((EditText) view(R.id.etConfirm), "secret123");
        tap(text(string(R.string.Next)));
        tap(text(string(R.string.OK)));
        waitFor(() -> last() != screen);
        java.security.MessageDigest sha = java.security.MessageDigest.getInstance("SHA-256");
        // The stored value must be the raw SHA-256 digest of the UTF-8 bytes, compared by content
        // with Arrays.equals.
        assertTrue(java.util.Arrays.equals(sha.digest("secret123".getBytes("UTF-8")), (byte[]) state.get("login_password:15550000")));

        openFromSettings(string(R.string.AccountSecurity));
        tapRow(text(string(R.string.PotatoPassword)));
        EditText old = (EditText) view(R.id.etOldPwd);
        // The old-password field appears only once a password exists, so the wait holds the typing
        // until it is shown.
        waitFor(old::isShown);
        type(old, "secret123");
        type((EditText) view(R.id.etPwd), "better456");
        type((EditText) view(R.id.etConfirm), "better456");
        tap(view(R.id.btnNext));
        tap(text(string(R.string.OK)));
        // MessageDigest.digest resets the instance after each call, so reusing sha hashes the new
        // password alone.
        assertTrue(java.util.Arrays.equals(sha.digest("better456".getBytes("UTF-8")), (byte[]) state.get("login_password:15550000")));
    }

    /** Sets after how long away the account is deleted: the server keeps the days. */
    @Test
    public void offlineDeleteTtl() {
        openFromSettings(string(R.string.AccountSecurity));
        // The offline deletion row sits low in the list, so the list is scrolled to its last
        // position first.
        scrollListToEnd();
        tapRow(text(string(R.string.DeleteAccountOffline)));
        tap(text("3 months"));
        // Three months are kept as 90 days (3 × 30) in account 0's TTL entry.
        waitFor(() -> Integer.valueOf(90).equals(state.get("account_ttl_days:0")));
        text("3 months");
    }

    /** Deletes the account after both confirmations: the server marks it deleted and the device signs out. */
    @Test
    public void deleteAccount() {
        openFromSettings(string(R.string.AccountSecurity));
        scrollListToEnd();
        waitFor(() -> shown().contains(string(R.string.deleteAccount)));
        tapRow(text(string(R.string.deleteAccount)));
        tap(text(string(R.string.Delete)));
        // The second confirmation needs the word typed in before its button is tapped.
        type(input(EditText.class), "delete");
        tap(text(string(R.string.accountDeleteSecondaryConfirm)));
        // Advancing the main looper by six seconds runs work posted with a delay up to then,
        // before the waits below.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> state.get("deleted:0") != null);
        // Account 0's client stops being activated once the device has signed out.
        waitFor(() -> !UserConfig.getInstance(0).isClientActivated());
    }
}
