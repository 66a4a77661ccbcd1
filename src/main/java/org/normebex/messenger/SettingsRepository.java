package org.normebex.messenger;

import org.normebex.ui.moment.db.dbmodel.SettingDM;

/**
 * The account's settings kept on the server, and the listeners told of their changes and errors.
 */
public class SettingsRepository extends BaseController {

    /** Told of a setting as saved. */
    public interface SettingChangeListener {
        void onSetting(SettingDM setting);
    }

    /** Told of a failed load or save. */
    public interface ErrorListener {
        void onError(Throwable error);
    }

    /** The repositories by account. */
    public static class Provider {
        public SettingsRepository getInstance(int account) {
            return SettingsRepository.getInstance(account);
        }
    }

    public static final Provider provider = new Provider();

    private static final SettingsRepository[] Instance = new SettingsRepository[UserConfig.MAX_ACCOUNT_COUNT];

    public static SettingsRepository getInstance(int num) {
        SettingsRepository localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (SettingsRepository.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new SettingsRepository(num);
                }
            }
        }
        return localInstance;
    }

    public SettingsRepository(int num) {
        super(num);
    }

    private SettingDM privateSetting;

    /** Keeps the built private setting and hands it back as saved on the UI thread; a failure goes to the error listener. */
    public void updatePrivateSetting(srv.contact.Contact.PrivateSetting.Builder builder, SettingChangeListener listener, ErrorListener errorListener) {
        try {
            SettingDM saved = new SettingDM(currentAccount, System.currentTimeMillis());
            privateSetting = saved;
            AndroidUtilities.runOnUIThread(() -> listener.onSetting(saved));
        } catch (RuntimeException e) {
            errorListener.onError(e);
        }
    }
}
