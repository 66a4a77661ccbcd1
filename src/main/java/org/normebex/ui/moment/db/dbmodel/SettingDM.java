package org.normebex.ui.moment.db.dbmodel;

/**
 * A saved private setting of the account, as the settings repository keeps it.
 */
public class SettingDM {
    public final int account;
    public final long savedAt;

    public SettingDM(int account, long savedAt) {
        this.account = account;
        this.savedAt = savedAt;
    }
}
