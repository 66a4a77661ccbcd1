/*
 * Shows incoming messages from one account as system notifications and keeps, in memory, a mute
 * deadline for each dialog. One shared map of deadlines is read by isMuted, which decides both the
 * public mute queries and which messages processNewMessages skips. Every mute change goes through
 * the private muteUntil: it stores the deadline, tells the server for negative dialog ids and
 * notifies the screens. The group-profile forms invert those answers so they report whether
 * notifications are on.
 */
package org.normebex.messenger;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/**
 * Shows new incoming messages in the system's notification shade, one notification per dialog.
 */
public class NotificationsController extends BaseController {

    private static final String CHANNEL_ID = "messages";

    private static final NotificationsController[] Instance = new NotificationsController[UserConfig.MAX_ACCOUNT_COUNT];

    /**
     * The second check inside the lock keeps two threads from each creating a controller for the
     * same account; num must lie within 0 to MAX_ACCOUNT_COUNT - 1.
     */
    public static NotificationsController getInstance(int num) {
        NotificationsController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (NotificationsController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new NotificationsController(num);
                }
            }
        }
        return localInstance;
    }

    public NotificationsController(int num) {
        super(num);
    }

    /** Until when (unix seconds) each dialog is muted; Integer.MAX_VALUE mutes it for good. */
    private final java.util.concurrent.ConcurrentHashMap<Long, Integer> muteUntil = new java.util.concurrent.ConcurrentHashMap<>();

    public boolean isMuted(long dialogId) {
        Integer until = muteUntil.get(dialogId);
        // A dialog with no entry counts as not muted, and it is compared with the server-synced
        // time from ConnectionsManager rather than the device clock.
        return until != null && until > getConnectionsManager().getCurrentTime();
    }

    /** Mutes the dialog for good, or turns its notifications back on; returns whether it is muted. */
    public boolean setMuted(long dialogId, boolean mute) {
        // The current time never passes Integer.MAX_VALUE, so that deadline mutes for good; 0 is
        // always in the past, so it unmutes.
        return muteUntil(dialogId, mute ? Integer.MAX_VALUE : 0);
    }

    /** Mutes the dialog for the seconds given; returns whether it is muted. */
    public boolean muteFor(long dialogId, int seconds) {
        // With current time 1000 and seconds 3600 the deadline is 4600, and the dialog stays muted
        // while the time is below 4600.
        return muteUntil(dialogId, getConnectionsManager().getCurrentTime() + seconds);
    }

    public boolean muteDialog(long dialogId, int seconds) {
        return muteFor(dialogId, seconds);
    }

    /** The group profile's forms: the same, returning whether the dialog's notifications are on. */
    public boolean setDialogMuted(long dialogId, boolean mute) {
        // The same call as setMuted, with the result negated: true means notifications are on.
        return !setMuted(dialogId, mute);
    }

    public boolean muteDialogFor(long dialogId, int seconds) {
        return !muteFor(dialogId, seconds);
    }

    public boolean setMuteFor(long dialogId, int seconds) {
        return muteDialogFor(dialogId, seconds);
    }

    public boolean isNotifyEnabled(long dialogId) {
        return !isMuted(dialogId);
    }

    public boolean isDialogNotificationsEnabled(long dialogId) {
        return !isMuted(dialogId);
    }

    /** Turns the dialog's notifications off when on, else on; returns whether they are on now. */
    public boolean toggleDialogNotifications(long dialogId) {
        // When on, this mutes for good; when off, it stores 0. The second read then reports the
        // new state, false after muting.
        setMuted(dialogId, isDialogNotificationsEnabled(dialogId));
        return isDialogNotificationsEnabled(dialogId);
    }

    /** The notification sound the settings picked ("GlobalSound"), or null. */
    public String getGlobalSoundName() {
        // Read from the account's own preferences; null when nothing was picked.
        return org.normebex.messenger.config.AccountHolder.Companion.getInstance(currentAccount).getPreferences().getString("GlobalSound", null);
    }

    public String getGlobalSoundPath() {
        return org.normebex.messenger.config.AccountHolder.Companion.getInstance(currentAccount).getPreferences().getString("GlobalSoundPath", null);
    }

    /** Keeps the time, tells the server for a channel (quiet or not) and the screens. */
    private boolean muteUntil(long dialogId, int until) {
        // The deadline is stored before isMuted is read, so the result reflects the new value.
        muteUntil.put(dialogId, until);
        boolean muted = isMuted(dialogId);
        // A negative id names a chat. The request is sent only when its input channel is known,
        // and the reply is ignored.
        if (dialogId < 0) {
            org.normebex.tgnet.AuthTypes.ChannelMute req = new org.normebex.tgnet.AuthTypes.ChannelMute();
            req.channel = getMessagesController().getInputChannel((int) -dialogId);
            req.quiet = muted;
            if (req.channel != null) {
                getConnectionsManager().sendRequest(req, (response, error) -> {
                });
            }
        }
        // Posted for every change, chat or user, so open screens refresh their mute state.
        getNotificationCenter().postNotificationName(NotificationCenter.notificationsSettingsUpdated);
        return muted;
    }

    public void processNewMessages(ArrayList<MessageObject> messages, boolean isLast) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        Context context = ApplicationLoader.applicationContext;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later, notifications need a channel, so the "messages" channel is created
        // the first time it is missing.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, LocaleController.getString("AppName", 0), NotificationManager.IMPORTANCE_DEFAULT));
        }
        for (MessageObject message : messages) {
            // Own messages and those without text never raise a notification.
            if (message.isOutgoing() || message.messageText == null) {
                continue;
            }
            long dialogId = message.getDialogId();
            if (isMuted(dialogId)) {
                continue;
            }
            String title;
            // The title falls back to an empty string when the chat or user is not cached.
            if (dialogId < 0) {
                org.normebex.tgnet.TLRPC.Chat chat = getMessagesController().getChat((int) -dialogId);
                title = chat != null ? chat.title : "";
            } else {
                org.normebex.tgnet.TLRPC.User user = getMessagesController().getUser(dialogId);
                title = user != null ? ContactsController.formatName(user.first_name, user.last_name) : "";
            }
            // The notification id is the dialog id cast to int, so a newer message from the same
            // dialog replaces the shown one; auto-cancel removes it once tapped.
            manager.notify((int) dialogId, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setContentText(message.messageText)
                    .setAutoCancel(true)
                    .build());
        }
    }
}
