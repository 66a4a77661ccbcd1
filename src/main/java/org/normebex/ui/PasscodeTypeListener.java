/*
 * Applies a choice from the passcode type picker to the entry page. It stores the type on the
 * fragment, shows the PasswordInput for 0 or the EditText for 1, and shows the Next item only for
 * 1, since only that mode submits through it. Choosing the current type changes nothing, and
 * closing dismisses the fragment's dialog.
 */
package org.normebex.ui;

import android.view.View;
import android.widget.EditText;

import org.normebex.ui.components.AutoDeletePicker;
import org.normebex.ui.myviews.pwlib.PasswordInput;

class PasscodeTypeListener implements AutoDeletePicker.TypeListener {
    final PasswordInput passwordInput;
    final EditText codeInput;

    final PasscodeSettingsFragment fragment;

    PasscodeTypeListener(PasscodeSettingsFragment fragment, PasswordInput input, EditText text) {
        this.fragment = fragment;
        this.passwordInput = input;
        this.codeInput = text;
    }

    @Override
    public void onTypeSelected(int type) {
        if (type == fragment.lockType) {
            return;
        }
        fragment.lockType = type;
        this.passwordInput.setVisibility(fragment.lockType == 0 ? View.VISIBLE : View.GONE);
        this.codeInput.setVisibility(fragment.lockType == 1 ? View.VISIBLE : View.GONE);

        // Types other than 0 and 1 hide both inputs and leave the Next item as it was.
        if (type == 0) {
            fragment.nextButton.setVisibility(View.GONE);
        } else if (type == 1) {
            fragment.nextButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClose() {
        fragment.dismissCurrentDialog();
    }
}
