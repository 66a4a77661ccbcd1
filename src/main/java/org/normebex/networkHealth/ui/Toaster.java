package org.normebex.networkHealth.ui;

import android.content.Context;
import android.widget.Toast;

import org.normebex.messenger.LocaleController;

/** Shows a short message, named by its string key and resource, as a toast. */
public class Toaster {

    public static void show(String key, int resId, Context context, int duration) {
        Toast.makeText(context, LocaleController.getString(key, resId), duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
