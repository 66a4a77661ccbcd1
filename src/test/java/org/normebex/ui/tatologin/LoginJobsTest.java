/*
 * Drives the login screens of a LaunchActivity started under Robolectric through sign-up, password
 * sign-in, two-step recovery, bad codes, a flood of code requests with an image captcha, and
 * Google sign-in. Each test starts from start(), which signs out and relaunches, and that launch
 * must open on a LoginActivity. Helpers fill the account field and tap the next step, type a code,
 * or find the captcha's views, and then wait for the screen or toast that follows. Values the test
 * server sent, such as the login code, are read back from state under keys like
 * login_code:<phone>.
 */
package org.normebex.ui.tatologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.UserConfig;
import org.normebex.server.LoginHandlers;
import org.normebex.server.SignedIn;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ImageVerifyActivity;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ScreenTestBase;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import w260fk.n922gf.e19tb.df20c.R;

/** Signing up and in from the start, as a new or returning user does, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends ScreenTestBase {
    /**
     * Static, so it keeps counting across every test in the run and newPhone never hands out the
     * same number twice.
     */
    private static int nextPhone;

    @Before
    public void start() {
        // Signing out before the launch is what makes the launcher open the login flow; the assert
        // fails if the first screen is anything else.
        SignedIn.signOut();
        activity = Robolectric.setupActivity(LaunchActivity.class);
        assertTrue(last() instanceof LoginActivity);
    }

    private static String newPhone() {
        // The pre-increment starts at 1, so the first call gives +1666200001 and the second gives
        // +1666200002.
        return "+1666" + (200000 + ++nextPhone);
    }

    /** A new user signs up on a phone where another one signed up and out before, and gets nothing of theirs. */
    @Test
    public void signsUpWithPhoneCodeAndProfile() {
        // Another user signs up on account slot 0, leaves an about text under that slot's key and
        // signs out. The checks at the end then show that the new user on the same slot has a
        // different id and no about text.
        TLRPC.User earlier = SignedIn.signUp(newPhone(), "Ida", "");
        state.put("about:" + state.account(0), "Sails on weekends");
        SignedIn.signOut();
        String phone = newPhone();
        tap(activity.findViewById(R.id.btnSignUp));
        enterAccount(phone);
        // The server keeps the code it sent under login_code:<phone>, and the empty default types
        // nothing if no code is stored.
        typeCode(state.get("login_code:" + phone, ""));
        ((EditText) activity.findViewById(R.id.et_first_name)).setText("Alice");
        ((EditText) activity.findViewById(R.id.et_last_name)).setText("Lee");
        tap(activity.findViewById(R.id.btn_next));
        // The profile step ends on a greeting that includes the first name just typed.
        waitFor(() -> shown().contains("Hi,Alice"));
        tap(activity.findViewById(R.id.btnStart));
        waitFor(() -> last() instanceof MainActivity_V2);
        assertEquals("Alice", UserConfig.getInstance(0).getCurrentUser().first_name);
        assertNotEquals(earlier.id, UserConfig.getInstance(0).getCurrentUser().id);
        assertNull(state.get("about:" + state.account(0)));
    }

    @Test
    public void signsInWithAccountAndPassword() {
        String phone = newPhone();
        SignedIn.signUp(phone, "Bob", "");
        SignedIn.signOut();
        // The password hash is stored after sign-up and sign-out, so account sign-in for this
        // phone checks against secret12.
        state.put("login_password:" + phone, LoginHandlers.passwordHash("secret12"));
        tap(activity.findViewById(R.id.btnAccountLogin));
        // The second text field is the password. It is filled before enterAccount, so the first
        // attempt is sent with the wrong password and ends on the toast that enterAccount waits
        // for.
        find(EditText.class).get(1).setText("wrong");
        enterAccount(phone);
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        find(EditText.class).get(1).setText("secret12");
        // The account field still holds the phone from the first attempt, so only the password
        // changes for the retry.
        tap(text("Phone Next Step"));
        waitFor(() -> shown().contains("Welcome Back"));
        tap(activity.findViewById(R.id.btnStart));
        waitFor(() -> last() instanceof MainActivity_V2);
        assertEquals("Bob", UserConfig.getInstance(0).getCurrentUser().first_name);
    }

    @Test
    public void asksTheTwoStepPasswordAndSignsInByRecoveryCode() {
        String phone = newPhone();
        SignedIn.signUp(phone, "Cleo", "");
        SignedIn.signOut();
        // A stored password makes the phone-code sign-in ask for the two-step password. The
        // recovery e-mail lets the forgot link send a code, which the server keeps under
        // login_code:email:<phone>.
        state.put("login_password:" + phone, LoginHandlers.passwordHash("secret12"));
        state.put("login_email:" + phone, "cleo@example.org");
        tap(activity.findViewById(R.id.btnMobileLogin));
        enterAccount(phone);
        typeCode(state.get("login_code:" + phone, ""));
        waitFor(() -> isShown(R.id.et_password));
        tap(activity.findViewById(R.id.tv_forgot_password));
        // Both must hold: the e-mailed code has been stored, and the code field is on screen to
        // take it.
        waitFor(() -> state.get("login_code:email:" + phone) != null && isShown(R.id.et_code));
        typeCode(state.get("login_code:email:" + phone, ""));
        waitFor(() -> shown().contains("Welcome Back"));
        tap(activity.findViewById(R.id.btnStart));
        assertEquals("Cleo", UserConfig.getInstance(0).getCurrentUser().first_name);
    }

    @Test
    public void rejectsAWrongOrExpiredCode() {
        String phone = newPhone();
        SignedIn.signUp(phone, "Dan", "");
        SignedIn.signOut();
        tap(activity.findViewById(R.id.btnMobileLogin));
        enterAccount(phone);
        String code = state.get("login_code:" + phone, "");
        // This picks whichever of 00000 and 11111 differs from the real code, so the typed code is
        // always wrong: a real 00000 gives 11111, and any other code gives 00000.
        typeCode(code.equals("00000") ? "11111" : "00000");
        waitFor(() -> "Invalid Code".equals(ShadowToast.getTextOfLatestToast()));
        // Moving the expiry one millisecond into the past makes the correct code typed next fail
        // as expired instead of signing in.
        state.put("login_code_expires:" + phone, System.currentTimeMillis() - 1);
        typeCode(code);
        waitFor(() -> "Code Expired".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(last() instanceof LoginActivity);
    }

    /** A phone asking for its code too often gets an image captcha: a wrong answer brings a new one, the digits shown send the code. */
    @Test
    public void aFloodOfCodeRequestsAsksForAnImageCaptcha() {
        String phone = newPhone();
        // Requests a code FLOOD_REQUESTS times for the same phone, going back after each one, so
        // the request that follows the loop is the one answered with a captcha.
        for (int i = 0; i < LoginHandlers.FLOOD_REQUESTS; i++) {
            tap(activity.findViewById(R.id.btnMobileLogin));
            enterAccount(phone);
            activity.onBackPressed();
        }
        tap(activity.findViewById(R.id.btnMobileLogin));
        // The field is filled and the button tapped directly, not through enterAccount, because
        // that helper waits for a toast, the code field or the welcome text, and the captcha
        // screen shows none of them.
        find(EditText.class).get(0).setText(phone);
        tap(text("Phone Next Step"));
        waitFor(() -> last() instanceof ImageVerifyActivity);
        // The captcha image is set after the screen opens, so the test waits for the drawable
        // before answering.
        waitFor(() -> captchaView(ImageView.class).getDrawable() != null);
        // The token for this phone's captcha is kept under login_captcha:<phone>, and its expected
        // digits under captcha:<token>.
        String first = state.get("login_captcha:" + phone, "");
        answerCaptcha("x");
        // A wrong answer must both replace the token and keep the captcha screen on top.
        waitFor(() -> !first.equals(state.get("login_captcha:" + phone)) && last() instanceof ImageVerifyActivity);
        // Answers with the digits stored for the current token, looked up afresh because the token
        // changed after the wrong answer.
        answerCaptcha(state.get("captcha:" + state.get("login_captcha:" + phone, ""), ""));
        waitFor(() -> isShown(R.id.et_code));
        assertTrue(last() instanceof LoginActivity);
        // A solved captcha removes the phone's request counter.
        assertNull(state.get("code_requests:" + phone));
    }

    private void answerCaptcha(String answer) {
        captchaView(EditText.class).setText(answer);
        tap(captchaView(Button.class));
    }

    /**
     * Collects the top fragment's view tree and returns the first view of the wanted type in the
     * order collect lists them. If there is none it throws an AssertionError naming the type, so a
     * missing view fails the test at once.
     */
    private <T extends View> T captchaView(Class<T> type) {
        List<View> out = new ArrayList<>();
        collect(last().fragmentView, out);
        for (View v : out) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void googleAnswersNotSignedIn() {
        // The Google button is clicked directly, and idling the main looper lets the sign-in
        // intent start before it is read.
        tap(activity.findViewById(R.id.btnOtherMethods));
        activity.findViewById(R.id.btnGoogleLogin).performClick();
        ShadowLooper.idleMainLooper();
        android.content.Intent signIn = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(signIn);
        // Answers that intent with RESULT_CANCELED and no data, which the app turns into the toast
        // checked below.
        org.robolectric.Shadows.shadowOf(activity).receiveResult(signIn, android.app.Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals("Not signed in to Google", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Google answers with the account this test gives: the app signs in with its ID token, as that
     * Google account's own user; another Google account on the phone is another user.
     */
    @Test
    public void signsInWithTheGoogleAccountTheTestGives() {
        int gina = signInWithGoogle("1", "Gina");
        assertEquals("Gina", UserConfig.getInstance(0).getCurrentUser().first_name);
        // Calling start again signs out and relaunches, so the second Google account signs in from
        // a fresh login screen.
        start();
        assertNotEquals(gina, signInWithGoogle("2", "Hal"));
    }

    /** Signs in with the Google account g-(id); returns the user it signed in as. */
    private int signInWithGoogle(String id, String name) {
        tap(activity.findViewById(R.id.btnOtherMethods));
        activity.findViewById(R.id.btnGoogleLogin).performClick();
        ShadowLooper.idleMainLooper();
        android.content.Intent signIn = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        android.content.Intent result = new android.content.Intent();
        result.putExtra("googleSignInAccount", com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa("g-" + id, "google-id-token-" + id,
                name.toLowerCase() + "@example.com", name + " Gold", name, "Gold", null, 4102444800L, "g-" + id, new java.util.HashSet<>()));
        result.putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS);
        org.robolectric.Shadows.shadowOf(activity).receiveResult(signIn, android.app.Activity.RESULT_OK, result);
        waitFor(() -> shown().contains("Welcome Back"));
        tap(activity.findViewById(R.id.btnStart));
        waitFor(() -> last() instanceof MainActivity_V2);
        return UserConfig.getInstance(0).getCurrentUser().id;
    }

    private void enterAccount(String account) {
        find(EditText.class).get(0).setText(account);
        tap(text("Phone Next Step"));
        // Waits for any of the outcomes a next step can have: an error toast, the code field, or
        // the welcome text. Callers then check which one came.
        waitFor(() -> ShadowToast.shownToastCount() > 0 || isShown(R.id.et_code) || shown().contains("Welcome Back"));
    }

    private void typeCode(String code) {
        waitFor(() -> !find(EditText.class).isEmpty());
        EditText input = find(EditText.class).get(0);
        // Clearing first keeps a code typed earlier from being appended to; setting the new text
        // triggers the check, and idling lets it run.
        input.setText("");
        input.setText(code);
        ShadowLooper.idleMainLooper();
    }

    private boolean isShown(int id) {
        View view = activity.findViewById(id);
        // findViewById gives null for ids not in the current layout, so an absent view reads as
        // not shown.
        return view != null && view.isShown();
    }
}
