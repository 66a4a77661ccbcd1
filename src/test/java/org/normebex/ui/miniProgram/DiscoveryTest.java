/*
 * Drives the discovery tab of the launch screen under Robolectric, against the test server seeded
 * before each test with two apps and one ad. The helpers lay the decor view out at a fixed size,
 * tap the Discovery tab and poll until a named app is listed, then climb from a text to its
 * enclosing item row so it can be tapped. FloatingTest and PluginsTest reuse these helpers. Each
 * test signs up and opens the tab, then checks one of four things: the listing with its ad, a
 * search hit with its keyword highlighted, the intent and plugin replies of an opened app, or
 * deleting a recent app by dragging it down.
 */
package org.normebex.ui.miniProgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.MiniProgramHandlers;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ScreenTestBase;
import org.normebex.ui.miniProgram.activity.MiniProgramActivity;
import org.normebex.ui.miniProgram.widget.pullextend.ExtendListHeader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The discovery tab as a user finds it: recommended apps with ads, search, recent apps, opening an app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class DiscoveryTest extends ScreenTestBase {

    /**
     * Reassigned by seed before every test; the polling lambdas read its state to see which apps
     * the server holds as recent.
     */
    static StandInServer server;

    @Before
    public void seed() {
        server = TestServer.get();
        // Chess Club is the app openDiscovery waits for. Weather Now is the search target and the
        // recent app that gets dragged away.
        MiniProgramHandlers.addApp(server.state, "disc-weather", "Weather Now", "https://logo/weather", "Forecasts");
        MiniProgramHandlers.addApp(server.state, "disc-chess", "Chess Club", "https://logo/chess", "Play chess");
        // The flag in server state lets the ad be added once for as long as that state lives, even
        // though seed runs before every test.
        if (server.state.get("discovery-ad") == null) {
            server.state.put("discovery-ad", true);
            MiniProgramHandlers.addAd(server.state, "Shoe Shop", "https://logo/shoes", "Sneakers", "https://shoes.example/", 1);
        }
    }

    /**
     * Measures and lays out the tree at exactly 1080 by 1920 pixels. The polls call this before
     * reading texts so that rows bound since the last pass are positioned and found.
     */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Taps the Discovery tab and waits until the app of that name is listed. */
    static View openDiscoveryAt(LaunchActivity activity, String appName) throws InterruptedException {
        // The decor view is the search root, so texts in any window layer of the activity are
        // found.
        View screen = activity.getWindow().getDecorView();
        text(screen, "Discovery").performClick();
        // Rows only arrive after the server answers, so each try re-lays out the screen before
        // looking for the name.
        waitWhileTimePasses(() -> {
            layout(screen);
            return texts(screen).contains(appName);
        });
        return screen;
    }

    static View openDiscovery(LaunchActivity activity) throws InterruptedException {
        // Chess Club comes from seed, so waiting for it means the recommended list has loaded.
        return openDiscoveryAt(activity, "Chess Club");
    }

    /** The tappable row that shows the text. */
    static View rowOf(View screen, String name) {
        // Every TextView whose text equals the name is tried in turn, and the first with a
        // layoutItem ancestor wins.
        for (TextView view : find(screen, TextView.class)) {
            if (!view.getText().toString().equals(name)) {
                continue;
            }
            // Climbs while the parent is a View, which stops at the view root. A text with no
            // layoutItem above it is skipped rather than failing.
            for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.getId() == org.normebex.messenger.R.id.layoutItem) {
                    return row;
                }
            }
        }
        // Reached only when no matching text sits inside an item row.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void discoveryTabListsRecommendedAppsWithAds() throws Exception {
        org.normebex.server.SignedIn.signUp();
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        View screen = openDiscovery(activity);
        // Looks up the second seeded app on the same screen.
        text(screen, "Weather Now");
        // The ad is polled for on its own because it need not arrive together with the apps.
        waitWhileTimePasses(() -> {
            layout(screen);
            return texts(screen).contains("Shoe Shop");
        });
        text(screen, "Mini Program");
    }

    @Test
    public void searchShowsHitsWithTheKeywordHighlighted() throws Exception {
        org.normebex.server.SignedIn.signUp();
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        View screen = openDiscovery(activity);
        // The first ExtendListHeader is the header whose search state the next assertion reads.
        ExtendListHeader header = find(screen, ExtendListHeader.class).get(0);
        // Tapping the search layout must open the header's search.
        screen.findViewById(org.normebex.messenger.R.id.layoutSearch).performClick();
        assertTrue(header.isSearchOpen());
        List<EditText> fields = find(screen, EditText.class);
        // Takes the last EditText found in the tree as the search field.
        EditText field = fields.get(fields.size() - 1);
        field.setText("weather");
        // Sends the keyboard's search action, which starts the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for a Weather Now text that is Spanned and has exactly one ForegroundColorSpan
        // touching its first 7 characters. Seven is the length of the keyword "weather".
        waitWhileTimePasses(() -> {
            layout(screen);
            for (TextView view : find(screen, TextView.class)) {
                if (view.getText() instanceof Spanned && view.getText().toString().equals("Weather Now")) {
                    return ((Spanned) view.getText()).getSpans(0, 7, ForegroundColorSpan.class).length == 1;
                }
            }
            return false;
        });
        // The hit also shows the app's description.
        text(screen, "Forecasts");

        // Plain, non-Spanned copies of the name are skipped, and the last Spanned one found is
        // kept as the search hit.
        View hit = null;
        for (TextView view : find(screen, TextView.class)) {
            if (view.getText() instanceof Spanned && view.getText().toString().equals("Weather Now")) {
                hit = view;
            }
        }
        // Climbs from the hit text to its item row. The loop requires such a row above it.
        while (hit.getId() != org.normebex.messenger.R.id.layoutItem) {
            hit = (View) hit.getParent();
        }
        hit.performClick();
        // Robolectric records started activities instead of launching them, so the intent can be
        // read back here.
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // The app id travels in the EXTRA_INFO extra as a MiniProgramInfo2.
        assertEquals("disc-weather", ((MiniProgramInfo2) started.getSerializableExtra(MiniProgramActivity.EXTRA_INFO)).getAppId());
    }

    @Test
    public void tappingARecommendedAppOpensItAndItsPageCallsThePlugins() throws Exception {
        org.normebex.server.SignedIn.signUp();
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        View screen = openDiscovery(activity);
        rowOf(screen, "Chess Club").performClick();
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MiniProgramActivity.class.getName(), started.getComponent().getClassName());
        // Runs the page from the recorded intent through its full lifecycle, after which the
        // manager reports it as the top app.
        MiniProgramActivity app = Robolectric.buildActivity(MiniProgramActivity.class, started).setup().get();
        assertEquals("disc-chess", MiniProgramManager.getTopAppId());

        // Both calls go through the page's plugin bridge, with callback ids "1" and "2".
        app.getWebAppView().invoke("getAppVersion", "{}", "1");
        app.getWebAppView().invoke("close", "{}", "2");
        waitWhileTimePasses(app::isFinishing);
        // Only the getAppVersion reply is checked, by its id "1" at the head of the last evaluated
        // script.
        waitWhileTimePasses(() -> {
            String js = org.robolectric.Shadows.shadowOf(app.getWebAppView().getWebView()).getLastEvaluatedJavascript();
            return js != null && js.startsWith("mh.onResponse(\"1\"");
        });
        // Opening the app records it as recent for account 0 on the server.
        waitWhileTimePasses(() -> MiniProgramHandlers.recentIds(server.state, 0).contains("disc-chess"));
    }

    @Test
    public void aRecentAppDraggedToTheBottomIsDeleted() throws Exception {
        org.normebex.server.SignedIn.signUp();
        // A first launch opens Weather Now so the server lists it as recent. The second
        // LaunchActivity then shows it in the recent list.
        LaunchActivity first = Robolectric.setupActivity(LaunchActivity.class);
        rowOf(openDiscovery(first), "Weather Now").performClick();
        waitWhileTimePasses(() -> MiniProgramHandlers.recentIds(server.state, 0).contains("disc-weather"));

        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        View screen = openDiscovery(activity);
        // The recent apps list is the RecyclerView with id list.
        RecyclerView recent = screen.findViewById(org.normebex.messenger.R.id.list);
        waitWhileTimePasses(() -> {
            layout(screen);
            return recent.getChildCount() > 0 && texts(recent).contains("Weather Now");
        });
        // The screen's own fetch of the recent apps is answered before this one (one connection,
        // answered in order), so it can't bring the row back after the drag.
        boolean[] answered = new boolean[1];
        MiniProgramStats.fetchRecentApps(org.normebex.messenger.UserConfig.getInstance(org.normebex.messenger.UserConfig.selectedAccount).getAccount(), params -> answered[0] = true);
        waitWhileTimePasses(() -> answered[0]);
        // Child left and top are relative to the RecyclerView, so x and y are the centre of the
        // first recent row in the list's own coordinates.
        View item = recent.getChildAt(0);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        recent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for 700 ms of main-looper time passes the system long-press timeout before
        // the finger moves.
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Moves 3000 pixels down, past the 1920-pixel screen, so the row ends at the bottom.
        recent.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, x, y + 3000, 0));
        // Draws the list once onto a throwaway 1080 by 1920 bitmap between the move and the
        // release, so any work done while drawing runs before the drop.
        recent.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        recent.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, y + 3000, 0));
        // The server must drop the app first, then the list must stop showing it.
        waitWhileTimePasses(() -> !MiniProgramHandlers.recentIds(server.state, 0).contains("disc-weather"));
        waitWhileTimePasses(() -> {
            layout(screen);
            return !texts(recent).contains("Weather Now");
        });
    }
}
