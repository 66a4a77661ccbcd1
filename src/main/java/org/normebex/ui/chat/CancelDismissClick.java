/*
 * Dialog button listener that dismisses the dialog the given fragment currently tracks.
 * handleVerificationResult uses it for the Cancel button of its alert.
 */
package org.normebex.ui.chat;

import org.normebex.ui.ActionBar.BaseFragment;
import android.content.DialogInterface;

class CancelDismissClick implements DialogInterface.OnClickListener {

    final BaseFragment fragment;

    CancelDismissClick(final BaseFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismissCurrentDialog();
    }
}
