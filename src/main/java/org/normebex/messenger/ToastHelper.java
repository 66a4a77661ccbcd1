package org.normebex.messenger;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a string of the app as a toast.
 */
public class ToastHelper {

    public static void show(String key, int res, Context context, int duration) {
        String text = LocaleController.getString(key, res);
        AndroidUtilities.runOnUIThread(() -> Toast.makeText(context, text, duration).show());
    }
}
