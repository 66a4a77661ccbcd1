/*
 * Checks the bridge calls a mini-program page makes to the app. Each test seeds an app, opens it
 * from the discovery tab and builds its MiniProgramActivity from the started intent. call numbers
 * each call, invokes it and polls until the web view's last evaluated script is the mh.onResponse
 * for that id, then returns the JSON between the id and the closing parenthesis. Calls whose reply
 * comes later, or never, use invoke directly and poll for their own effect. Server-side apps,
 * chats, wallets and orders are written straight into the test server's state.
 */
package org.normebex.ui.miniProgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.WindowManager;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.BuildVars;
import org.normebex.messenger.NotificationCenter;
import org.normebex.server.ChatHandlers;
import org.normebex.server.MiniProgramHandlers;
import org.normebex.server.StandInServer;
import org.normebex.server.WalletHandlers;
import org.normebex.server.TestServer;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.DialogsActivity;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ScreenTestBase;
import org.normebex.ui.miniProgram.activity.MiniProgramActivity;
import org.normebex.ui.walletactivities.PayPasswordVerifyFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.miniprogram.bridge.ShareToAppMessagePlugin;

/** The calls a mini-program's page makes to the app, from an app opened on the discovery tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class PluginsTest extends ScreenTestBase {

    /**
     * Set by openApp. call and the tests read it.
     */
    private MiniProgramActivity page;
    /**
     * Source of callback ids. JUnit makes a new instance per test, so each test starts again at 1.
     */
    private int calls;

    private MiniProgramActivity openApp(String appId, String name) throws InterruptedException {
        // Seeding before sign-up and launch means the discovery list fetched by the new screen
        // includes this app.
        MiniProgramHandlers.addApp(TestServer.get().state, appId, name, "https://logo/" + appId, "about " + name);
        org.normebex.server.SignedIn.signUp();
        // Assigns the activity field inherited from ScreenTestBase. Later helpers and tests read
        // started intents and back presses from it.
        activity = Robolectric.setupActivity(LaunchActivity.class);
        View screen = DiscoveryTest.openDiscoveryAt(activity, name);
        DiscoveryTest.rowOf(screen, name).performClick();
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        page = Robolectric.buildActivity(MiniProgramActivity.class, open).setup().get();
        return page;
    }

    /** What the page gets back for one call (its mh.onResponse script). */
    private String call(String plugin, String args) throws InterruptedException {
        // Pre-increment makes the first id "1", so a reply left over from an earlier call cannot
        // match.
        String id = String.valueOf(++calls);
        // invoke must return true before the reply is waited for.
        assertTrue(page.getWebAppView().invoke(plugin, args, id));
        // For the first call the prefix is mh.onResponse("1", and it ends at the comma before the
        // JSON.
        String expected = "mh.onResponse(\"" + id + "\",";
        waitWhileTimePasses(() -> {
            String js = Shadows.shadowOf(page.getWebAppView().getWebView()).getLastEvaluatedJavascript();
            return js != null && js.startsWith(expected);
        });
        String js = Shadows.shadowOf(page.getWebAppView().getWebView()).getLastEvaluatedJavascript();
        // From mh.onResponse("1",{"result":true}) this strips the prefix and the last character,
        // the closing parenthesis, leaving {"result":true}.
        return js.substring(expected.length(), js.length() - 1);
    }

    @Test
    public void versionLanguageAndUrl() throws Exception {
        openApp("plug-info", "Info Board");
        assertEquals("{\"result\":\"" + BuildVars.getAppVersion() + "\"}", call("getAppVersion", "{}"));
        // Only the shape of the language reply is checked, not its value.
        assertTrue(call("getAppLanguage", "{}").startsWith("{\"result\":\""));
        // The URL carries the webapp scheme with this app's id.
        assertTrue(call("getAppUrl", "{}").contains("webapp://game?appid=plug-info"));
    }

    @Test
    public void checksAndLaunchesAnInstalledApp() throws Exception {
        openApp("plug-maps", "Map Finder");
        // Before anything is installed, the check answers false.
        assertEquals("{\"result\":false}", call("checkMobileAppInstalled", "{\"packageName\":\"com.example.maps\"}"));
        // Installs the package in Robolectric's package manager, with a launcher activity
        // resolving for a MAIN/LAUNCHER intent limited to it, so both the check and the launch can
        // find it.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.maps";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.maps");
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = "com.example.maps";
        resolve.activityInfo.name = "com.example.maps.Main";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, resolve);

        assertEquals("{\"result\":true}", call("checkMobileAppInstalled", "{\"packageName\":\"com.example.maps\"}"));
        assertEquals("{\"result\":true}", call("launchMobileApp", "{\"packageName\":\"com.example.maps\"}"));
        // The launch is started from the page activity and targets the installed package.
        assertEquals("com.example.maps", Shadows.shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void launchesAnotherMiniProgram() throws Exception {
        openApp("plug-parent", "Parent Game");
        // Called through invoke with id "x". The test waits on the started child, not on a reply.
        page.getWebAppView().invoke("launchMiniProgram", "{\"appId\":\"plug-child\",\"appName\":\"Child Game\",\"icon\":\"https://logo/c\",\"attach\":\"level2\"}", "x");
        // The child may be started from the application or from the launch activity, so both are
        // watched and whichever holds it is used.
        waitWhileTimePasses(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        MiniProgramInfo2 child = (MiniProgramInfo2) next.getSerializableExtra(MiniProgramActivity.EXTRA_INFO);
        assertEquals("plug-child", child.getAppId());
        assertEquals("Child Game", child.getName());
        // The manager remembers which app launched the child.
        assertEquals("plug-parent", MiniProgramManager.getParentAppId());
        // the child page loads the launch URL, its attach kept
        MiniProgramActivity childPage = Robolectric.buildActivity(MiniProgramActivity.class, next).setup().get();
        // The loaded URL joins id, name, icon and attach as query parameters, with attach kept as
        // level2.
        assertEquals("webapp://game?appid=plug-child&appName=Child Game&appIcon=https://logo/c&attach=level2",
                Shadows.shadowOf(childPage.getWebAppView().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aLaunchedMiniProgramGetsItsNameAndAttachWhole() throws Exception {
        openApp("plug-parent2", "Parent Two");
        // Both the name and the attach value contain ampersands, and attach also contains an
        // equals sign.
        page.getWebAppView().invoke("launchMiniProgram", "{\"appId\":\"plug-kid\",\"appName\":\"Tom & Jerry\",\"icon\":\"https://logo/k\",\"attach\":\"level=2&seat=5\"}", "y");
        waitWhileTimePasses(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("Tom & Jerry", ((MiniProgramInfo2) next.getSerializableExtra(MiniProgramActivity.EXTRA_INFO)).getName());
        MiniProgramActivity childPage = Robolectric.buildActivity(MiniProgramActivity.class, next).setup().get();
        // Reading attach back whole from the parsed URL shows its & and = were encoded, not split
        // into extra parameters.
        assertEquals("level=2&seat=5", android.net.Uri.parse(Shadows.shadowOf(childPage.getWebAppView().getWebView()).getLastLoadedUrl()).getQueryParameter("attach"));
    }

    @Test
    public void leavesFullScreenAndTurnsToLandscape() throws Exception {
        openApp("plug-view", "View Tuner");
        // The page opens fullscreen.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // noFullScreen is invoked directly, and the flag clearing is its only checked effect.
        page.getWebAppView().invoke("noFullScreen", "{\"appId\":\"plug-view\"}", "n");
        waitWhileTimePasses(() -> (page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);

        assertEquals("{\"result\":true}", call("system_config", "{\"method\":\"orientation\",\"value\":\"landscape\"}"));
        // The orientation change is applied through the main looper, so it is idled before
        // reading.
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
    }

    @Test
    public void sharesWithTheAnswerAfterTheAppsResult() throws Exception {
        openApp("plug-shop", "Shop Window");
        int account = org.normebex.messenger.UserConfig.selectedAccount;
        // shareInfo is a JSON document escaped inside the JSON arguments. The server stores it
        // under mini:share:<account>:<appId>.
        page.getWebAppView().invoke("shareToAppMessage", "{\"shareInfo\":\"{\\\"title\\\":\\\"Deal\\\"}\",\"isShow\":true}", "s");
        waitWhileTimePasses(() -> {
            JsonObject share = TestServer.get().state.get("mini:share:" + TestServer.get().state.account(account) + ":plug-shop", null);
            return share != null && share.has("share_info") && share.has("show");
        });
        JsonObject share = TestServer.get().state.get("mini:share:" + TestServer.get().state.account(account) + ":plug-shop", null);
        assertEquals("{\"title\":\"Deal\"}", share.get("share_info").getAsString());
        assertTrue(share.get("show").getAsBoolean());
        // the user shares the app to a chat picked from the chats list; the page hears the result
        int self = TestServer.get().state.userId(account);
        // A user with one message from self, so the chat with Nia Lake appears in the chats list.
        TLRPC.User friend = new TLRPC.User();
        friend.id = 2451;
        friend.first_name = "Nia";
        friend.last_name = "Lake";
        ChatHandlers.addUser(TestServer.get().state, friend);
        ChatHandlers.addMessage(TestServer.get().state, friend.id, self, "Hi");
        // The Share button on the page opens the chats list for picking a chat.
        text(page.getWindow().getDecorView(), "Share").performClick();
        waitWhileTimePasses(() -> last() instanceof DialogsActivity
                && texts(last().fragmentView).contains("Nia Lake"));
        ((View) text(last().fragmentView, "Nia Lake").getParent()).performClick();
        // The shared message carries the app id in its text.
        waitWhileTimePasses(() -> ChatHandlers.messages(TestServer.get().state, self, friend.id).stream().anyMatch(m -> m.message.contains("appid=plug-shop")));
        // The reply's result is the string "true", not a boolean.
        waitWhileTimePasses(() -> "mh.onResponse(\"s\",{\"result\":\"true\"})".equals(Shadows.shadowOf(page.getWebAppView().getWebView()).getLastEvaluatedJavascript()));

    }

    @Test
    public void leavingTheChatsListWithoutAPickAnswersThatNothingWasShared() throws Exception {
        openApp("plug-shop", "Shop Window");
        // Shares with empty share info. Only the reply after leaving is checked.
        page.getWebAppView().invoke("shareToAppMessage", "{\"shareInfo\":\"{}\",\"isShow\":true}", "s");
        text(page.getWindow().getDecorView(), "Share").performClick();
        waitWhileTimePasses(() -> last() instanceof DialogsActivity);
        // Going back closes the chats list without picking a chat.
        activity.onBackPressed();
        // Leaving without a pick answers the string "false".
        waitWhileTimePasses(() -> "mh.onResponse(\"s\",{\"result\":\"false\"})".equals(Shadows.shadowOf(page.getWebAppView().getWebView()).getLastEvaluatedJavascript()));
    }

    @Test
    public void payingAnOrderAsksForThePayPasswordAndAnswersTheApp() throws Exception {
        openApp("plug-pay", "Pay Corner");
        int account = org.normebex.messenger.UserConfig.selectedAccount;
        StandInServer server = TestServer.get();
        // nanoTime makes the order id differ from any order already in the server state.
        String orderId = "order-" + System.nanoTime();
        MiniProgramHandlers.addOrder(server.state, account, orderId, "USDT-TRC20", "5");
        WalletHandlers.setPayPassword(server, account, "246810");
        // Clears failed password attempts that may already be counted on this wallet.
        WalletHandlers.wallet(server, account).wrongTries = 0;
        // Credits 8 on top of any existing balance. The balance read after it is the base from
        // which 5 must be taken.
        WalletHandlers.credit(server, account, "USDT-TRC20", "8");
        BigDecimal before = WalletHandlers.balance(server, account, "USDT-TRC20");

        // Asks to pay the order for 5, with callback id "p".
        page.getWebAppView().invoke("payment", "{\"orderId\":\"" + orderId + "\",\"money\":5}", "p");
        waitWhileTimePasses(() -> last() instanceof PayPasswordVerifyFragment);
        View screen = last().fragmentView;
        assertFalse(texts(activity.getWindow().getDecorView()).contains("Open Nosecret Pay"));
        // No confirm tap follows, so entering the full password is what carries the payment
        // through.
        find(screen, EditText.class).get(0).setText("246810");
        waitWhileTimePasses(() -> MiniProgramHandlers.isPaid(server.state, account, orderId));
        waitWhileTimePasses(() -> !(last() instanceof PayPasswordVerifyFragment));
        // The balance must drop by exactly the 5 paid.
        assertEquals(before.subtract(new BigDecimal("5")), WalletHandlers.balance(server, account, "USDT-TRC20"));
        assertEquals("mh.onResponse(\"p\",{\"result\":\"true\"})", Shadows.shadowOf(page.getWebAppView().getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void aGameInfoWithThreeArgumentsIsIgnoredAndWithFourIsPassedOn() {
        // Built directly, with no page, for app id plug-none on account 0.
        ShareToAppMessagePlugin plugin = new ShareToAppMessagePlugin("plug-none", 0);
        // The three-argument form is sent before the observer below is added.
        plugin.didReceivedNotification(NotificationCenter.shareGameInfo, 0, "info", "x", 7);
        List<Object[]> received = new ArrayList<>();
        NotificationCenter.getInstance(0).addObserver((id, acc, args) -> received.add(args), NotificationCenter.closeMiniProgram);
        // In the four-argument form, the third argument names the notification to post. Here
        // closeMiniProgram is expected with "info" and true as its arguments.
        plugin.didReceivedNotification(NotificationCenter.shareGameInfo, 0, "info", "x", NotificationCenter.closeMiniProgram, true);
        // Delivery goes through the main looper, so 100 ms of looper time is let pass.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, received.size());
        assertEquals("info", received.get(0)[0]);
        assertEquals(true, received.get(0)[1]);
    }
}
