/*
 * Opens the second, typed delete-account confirmation on the given fragment when the first
 * dialog's positive button is pressed.
 */
package org.normebex.ui;

import android.content.DialogInterface;

class DeleteAccountClickListener implements DialogInterface.OnClickListener {
    final AccountSecurityFragment fragment;

    DeleteAccountClickListener(final AccountSecurityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.showDeleteAccountDialog();
    }
}
