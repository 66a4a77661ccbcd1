/*
 * Decides whether to prompt the user to turn app notifications back on, and shows a one-time
 * dialog that leads to the system notification settings. checkAndShowGuide first runs
 * shouldShowGuide, which returns false for debug builds, once the GlobalConfig flag records that
 * the guide was shown, or while alertActive is set, and otherwise asks notificationsEnabled. Only
 * when notifications look disabled does showGuideDialog build the dialog. Static state is shared
 * process-wide: the single alertDialog reference, and the volatile alertActive and alertSuppressed
 * flags that callers set through markAlertActive and suppressAlert and clear with resetAlertState.
 */
package org.normebex.messenger;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import org.normebex.messenger.config.GlobalConfig;
import org.normebex.ui.ActionBar.AlertDialog;

import app.messenger.client.res.R;

public class NotificationGuide {
    /**
     * The most recently built dialog, kept so that a later call can see one already on screen and
     * return early.
     */
    private static AlertDialog alertDialog;
    /**
     * Volatile so that writes from any thread are seen by readers without locking; both flags
     * start false.
     */
    private static volatile boolean alertSuppressed;
    private static volatile boolean alertActive;

    /**
     * Returns false when the app's notifications are blocked outright or the importance is below
     * IMPORTANCE_DEFAULT; a missing manager or IMPORTANCE_UNSPECIFIED counts as enabled, so no
     * prompt follows. Example: IMPORTANCE_LOW fails the >= check and yields false.
     */
    public static boolean notificationsEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return true;
        }
        if (!manager.areNotificationsEnabled()) {
            return false;
        }
        int importance = manager.getImportance();
        if (importance == NotificationManager.IMPORTANCE_UNSPECIFIED)
            return true;
        return importance >= NotificationManager.IMPORTANCE_DEFAULT;
    }

    public static boolean isAlertActive() {
        return alertActive;
    }

    public static boolean isAlertSuppressed() {
        return alertSuppressed;
    }


    public static void markAlertActive() {
        alertActive = true;
    }

    public static void suppressAlert() {
        alertSuppressed = true;
    }

    /**
     * Android O and later open the app's own notification page through the package extra, while
     * older versions fall back to the app details page addressed by a package: URI. NEW_TASK
     * allows starting from a non-Activity context, and any failure, such as no handler for the
     * intent, is only logged.
     */
    private static void openNotificationSettings(Context context) {
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            FileLog.error(e);
        }
    }

    public static void resetAlertState() {
        alertActive = false;
        alertSuppressed = false;
    }


    public static boolean shouldShowGuide(Context context) {
        if (context == null || BuildVars.DEBUG_VERSION) return false;
        if (GlobalConfig.INSTANCE.getNotificationAlertGuideShown()) return false;
        if (alertActive) return false;
        return !notificationsEnabled(context);
    }

    public static void showGuideDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        if (alertDialog != null && alertDialog.isShowing()) return;

        // The flag is set before showing, so later shouldShowGuide calls return false even if the
        // user dismisses the dialog without choosing.
        GlobalConfig.INSTANCE.setNotificationAlertGuideShown(true);
        alertActive = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(LocaleController.getString("NotificationAlertGuideTitle", R.string.NotificationAlertGuideTitle));
        builder.setMessage(LocaleController.getString("NotificationAlertGuideMsg", R.string.NotificationAlertGuideMsg));
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.setButton(Dialog.BUTTON_POSITIVE,
                LocaleController.getString("NotificationAlertGuideAction", R.string.NotificationAlertGuideAction),
                (d, w) -> openNotificationSettings(activity));

        alertDialog.setButton(Dialog.BUTTON_NEGATIVE,
                LocaleController.getString("NotificationAlertGuideLater", R.string.NotificationAlertGuideLater),
                null);

        alertDialog.show();
    }
    public static void checkAndShowGuide(Activity activity) {
        if (shouldShowGuide(activity)) {
            showGuideDialog(activity);
        }
    }
}
