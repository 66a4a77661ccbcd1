package org.normebex.messenger;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Facts about the device's screen.
 */
public class DeviceUtils {

    /** Whether the device is in use (its screen is on). */
    public static boolean isActive() {
        android.os.PowerManager power = (android.os.PowerManager) ApplicationLoader.applicationContext.getSystemService(android.content.Context.POWER_SERVICE);
        return power != null && power.isInteractive();
    }

    /** Whether the screen has a cutout (a notch) over the activity's window. */
    public static boolean hasDisplayCutout(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 28) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
