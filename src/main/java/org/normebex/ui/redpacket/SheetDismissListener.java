/*
 * Closes the held RedpacketSheet by calling its finishFragment whenever the dialog this listener
 * watches is dismissed, regardless of how the dismissal happened.
 */
package org.normebex.ui.redpacket;

import android.content.DialogInterface;

public final class SheetDismissListener implements DialogInterface.OnDismissListener {
    public final RedpacketSheet sheet;

    public SheetDismissListener(RedpacketSheet redpacketSheet) {
        this.sheet = redpacketSheet;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.sheet.finishFragment();
    }
}
