/*
 * Dialog button listener that finishes the host fragment for any button, ignoring which one was
 * pressed.
 */
package org.normebex.ui;

import android.content.DialogInterface;

public final class GroupCreateDialogListener implements DialogInterface.OnClickListener {
    public final GroupCreateHost host;

    public GroupCreateDialogListener(GroupCreateHost groupCreateHost) {
        this.host = groupCreateHost;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.host.finishFragment();
    }
}
