/*
 * Checks pages a signed-in user reaches in the login package: a third-party QR login consent, the
 * robot list in settings, an in-app web page that passes on a captcha answer and copies its link,
 * and the pay password change. Before each test a new user signs up and a LaunchActivity starts.
 * After each test the pay hash of account 0 is cleared, so a password set by one test is not seen
 * by the next. Pages are pushed with presentFragment or reached by tapping their texts, and
 * results are read from server state or the wallet handlers.
 */
package org.normebex.ui.tatologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.ChatHandlers;
import org.normebex.server.SignedIn;
import org.normebex.server.TestServer;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ScreenTestBase;
import org.normebex.tgnet.AuthTypes;
import org.normebex.messenger.Utilities;
import org.normebex.server.WalletHandlers;
import org.normebex.ui.myviews.pwlib.PasswordInput;
import org.normebex.ui.ptactivities.InnerBrowseActivity;
import org.normebex.ui.ptactivities.PaymentPasswordActivity;
import org.normebex.ui.ptactivities.QrLoginFragment;
import org.normebex.ui.registeverify.RegisterVerify;
import org.normebex.ui.ptactivities.RobotActivity;
import org.normebex.messenger.query.MediaDataController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import w260fk.n922gf.e19tb.df20c.R;

/** The pages of the login area reached once signed in: QR login consent, robots, payment settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends ScreenTestBase {
    /**
     * The user signed up in start; the QR test compares its id with the consent the server
     * records.
     */
    private TLRPC.User self;

    @Before
    public void start() {
        self = SignedIn.signUp();
        activity = Robolectric.setupActivity(LaunchActivity.class);
    }

    @org.junit.After
    public void clearPayPassword() {
        WalletHandlers.wallet(TestServer.get(), 0).payHash = null;
    }

    @Test
    public void confirmsAThirdPartyQrLogin() {
        // Registers client game-7 under oauth_client so the consent page can show its name; the
        // unknown-app test leaves its client unregistered.
        state.put("oauth_client:game-7", "Space Game");
        Bundle args = new Bundle();
        // The scanned QR text is JSON carrying the session id and the client id.
        args.putString("text", "{\"session_id\":\"s-77\",\"client_id\":\"game-7\"}");
        QrLoginFragment consent = new QrLoginFragment();
        consent.setArguments(args);
        activity.getActionBarLayout().presentFragment(consent);
        waitWhileTimePasses(() -> shown().contains("Space Game"));
        activity.findViewById(R.id.sure).performClick();
        // The server records the consent under oauth_consent:<session> as agree:<user id>, which
        // is checked below.
        waitWhileTimePasses(() -> state.get("oauth_consent:s-77") != null);
        waitWhileTimePasses(() -> "Sdk Login Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("agree:" + self.id, state.get("oauth_consent:s-77"));
        // Advances the main looper by 600 ms before checking that the consent page has closed.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(!(last() instanceof QrLoginFragment));
    }

    @Test
    public void unknownQrLoginAppFailsAndCloses() {
        Bundle args = new Bundle();
        args.putString("text", "{\"session_id\":\"s-78\",\"client_id\":\"nobody\"}");
        QrLoginFragment consent = new QrLoginFragment();
        consent.setArguments(args);
        activity.getActionBarLayout().presentFragment(consent);
        waitWhileTimePasses(() -> "Sdk Login Fail".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!(last() instanceof QrLoginFragment));
    }

    @Test
    public void listsTheRobotsTheAccountChatsWith() {
        TLRPC.User bot = new TLRPC.User();
        bot.id = 4242;
        bot.first_name = "Weather";
        bot.last_name = "Bot";
        bot.bot = true;
        // Adds a bot user and a message from it, so the account has a chat with the bot.
        ChatHandlers.addUser(state, bot);
        ChatHandlers.addMessage(state, bot.id, self.id, "Sunny today");
        // Clearing the hints keeps bots from earlier tests out of the list.
        MediaDataController.getInstance(0).hints.clear(); // only this test's bot, not those that earlier tests chatted with
        // The relaunch makes the chats list load after the bot and its message exist.
        activity = Robolectric.setupActivity(LaunchActivity.class);
        text("Sunny today"); // the chats list has the bot's chat
        tapText("Settings");
        tapText("Robots");
        assertTrue(last() instanceof RobotActivity);
        waitWhileTimePasses(() -> shown().contains("Weather Bot"));
    }

    @Test
    public void webPageRelaysTheCaptchaAnswerAndCopiesItsLink() throws Exception {
        // Stores the answer the server holds for token tok-5, the token the page below is opened
        // with.
        state.put("captcha:tok-5", "{\"x\":42}");
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1/captcha.html");
        args.putString("title", "Check");
        args.putBoolean("forThirdPartSignUp", true);
        args.putString("token", "tok-5");
        InnerBrowseActivity page = new InnerBrowseActivity(args);
        final AuthTypes.CaptchaInfo[] passed = new AuthTypes.CaptchaInfo[1];
        // The listener writes the captcha info into a one-slot array, which the anonymous class
        // can change even though passed itself is final.
        page.setVerifyListener(new CaptchaListener() {
            @Override
            public void onCaptchaInfo(AuthTypes.CaptchaInfo info) {
                passed[0] = info;
            }
        });
        activity.getActionBarLayout().presentFragment(page);
        android.webkit.WebView web = find(android.webkit.WebView.class).get(0);
        assertEquals("http://127.0.0.1/captcha.html", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());

        // Gets the object registered as the invokeHandler JavaScript interface and calls its
        // postMessage by reflection, as the page's script would: action ReportAnswer, the answer
        // JSON, then 1 and 0.
        Object bridge = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("invokeHandler");
        bridge.getClass().getMethod("postMessage", String.class, String.class, String.class, long.class)
                .invoke(bridge, "ReportAnswer", "{\"x\":42}", "1", 0L);
        waitWhileTimePasses(() -> passed[0] != null);
        // The answer reported through the page is recorded on the server under
        // captcha_answered:<token>.
        assertEquals("{\"x\":42}", state.get("captcha_answered:tok-5"));

        // A second page with the same arguments checks the menu: its first ActionBarMenuItem opens
        // the menu that holds Copy Link.
        InnerBrowseActivity again = new InnerBrowseActivity(args);
        activity.getActionBarLayout().presentFragment(again);
        find(org.normebex.ui.ActionBar.ActionBarMenuItem.class).get(0).performClick();
        tapText("Copy Link");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/captcha.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // After the copy, the page is no longer on top.
        assertTrue(last() != again);
    }

    @Test
    public void changesThePayPasswordFromPaymentSettings() {
        org.normebex.server.StandInServer server = TestServer.get();
        // Sets the current pay password to 123456 on account 0, the account whose hash the
        // after-hook clears.
        WalletHandlers.setPayPassword(server, 0, "123456");
        tapText("Settings");
        tapText("Payment Settings");
        tapText("\u4fee\u6539\u652f\u4ed8\u5bc6\u7801");
        assertTrue(last() instanceof PaymentPasswordActivity);
        String next = "\u4e0b\u4e00\u6b65";
        // Three entries, each followed by the next-step button: the old password, the new one, and
        // the new one again.
        for (String entry : new String[]{"123456", "654321", "654321"}) {
            find(PasswordInput.class).get(0).setText(entry);
            tapText(next);
        }
        waitWhileTimePasses(() -> !(last() instanceof PaymentPasswordActivity));
        // The server keeps the pay hash as hex of passwordHash, so it must equal the hash of
        // 654321.
        assertEquals(Utilities.bytesToHex(WalletHandlers.passwordHash("654321")), WalletHandlers.wallet(server, 0).payHash);
    }

    @Test
    public void payPasswordChangeNeedsTheOldPasswordAndMatchingEntries() {
        org.normebex.server.StandInServer server = TestServer.get();
        WalletHandlers.setPayPassword(server, 0, "123456");
        PaymentPasswordActivity change = new PaymentPasswordActivity(2);
        activity.getActionBarLayout().presentFragment(change);
        String next = "\u4e0b\u4e00\u6b65";
        // The second and third entries differ, so instead of submitting, the page stays open and
        // shows the text checked below.
        for (String entry : new String[]{"123456", "654321", "111111"}) {
            find(PasswordInput.class).get(0).setText(entry);
            tapText(next);
        }
        assertTrue(shown().contains("\u8bf7\u518d\u6b21\u8f93\u5165"));
        // Entering the new password once more matches it, and the change to 654321 goes through.
        for (String entry : new String[]{"654321"}) {
            find(PasswordInput.class).get(0).setText(entry);
            tapText(next);
        }
        waitWhileTimePasses(() -> last() != change);
        // A second change starts from 123456, which is no longer the password, so the page shows
        // the text checked below and the hash stays that of 654321.
        PaymentPasswordActivity wrongOld = new PaymentPasswordActivity(2);
        activity.getActionBarLayout().presentFragment(wrongOld);
        for (String entry : new String[]{"123456", "222222", "222222"}) {
            find(PasswordInput.class).get(0).setText(entry);
            tapText(next);
        }
        waitWhileTimePasses(() -> shown().contains("\u8bf7\u8f93\u5165\u65e7\u7684\u652f\u4ed8\u5bc6\u7801"));
        assertEquals(Utilities.bytesToHex(WalletHandlers.passwordHash("654321")), WalletHandlers.wallet(server, 0).payHash);
    }

    /** A listener that takes no part but the captcha result. */
    private static class CaptchaListener implements RegisterVerify.VerifyListener {
        public void onClose() {}
        public void onSentCode(AuthTypes.SentCodeApp sentCode) {}
        /**
         * Empty here; the anonymous subclass in the web page test overrides it to capture the
         * info.
         */
        public void onCaptchaInfo(AuthTypes.CaptchaInfo info) {}
        public void onFailed() {}
        public void onAnswer(String answer, String token) {}
        public void onAuthorization(TLRPC.TL_auth_authorization authorization) {}
        public void onError(TLRPC.RpcError error) {}
    }

    /** Taps the text: the view that takes the tap, or with a finger the list row that shows it. */
    private void tapText(String text) {
        View view = text(text);
        // Climbs from the view showing the text to the first ancestor with a click listener, or
        // stops at a direct child of a RecyclerListView. A list row has no listener of its own, so
        // it is tapped through tapRow.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof org.normebex.ui.components.common.RecyclerListView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            tap(view);
        } else {
            tapRow(view);
        }
    }
}
