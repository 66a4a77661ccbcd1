/*
 * Applies a sticker set reply on the UI thread. It hides the fragment's spinner, then either
 * stores the response as the fragment's set and refreshes the grid, or shows a not-found toast on
 * error.
 */
package org.normebex.ui.sticker;

import android.view.View;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TLRPC;

import w260fk.n922gf.e19tb.df20c.R;

class StickerSetLoadRunnable implements Runnable {

    final TLRPC.RpcError error;
    final TlObject response;
    final StickerSetFragment fragment;

    StickerSetLoadRunnable(final StickerSetFragment stickerSetFragment, final TLRPC.RpcError rpcError, final TlObject tlObject) {
        fragment = stickerSetFragment;
        error = rpcError;
        response = tlObject;
    }

    @Override
    public void run() {
        fragment.loadingView.setVisibility(View.GONE);
        if (error == null) {
            fragment.stickerSet = (TLRPC.StickerProgress) response;
            // Only the grid and the header count change here; the title and cover follow on the
            // next updateHeader call.
            fragment.adapter.update();
        } else {
            AndroidUtilities.showToast(LocaleController.getString("AddStickersNotFound", R.string.AddStickersNotFound));
        }
    }
}
