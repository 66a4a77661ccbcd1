package org.normebex.ui;

import android.app.NotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The notification manager of the tests' phone: the app's importance is unspecified, as on a phone
 * whose user never changed it (Robolectric's own reports none, which the notification guide takes
 * for notifications turned off). Registered in robolectric.properties.
 */
@Implements(NotificationManager.class)
public class DeviceNotificationManager extends ShadowNotificationManager {
    @Implementation
    @Override
    protected int getImportance() {
        return NotificationManager.IMPORTANCE_UNSPECIFIED;
    }
}
