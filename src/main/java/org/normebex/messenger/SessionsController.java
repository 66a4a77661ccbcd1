/*
 * Tracks how many devices are signed in and a multi-device login flag. loadSessions asks the
 * server for the count and posts sessionsCountLoaded. The flag is kept in per-account preferences.
 * isMultiDeviceLoginEnabled reports the default true until loadMultiDeviceSetting has read the
 * stored value.
 */
package org.normebex.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ConnectionsManager;

/**
 * The account's signed-in devices: how many there are (asked from the server) and whether signing
 * in on several devices at once is allowed (a setting of this device).
 */
public class SessionsController extends BaseController {

    private static final SessionsController[] Instance = new SessionsController[UserConfig.MAX_ACCOUNT_COUNT];

    public static synchronized SessionsController getInstance(int num) {
        if (Instance[num] == null) {
            Instance[num] = new SessionsController(num);
        }
        return Instance[num];
    }

    private int sessionsCount = -1;
    private int requestId;
    private boolean updating;
    private boolean multiDeviceLoginEnabled = true;

    public SessionsController(int num) {
        super(num);
    }

    private SharedPreferences preferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("sessions" + currentAccount, Context.MODE_PRIVATE);
    }

    /** The number of signed-in devices, -1 until loaded. */
    public int getSessionsCount() {
        return sessionsCount;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void loadSessions() {
        updating = true;
        // requestId is kept so cancelUpdate can cancel this request. The callback moves to the UI
        // thread before touching any field, so updating and sessionsCount change only there.
        requestId = ConnectionsManager.getInstance(currentAccount).sendRequest(new AuthTypes.AuthorizationsNumRequest(), (response, error) ->
                AndroidUtilities.runOnUIThread(() -> {
                    updating = false;
                    // On an error or any other response, updating still clears, but the count
                    // keeps its old value and nothing is posted.
                    if (response instanceof AuthTypes.AuthorizationsNum) {
                        sessionsCount = ((AuthTypes.AuthorizationsNum) response).number;
                        getNotificationCenter().postNotificationName(NotificationCenter.sessionsCountLoaded);
                    }
                }));
    }

    /**
     * updating clears at once, without waiting for a callback from the cancelled request.
     */
    public void cancelUpdate() {
        ConnectionsManager.getInstance(currentAccount).cancelRequest(requestId, true);
        updating = false;
    }

    public void loadMultiDeviceSetting() {
        multiDeviceLoginEnabled = preferences().getBoolean("multiDeviceLogin", true);
    }

    public boolean isMultiDeviceLoginEnabled() {
        return multiDeviceLoginEnabled;
    }

    public void setMultiDeviceLoginEnabled(boolean enabled) {
        multiDeviceLoginEnabled = enabled;
        // apply writes in the background, so listeners are notified before the stored value may be
        // on disk.
        preferences().edit().putBoolean("multiDeviceLogin", enabled).apply();
        getNotificationCenter().postNotificationName(NotificationCenter.multiDeviceLoginUpdated);
    }
}
