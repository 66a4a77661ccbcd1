package org.normebex.ui;

import android.view.View;

/**
 * The "turn passcode on" button of the not-set page: opens the entry page.
 */
class OpenPasscodeClickListener implements View.OnClickListener {
    final PasscodeSettingsFragment fragment;

    OpenPasscodeClickListener(PasscodeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PasscodeSettingsFragment.openSettingsStatic(fragment, view);
    }
}
