/*
 * Pushes and pops screens on the launcher's ActionBarLayout above the main screen. It checks which
 * screen is on top, which texts show, and that each removed screen gets onFragmentDestroy. Screen
 * is a minimal fragment whose bar shows its title and whose back item closes it. The single test
 * walks through opening screens, the system back, the bar's back, returnToFragment,
 * removeFragmentsOfClass and popToRoot, and ends with a back press that finishes the activity.
 */
package org.normebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarLayout;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The screen stack of the ui framework, driven from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenStackTest extends ScreenTestBase {

    /** A screen with a titled bar whose back button closes it. */
    static class Screen extends BaseFragment {
        final String title;
        /**
         * Set in onFragmentDestroy, so the test can see which screens the stack has torn down.
         */
        boolean destroyed;

        Screen(String title) {
            this.title = title;
        }

        @Override
        public View createView(Context context) {
            // The title is the text that shown() finds, which tells the screens apart on the
            // screen.
            actionBar.setTitle(title);
            actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
            actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
                @Override
                public void onItemClick(int id) {
                    // The bar's back button arrives here as id -1, which is how the bar's back
                    // press below closes the screen.
                    if (id == -1) {
                        finishFragment();
                    }
                }
            });
            // An empty view: apart from its bar, the screen shows nothing.
            fragmentView = new FrameLayout(context);
            return fragmentView;
        }

        @Override
        public void onFragmentDestroy() {
            super.onFragmentDestroy();
            // Set after the super call, so the flag means the whole destroy has run.
            destroyed = true;
        }
    }

    @Test
    public void screensOpenCloseAndGoBack() {
        org.normebex.server.SignedIn.signUp();
        activity = Robolectric.setupActivity(LaunchActivity.class);
        ActionBarLayout layout = activity.getActionBarLayout();
        Screen first = new Screen("First");
        Screen second = new Screen("Second");
        // presentFragment from the root returns true once the screen is pushed.
        assertTrue(layout.getLastFragment().presentFragment(first));
        first.presentFragment(second);
        assertSame(second, layout.getLastFragment());
        assertTrue(shown().contains("Second"));
        // Only the top screen's bar shows, so First's title is hidden under Second.
        assertFalse(shown().contains("First"));

        // the system back closes the top screen, the bar's back button the next one
        activity.onBackPressed();
        assertTrue(second.destroyed);
        assertTrue(shown().contains("First"));
        // Clicking the bar's back button runs the listener with -1, which calls finishFragment.
        first.actionBar.getBackButton().performClick();
        assertTrue(first.destroyed);
        assertTrue(layout.getLastFragment() instanceof MainActivity_V2);

        // open three, return to the first of them, then back to the root
        Screen a = new Screen("A");
        Screen b = new Screen("B");
        Screen c = new Screen("C");
        layout.presentFragment(a);
        layout.presentFragment(b);
        layout.presentFragment(c);
        // The topmost Screen is c itself, so returning to it leaves the stack unchanged, as the
        // next assert shows.
        assertTrue(layout.returnToFragment(Screen.class));
        assertSame(c, layout.getLastFragment());
        layout.removeFragmentsOfClass(Screen.class);
        // Removing every Screen leaves only the root, one fragment.
        assertEquals(1, layout.getFragmentStack().size());
        assertTrue(a.destroyed && b.destroyed && c.destroyed);
        layout.presentFragment(new Screen("D"));
        layout.presentFragment(new Screen("E"));
        // popToRoot drops D and E, leaving the one root fragment again.
        layout.popToRoot();
        assertEquals(1, layout.getFragmentStack().size());
        assertTrue(shown().containsAll(List.of("Chats", "Settings")));

        // back at the root leaves the app
        activity.onBackPressed();
        // A back press with only the root left finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
