/*
 * Draws a message's picture through an ImageReceiver inside the drawable's padded bounds,
 * optionally covered by a centred play icon. Setting image picks a source from the message media
 * and hands it to the receiver, or clears the receiver when there is none. When the receiver calls
 * its delegate, a redraw request is posted to the UI thread so the view set as callback repaints.
 * draw first places the receiver in the padded bounds, then paints the icon over it. Intrinsic
 * size follows the current bounds, so bounds must be set before the size means anything, and
 * setAlpha and setColorFilter ignore their input.
 */
package org.normebex.messenger

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import kotlin.math.min
import org.normebex.tgnet.TLRPC
import org.normebex.tgnet.TlObject

class ImageReceiverDrawable @JvmOverloads constructor(
    parentView: View? = null
) : Drawable() {

    /**
     * The delegate is set once here, and each delegate call leads to a redraw request.
     */
    val imageReceiver: ImageReceiver = ImageReceiver().apply {
        setDelegate { _, _, _ ->
            onImageReceived()
        }
    }

    var image : MessageObject? = null
        set(value) {
            field = value
            // The message's picture goes to the receiver: a photo's size for the screen, else its
            // document's thumb (a video's first frame).
            val media = value?.messageOwner?.media
            val source: TlObject? = when {
                media is TLRPC.MessageMediaPhoto && media.photo != null ->
                    MediaFileCache.findPhotoSize(media.photo.sizes, AndroidUtilities.getPhotoSizeLimit(), false)
                media?.document?.thumb != null -> media.document.thumb
                else -> null
            }
            if (source != null) {
                imageReceiver.setImage(source, null, null, null, null, null, 0, null, 0)
            } else {
                imageReceiver.clearImage()
            }
        }
    var showIcon = false
    var padding : Rect = Rect(0, 0, 0, 0)
    private val placeholder by lazy {
        ApplicationLoader.instance.getContext().getDrawable(org.normebex.messenger.makepeople.R.drawable.ic_play)?.mutate()
    }


    /**
     * Without a parent view no callback is set, so invalidateSelf reaches no view.
     */
    init {
        if (parentView != null) {
            setCallback(parentView)
        }
    }

    private fun onImageReceived() {
        // 在UI线程上通知重绘
        AndroidUtilities.runOnUiThread {
            super.invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        // The image fills the bounds minus padding; bounds of 100x100 with padding 10 give 80x80
        // at (10,10) from the bounds' top-left corner.
        imageReceiver.setImageCoords(bounds.left + padding.left, bounds.top + padding.top,bounds.width() - padding.left - padding.right, bounds.height() - padding.top - padding.bottom)
        imageReceiver.draw(canvas)
        // The icon is skipped when the resource lookup returned null, whatever showIcon says.
        if(showIcon && placeholder != null) {
            val bw = bounds.width() - padding.left - padding.right
            val bh = bounds.height() - padding.top - padding.bottom

            // The icon is a square 80% of the shorter padded side, centred: an 80x60 area gives
            // size 48 at offsets (16,6).
            val size = (min(bw, bh) * 0.8f).toInt()

            val bx = bounds.left + padding.left + ((bw - size) / 2.0f).toInt()
            val by = bounds.top + padding.top + ((bh - size) / 2.0f).toInt()

            placeholder!!.setBounds(bx, by, bx + size, by + size)
            placeholder!!.draw(canvas)
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }

    override fun invalidateSelf() {
        super.invalidateSelf()
    }

    override fun getIntrinsicWidth(): Int {
        return bounds.width()
    }

    override fun getIntrinsicHeight(): Int {
        return bounds.height()
    }
}
