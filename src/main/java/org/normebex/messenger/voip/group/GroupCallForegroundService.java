/*
 * Runs a foreground service for a group call. start() launches it, as a foreground start on
 * Android 8 and later, and onStartCommand promotes it with an ongoing notification, then stops it
 * again if VoipHelper.currentCall is already null. The static startPending flag coordinates start
 * and stop: it is set before launch and cleared in onStartCommand, and while it is set stop() does
 * nothing, leaving onStartCommand to stop the service once it sees no current call.
 */
package org.normebex.messenger.voip.group;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationHelper;
import org.normebex.ui.components.voip.VoipHelper;

import w260fk.n922gf.e19tb.df20c.R;

/**
 * Foreground service that keeps a group call running while the app is in the
 * background.
 */
public class GroupCallForegroundService extends Service {

    private static final int NOTIFICATION_ID = 203;
    private static final String LOG_TAG = "[GroupCall][Service]";

    /**
     * True between a start() call and onStartCommand(). While it is set, stop()
     * leaves stopping the service to onStartCommand().
     */
    private static volatile boolean startPending = false;

    /**
     * Builds a tap action that opens the app's launch activity; returns null when the package has
     * no launch intent or anything throws, and the notification then has no tap action.
     * FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
     */
    private PendingIntent createContentIntent() {
        Context context = this;
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent == null) {
                return null;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Throwable e) {
            FileLog.w(LOG_TAG + " content intent failed: " + e);
            return null;
        }
    }

    private Notification buildNotification() {
        String title = VoipHelper.currentChatTitle;
        // The localized call title is the content text, and also the title when the current chat
        // has no title.
        String text = LocaleController.getString("GroupCallTitle", R.string.GroupCallTitle);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel, so the channels are ensured before
            // the builder uses callChannelId.
            NotificationHelper.ensureChannels();
            builder = new Notification.Builder(this, NotificationHelper.callChannelId);
        } else {
            builder = new Notification.Builder(this);
        }

        builder
            .setSmallIcon(R.drawable.notification)
            .setContentTitle(title != null && !title.isEmpty() ? title : text)
            .setContentText(text)
            .setOngoing(true)
            .setShowWhen(false);

        PendingIntent contentIntent = createContentIntent();
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        return builder.build();
    }

    /**
     * Derives the foreground-service type from the permissions the app holds:
     * microphone and camera only when granted, media playback always.
     */
    private int foregroundServiceTypeFromPermissions() {
        int result;
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            result = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
        } else {
            result = 0;
        }
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            result |= ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA;
        }
        // Example: microphone granted and camera denied gives MICROPHONE | MEDIA_PLAYBACK.
        return result | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
    }

    /** Start the service (which will call startForeground). */
    public static void start(Context context) {
        if (context == null) return;
        try {
            Intent intent = new Intent(context, GroupCallForegroundService.class);
            // Set before launching so a stop() arriving before onStartCommand is deferred; the
            // catch clears it so a failed launch does not block later stop() calls.
            startPending = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A service started this way must call startForeground promptly, which
                // onStartCommand does.
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Throwable e) {
            startPending = false;
            FileLog.w(LOG_TAG + " start failed: " + e);
        }
    }

    private void startForegroundNow() {
        Notification notification = buildNotification();
        // The typed startForeground overload exists from Android 10, and the type passed must be
        // within the types declared for the service in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int type = foregroundServiceTypeFromPermissions();
            FileLog.p(LOG_TAG + " startForeground type=" + type);
            startForeground(NOTIFICATION_ID, notification, type);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /** Stop the service. */
    public static void stop(Context context) {
        if (context == null) return;
        if (startPending) {
            // The service is still starting; onStartCommand stops it once it sees
            // that the call is gone.
            FileLog.p(LOG_TAG + " stop during startup window, deferring to onStartCommand");
            return;
        }
        try {
            // Outside the startup window the service is stopped directly; failures are only
            // logged.
            context.stopService(new Intent(context, GroupCallForegroundService.class));
        } catch (Throwable e) {
            FileLog.w(LOG_TAG + " stop failed: " + e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; returning null rejects bind requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground() runs on every start, even one that is stopped right after.
        startPending = false;
        try {
            // Promotion happens before the call check, since a service launched with
            // startForegroundService must enter the foreground even if it stops immediately.
            startForegroundNow();
        } catch (Throwable e) {
            FileLog.w(LOG_TAG + " startForeground failed: " + e);
            // If promotion fails, the service stops itself at once.
            stopSelf();
            return START_NOT_STICKY;
        }
        if (VoipHelper.currentCall == null) {
            // The call ended while the service was starting up.
            FileLog.p(LOG_TAG + " call already gone, stopping right after startForeground");
            stopSelf();
        }
        // START_NOT_STICKY keeps the system from recreating the service after its process is
        // killed.
        return START_NOT_STICKY;
    }
}
