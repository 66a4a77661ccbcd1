/*
 * A Robolectric test opens the people-nearby gender picker from settings, picks female and taps
 * next, then waits for the server state to hold the choice and for the screen to close.
 */
package org.normebex.ui.settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.nearby.view.NearbyGenderView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The people-nearby gender picker, from the settings tab: pick female, tap next, the server keeps it. */
@RunWith(RobolectricTestRunner.class)
public class NearbyGenderJobTest extends SettingsTestBase {

    @Test
    public void thePickedGenderIsSavedForPeopleNearby() {
        BaseFragment screen = openFromSettings("Select Sex");
        text("Profile Women").performClick();
        ShadowLooper.idleMainLooper();
        tap(((NearbyGenderView) screen.fragmentView).getContainerLayout());
        // Female is kept as 1 under the account's nearby_sex key.
        waitFor(() -> Integer.valueOf(1).equals(state.get("nearby_sex:" + SELF)));
        waitFor(() -> last() != screen);
    }
}
