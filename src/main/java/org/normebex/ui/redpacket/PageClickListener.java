/*
 * Dialog click listener that closes the held RedpacketPage by calling its finishFragment,
 * whichever button index was pressed.
 */
package org.normebex.ui.redpacket;

import android.content.DialogInterface;

public final class PageClickListener implements DialogInterface.OnClickListener {
    public final RedpacketPage page;

    public PageClickListener(RedpacketPage redpacketPage) {
        this.page = redpacketPage;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.page.finishFragment();
    }
}
