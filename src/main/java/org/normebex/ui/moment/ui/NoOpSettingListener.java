/*
 * Settings change listener whose onSetting does nothing with the SettingDM it receives.
 */
package org.normebex.ui.moment.ui;

import org.normebex.messenger.SettingsRepository;
import org.normebex.ui.moment.db.dbmodel.SettingDM;

public final class NoOpSettingListener implements SettingsRepository.SettingChangeListener {
    @Override
    public final void onSetting(SettingDM setting) { }
}
