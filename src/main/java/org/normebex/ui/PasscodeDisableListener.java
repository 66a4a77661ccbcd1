/*
 * Turns the passcode off once the overlay confirms. The hash is emptied, the enabled flag is
 * cleared and both are saved. Then the hidden action bar returns and showPage(0), seeing the empty
 * hash, shows the not-set page.
 */
package org.normebex.ui;

import android.view.View;

import org.normebex.messenger.UserConfig;
import org.normebex.ui.components.ShadowOverlay;

class PasscodeDisableListener implements ShadowOverlay.Listener {
    final PasscodeSettingsFragment fragment;

    PasscodeDisableListener(PasscodeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmed() {
        fragment.getUserConfig();
        UserConfig.passcodeHash = "";
        fragment.getUserConfig();
        UserConfig.passcodeEnabled = false;
        fragment.getUserConfig().saveConfig(false);
        fragment.actionBar.setVisibility(View.VISIBLE);
        fragment.showPage(0);
    }
}
