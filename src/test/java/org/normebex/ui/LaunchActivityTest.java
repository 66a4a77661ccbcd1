/*
 * Starts LaunchActivity under Robolectric after signing up on the test server and checks two
 * starts. The first must reach the root screen, MainActivity_V2, with its four tab labels. The
 * second, with notifications turned off, must show a guide dialog whose positive button opens the
 * app's notification settings.
 */
package org.normebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.NotificationGuide;
import org.normebex.messenger.config.GlobalConfig;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void startsAtTheRootScreen() {
        // Signs up first, so the launcher opens the main screen.
        org.normebex.server.SignedIn.signUp();
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        assertNotNull(activity.getActionBarLayout().findFragment(MainActivity_V2.class));
        List<String> shown = ScreenTestBase.texts(activity.getWindow().getDecorView());
        // The list of shown texts is the failure message, so a miss reports what was on the
        // screen.
        assertTrue(shown.toString(), shown.containsAll(List.of("Chats", "Wallet", "Discovery", "Settings")));
    }

    @Test
    public void withNotificationsOffTheStartLeadsToTheirSettings() {
        org.normebex.server.SignedIn.signUp();
        // Both the stored "guide shown" setting and the guide's alert state are reset, so earlier
        // tests cannot keep the guide from showing.
        GlobalConfig.INSTANCE.setNotificationAlertGuideShown(false);
        NotificationGuide.resetAlertState();
        // Turns notifications off on the shadowed manager before the activity starts.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);

        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The guide is taken to be the last dialog shown; any dialogs shown earlier during the
        // start are skipped.
        AlertDialog guide = (AlertDialog) shown.get(shown.size() - 1);
        assertTrue(guide.isShowing());
        guide.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The positive button must start an activity with the app notification settings action.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }
}
