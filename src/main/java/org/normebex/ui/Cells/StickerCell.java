/*
 * Shows one sticker's thumbnail, aspect-fit in a 66dp square centred in a cell 82dp tall. The cell
 * keeps the sticker object so a tap handler can read it back through getSticker.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;

/**
 * A square grid cell showing one sticker's thumbnail; the cell keeps the sticker it shows.
 */
public class StickerCell extends FrameLayout {
    private final BackupImageView imageView;
    private TLRPC.DescriptionType sticker;

    public StickerCell(Context context) {
        super(context);
        imageView = new BackupImageView(context);
        imageView.setAspectFit(true);
        addView(imageView, LayoutHelper.createFrame(66, 66, Gravity.CENTER));
    }

    public void setSticker(TLRPC.DescriptionType document, boolean divider) {
        // The sticker is stored before the checks, so getSticker returns even a null or thumbless
        // sticker exactly as given.
        sticker = document;
        if (document != null && document.thumb != null && document.thumb.location != null) {
            imageView.setImage(document.thumb.location, "66_66", "webp", null);
        } else {
            // Clears the image so that a reused cell shows nothing rather than the last sticker.
            imageView.setImageDrawable(null);
        }
    }

    public TLRPC.DescriptionType getSticker() {
        return sticker;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at 82dp, 16dp more than the thumbnail, and the width follows the
        // parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(82), MeasureSpec.EXACTLY));
    }
}
