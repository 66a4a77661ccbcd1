/*
 * Closes the held RedpacketPage through its finishFragment whenever the dialog this listener is
 * attached to gets dismissed, whatever the cause.
 */
package org.normebex.ui.redpacket;

import android.content.DialogInterface;

public final class PageDismissListener implements DialogInterface.OnDismissListener {
    public final RedpacketPage page;

    public PageDismissListener(RedpacketPage redpacketPage) {
        this.page = redpacketPage;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.page.finishFragment();
    }
}
