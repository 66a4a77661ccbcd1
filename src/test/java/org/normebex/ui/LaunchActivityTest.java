package org.normebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void startsAtTheRootScreen() {
        org.normebex.server.SignedIn.signUp();
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        assertNotNull(activity.getActionBarLayout().findFragment(MainActivity_V2.class));
        List<String> shown = texts(activity.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(List.of("Chats", "Wallet", "Discovery", "Settings")));
    }

    @Test
    public void withNotificationsOffTheStartLeadsToTheirSettings() {
        org.normebex.server.SignedIn.signUp();
        GlobalConfig.INSTANCE.setNotificationAlertGuideShown(false);
        NotificationGuide.resetAlertState();
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);

        List<Dialog> shown = ShadowDialog.getShownDialogs();
        AlertDialog guide = (AlertDialog) shown.get(shown.size() - 1);
        assertTrue(guide.isShowing());
        guide.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }
}
