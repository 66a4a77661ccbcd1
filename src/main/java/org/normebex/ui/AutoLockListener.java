/*
 * Applies a choice from the auto-lock picker. The row index becomes a delay in seconds on
 * UserConfig, the config is saved, and the set page is rebound so its label shows the new delay.
 * Closing the picker dismisses the fragment's current dialog.
 */
package org.normebex.ui;

import org.normebex.messenger.UserConfig;
import org.normebex.ui.components.AutoDeletePicker;

class AutoLockListener implements AutoDeletePicker.ValueListener {

    final PasscodeSettingsFragment fragment;

    AutoLockListener(PasscodeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAutoLockSelected(int index) {
        // Index 0 disables auto-lock, and 1 to 4 give 60 s, 5 min, 1 h and 5 h. Any other index
        // keeps the old delay but still saves and rebinds.
        if (index == 0) {
            fragment.getUserConfig();
            UserConfig.autoLockSeconds = 0;
        } else if (index == 1) {
            fragment.getUserConfig();
            UserConfig.autoLockSeconds = 60;
        } else if (index == 2) {
            fragment.getUserConfig();
            UserConfig.autoLockSeconds = 60 * 5;
        } else if (index == 3) {
            fragment.getUserConfig();
            UserConfig.autoLockSeconds = 60 * 60;
        } else if (index == 4) {
            fragment.getUserConfig();
            UserConfig.autoLockSeconds = 60 * 60 * 5;
        }
        fragment.getUserConfig().saveConfig(false);
        fragment.bindSetView();
    }

    @Override
    public void onClose() {
        fragment.dismissCurrentDialog();
    }
}
