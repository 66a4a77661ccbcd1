package org.normebex.messenger;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** The notification channels the app posts to: callChannelId is the one of ongoing calls. */
public final class NotificationHelper {
    public static final String callChannelId = "calls";

    private NotificationHelper() {
    }

    /** Creates the channels once they are needed (Android O and later). */
    public static void ensureChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) ApplicationLoader.applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || manager.getNotificationChannel(callChannelId) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(callChannelId,
                LocaleController.getString("GroupCallTitle", w260fk.n922gf.e19tb.df20c.R.string.GroupCallTitle),
                NotificationManager.IMPORTANCE_LOW);
        manager.createNotificationChannel(channel);
    }
}
