/*
 * Builds a 14 dip TextView with the given text, colour, background and equal padding on opposite
 * sides, and shows it as a short Toast at the given gravity with no offset.
 */
package org.normebex.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import org.normebex.messenger.ApplicationLoader;

/**
 * Shows a short message over whatever screen is open, in the given place and look.
 */
public class BulletinHelper {

    public static void show(CharSequence text, int gravity, Drawable background, int textColor, int horizontalPadding, int verticalPadding) {
        Context context = ApplicationLoader.applicationContext;
        // Before the application context is set, the message is dropped silently.
        if (context == null) {
            return;
        }
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setBackground(background);
        view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        Toast toast = new Toast(context);
        // The toast shows this view in place of its standard one.
        toast.setView(view);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
