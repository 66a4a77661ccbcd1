/*
 * Dialog button listener that opens the two-step verification screen from the given fragment.
 * handleVerificationResult uses it when the password check does not lead to
 * TransferOwnerCheckFragment.
 */
package org.normebex.ui.chat;

import org.normebex.ui.ActionBar.BaseFragment;
import android.content.DialogInterface;

import org.normebex.ui.TowStep.TwoStepVerificationActivity;

class OpenVerificationClick implements DialogInterface.OnClickListener {

    final BaseFragment fragment;

    OpenVerificationClick(final BaseFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.presentFragment(new TwoStepVerificationActivity(0));
    }
}
