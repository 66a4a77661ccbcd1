/*
 * Runs once the overlay confirms a passcode change. It restores the action bar that the change
 * action hid and opens the passcode entry page, which starts at its first step.
 */
package org.normebex.ui;

import android.view.View;

import org.normebex.ui.components.ShadowOverlay;

class PasscodeChangeBackListener implements ShadowOverlay.Listener {

    final PasscodeSettingsFragment fragment;

    PasscodeChangeBackListener(PasscodeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmed() {
        fragment.actionBar.setVisibility(View.VISIBLE);
        fragment.showPage(1);
    }
}
