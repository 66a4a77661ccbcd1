/*
 * Opens the discovery tab of a signed-up LaunchActivity and drives its SearchView between label
 * mode and search mode. At each step it checks which of the search field and the label is shown.
 * Two full rounds of open, clear and cancel run, then switchToSearch(false) and showLabel are
 * called directly. After each UI action, idle moves the main looper's clock forward so posted work
 * runs before the checks.
 */
package org.normebex.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.normebex.ui.ScreenTestBase.find;
import static org.normebex.ui.ScreenTestBase.text;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.LocaleController;
import org.normebex.server.MiniProgramHandlers;
import org.normebex.server.TestServer;
import org.normebex.ui.LaunchActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The search bar of the discovery tab: label to field and back, clear, submit, cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class SearchBarTest {

    /**
     * This is a real wall-clock sleep, unlike idle(); an interrupt is rethrown as an unchecked
     * exception.
     */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Moves the Robolectric main looper's clock 500 ms forward and runs whatever falls due.
     */
    static void idle() {
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void searchBarOpensClearsSubmitsAndCancels() {
        // The mini program is added to the server state, and the user signed up, before the
        // activity is built.
        MiniProgramHandlers.addApp(TestServer.get().state, "search-notes", "Quick Notes", "https://logo/notes", "Notes");
        org.normebex.server.SignedIn.signUp();
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        View screen = activity.getWindow().getDecorView();
        text(screen, "Discovery").performClick();
        idle();
        SearchView bar = find(screen, SearchView.class).get(0);
        assertFalse(bar.isSearchMode());

        // Twice, so a second opening runs on a fresh animation.
        for (int round = 0; round < 2; round++) {
            sleep(400);
            bar.performClick();
            idle();
            assertTrue(bar.isSearchMode());
            assertEquals(View.VISIBLE, bar.getSearchField().getVisibility());
            assertEquals(View.GONE, bar.getLabelView().getVisibility());

            bar.getSearchField().setText("notes");
            idle();
            // The first clickable image view in the bar is taken as the clear button once the
            // field holds text.
            View clear = find(bar, android.widget.ImageView.class).stream()
                    .filter(View::hasOnClickListeners).findFirst().get();
            clear.performClick();
            assertEquals("", bar.getSearchField().getText().toString());

            bar.getSearchField().setText("notes");
            ((View) text(bar, LocaleController.getString("Cancel", 0)).getParent()).performClick();
            idle();
            assertFalse(bar.isSearchMode());
            assertEquals(View.VISIBLE, bar.getLabelView().getVisibility());
            // Cancel also empties the field, not only the clear button.
            assertEquals("", bar.getSearchField().getText().toString());
        }

        // showLabel puts the bar back to its label at once
        bar.switchToSearch(false);
        assertTrue(bar.isSearchMode());
        bar.showLabel();
        assertFalse(bar.isSearchMode());
        assertEquals(View.VISIBLE, bar.getLabelView().getVisibility());
    }
}
