/*
 * Shows a full-screen dialog holding a translucent layer with one tappable area per item, placed
 * by its rect as margins from the layer's top-left corner. A flag per key in the user_guidance
 * preferences decides whether show does anything. markShown sets that flag, and it must be called
 * for later show calls to skip the guide.
 */
package org.normebex.ui.userguidance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import org.normebex.ui.components.ActionCallback;

import java.util.List;

/**
 * A one-time guide over a screen: a dimmed layer with the items' areas to tap. Each guide shows
 * once per key; a tap on an area runs its action, a tap elsewhere closes the guide.
 */
public class UserGuidance {

    private static final String PREFS = "user_guidance";

    /**
     * Keys never marked read as false, so a new key is shown.
     */
    public static boolean isShown(Context context, int key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("shown_" + key, false);
    }

    public static void markShown(Context context, int key) {
        // A null context is ignored.
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("shown_" + key, true).apply();
        }
    }

    public static void show(Activity host, Activity activity, List<GuideItem> items, ActionCallback onDismiss, int key, int version) {
        // Returns without showing anything when the activity is null or finishing, or when the key
        // is already marked.
        if (activity == null || activity.isFinishing() || isShown(activity, key)) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(0x99000000);
        for (GuideItem item : items) {
            View area = new View(activity);
            area.setBackgroundColor(0x33ffffff);
            // The area's own click listener takes the tap, so the layer's close listener does not
            // also fire; the dialog is dismissed before the item's action runs.
            area.setOnClickListener(v -> {
                dialog.dismiss();
                if (item.listener != null) {
                    item.listener.onClick(v);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(item.rect.width, item.rect.height);
            params.leftMargin = item.rect.left;
            params.topMargin = item.rect.top;
            layer.addView(area, params);
        }
        layer.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(layer);
        // onDismiss runs however the dialog closes: an area tap, a tap elsewhere or the back key.
        dialog.setOnDismissListener(d -> {
            if (onDismiss != null) {
                onDismiss.onAction();
            }
        });
        if (dialog.getWindow() != null) {
            // A transparent window lets only the layer's color show, and MATCH_PARENT makes the
            // layer cover the whole window.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }
}
