/*
 * Carries a sticker-set reply to the UI thread for one StickerSetCell. On success it caches the
 * set and shows its sticker count; on error it passes the error code and text to h0_2.a.
 */
package org.normebex.ui.Cells;

import org.appspot.apprtc.h0_2;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.query.MediaDataController2;
import org.normebex.tgnet.TLRPC;

class StickerSetLoadTask implements Runnable {
    final StickerSetCell cell;
    final TLRPC.RpcError error;
    final org.normebex.tgnet.TlObject response;

    StickerSetLoadTask(final StickerSetCell cell, final TLRPC.RpcError error, final org.normebex.tgnet.TlObject response) {
        this.cell = cell;
        this.error = error;
        this.response = response;
    }

    @Override
    public void run() {
        // A null error means the response is taken to be the set, and the cast relies on the
        // request having been a getStickerSet call.
        if (this.error == null) {
            TLRPC.StickerProgress loadedStickerSet = (TLRPC.StickerProgress) response;
            MediaDataController2.getInstance(cell.currentAccount).putStickerSet(loadedStickerSet);
            if (cell.countView != null) {
                cell.countView.setText(LocaleController.formatPluralString("Stickers", loadedStickerSet.documents.size()));
            }
        }else{
            h0_2.a(new StringBuilder().append("TL_messages_getStickerSet ").append(this.error.code).append(" "), this.error.text);
        }
    }
}
