/*
 * Exercises the floating bubble that holds minimized mini-programs, through the FloatWindowManager
 * statics and the single window held by FloatWindowController.INSTANCE. setUp permits overlays,
 * empties any items left in that shared window and waits out the bubble's tap throttle. One test
 * minimizes a real page through an openUrl join link and reopens it from the bubble. The others
 * add MiniProgramInfo2 items directly to check fanning out, the cap of five with its toast and the
 * openUrl plugin's false reply, and that dropping the bubble at the screen bottom empties and
 * hides it.
 */
package org.normebex.ui.miniProgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.server.MiniProgramHandlers;
import org.normebex.server.TestServer;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.floating.FloatWindowManager;
import org.normebex.ui.floating.view.FloatWindowController;
import org.normebex.ui.miniProgram.activity.MiniProgramActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.miniprogram.bridge.OpenUrlPlugin;

/** The floating bubble of minimized mini-programs: minimize from a page, reopen, at most 5, drop to remove. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class FloatingTest {

    @Before
    public void setUp() throws InterruptedException {
        // Makes sure the shared test server exists before any screen is built.
        TestServer.get();
        // Grants the overlay permission that Robolectric otherwise reports as missing, so the
        // bubble window can show.
        ShadowSettings.setCanDrawOverlays(true);
        // The window is shared across tests, so items from a previous test would skew the counts.
        // It can be null when no bubble has been shown yet.
        if (FloatWindowController.INSTANCE.getWindow() != null) {
            FloatWindowController.INSTANCE.getWindow().clearItems();
        }
        // The bubble takes one tap in 500 ms (FloatWindowManager.isClickAllowed).
        Thread.sleep(500);
    }

    /**
     * Builds an item with id "float-" plus i, using the same URL for both logo fields and leaving
     * the rest empty or false.
     */
    static MiniProgramInfo2 app(int i) {
        return new MiniProgramInfo2("float-" + i, "Float app " + i, "https://logo/f" + i, "https://logo/f" + i, "", "", false);
    }

    @Test
    public void aJoinLinkFromThePageMinimizesTheAppAndTheBubbleReopensIt() throws Exception {
        // Float Chat is seeded here rather than in DiscoveryTest.seed, so the discovery list is
        // polled for this name.
        MiniProgramHandlers.addApp(TestServer.get().state, "float-chat", "Float Chat", "https://logo/fc", "Chat links");
        org.normebex.server.SignedIn.signUp();
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        View screen = DiscoveryTest.openDiscoveryAt(launch, "Float Chat");
        DiscoveryTest.rowOf(screen, "Float Chat").performClick();
        Intent open = Shadows.shadowOf(launch).getNextStartedActivity();
        MiniProgramActivity page = Robolectric.buildActivity(MiniProgramActivity.class, open).setup().get();

        // A join link handed to openUrl moves the page into the bubble instead of opening it. The
        // callback id is "7".
        page.getWebAppView().invoke("openUrl", "{\"url\":\"https://t.example/joinchat/abc\"}", "7");
        // The page finishing is the sign that it has been minimized.
        DiscoveryTest.waitWhileTimePasses(page::isFinishing);
        assertEquals(1, FloatWindowManager.getFloatingItemCount());
        assertTrue(FloatWindowManager.isFloatingShowing("float-chat"));

        // The anchor view is the bubble the user taps.
        View bubble = FloatWindowController.INSTANCE.getWindow().getAnchorView();
        bubble.performClick();
        // The reopened page is started from the application rather than from the launch activity,
        // so its intent is read from the application's shadow.
        Intent reopened = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MiniProgramActivity.class.getName(), reopened.getComponent().getClassName());
        // Reopening takes the app out of the bubble.
        assertEquals(0, FloatWindowManager.getFloatingItemCount());
    }

    @Test
    public void withTwoAppsATapOnTheBubbleFansThemOut() {
        FloatWindowManager.addFloating(app(1));
        FloatWindowManager.addFloating(app(2));
        // With two items, a tap fans them out. The window reports itself suspended and still holds
        // both items.
        FloatWindowController.INSTANCE.getWindow().getAnchorView().performClick();
        assertTrue(FloatWindowController.INSTANCE.getWindow().isSuspended());
        assertEquals(2, FloatWindowManager.getFloatingItemCount());
        FloatWindowController.INSTANCE.getWindow().resetState(); // folds them back, as a tap beside them does
        // the first app leaves the bubble when it is opened; the other stays
        FloatWindowManager.removeFloating(app(1));
        assertEquals(1, FloatWindowManager.getFloatingItemCount());
        assertTrue(FloatWindowManager.isFloatingShowing("float-2"));
    }

    @Test
    public void theBubbleHoldsAtMostFiveApps() {
        // The first five adds must all succeed.
        for (int i = 0; i < 5; i++) {
            assertTrue(FloatWindowManager.addFloating(app(i)));
        }
        // The sixth add is refused, and the count stays at five.
        assertFalse(FloatWindowManager.addFloating(app(5)));
        assertEquals(5, FloatWindowManager.getFloatingItemCount());
        // The toast is shown through the main looper, so the looper is idled before reading it.
        ShadowLooper.idleMainLooper();
        assertEquals("Max Floating Item", ShadowToast.getTextOfLatestToast());

        List<JsonObject> answers = new ArrayList<>();
        // A plugin built with no context for a new app id tries to minimize into the full bubble.
        // It answers before process returns, with exactly one reply whose result is false.
        new OpenUrlPlugin(0, null, "float-x").process("{\"url\":\"https://t.example/joinchat/x\"}", answers::add);
        assertEquals(1, answers.size());
        assertFalse(answers.get(0).get("result").getAsBoolean());
    }

    @Test
    public void droppingTheBubbleOnTheBottomRemovesItsApps() {
        FloatWindowManager.addFloating(app(1));
        FloatWindowManager.addFloating(app(2));
        View bubble = FloatWindowController.INSTANCE.getWindow().getAnchorView();
        // The display height is the y position of the screen's bottom edge.
        int bottom = AndroidUtilities.getDisplaySize().y;
        // Grabs the bubble 30 dp below the window's top edge.
        int grab = FloatWindowController.INSTANCE.getWindow().getY() + AndroidUtilities.dp(30);
        long t = SystemClock.uptimeMillis();
        // Press, drag to the bottom and release, all within 100 ms.
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, grab, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, bottom, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, bottom, 0));
        // Lets work the drop posted to the main looper run before counting.
        ShadowLooper.idleMainLooper();
        assertEquals(0, FloatWindowManager.getFloatingItemCount());
        assertFalse(FloatWindowController.INSTANCE.getWindow().isShowing());
    }
}
