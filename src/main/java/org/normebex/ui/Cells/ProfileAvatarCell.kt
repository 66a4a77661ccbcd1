/*
 * Lays out a 64dp avatar on the left and a 40dp QR button on the right, and turns a tap on either
 * into a call on one optional listener. The listener also supplies the avatar's bitmap when it is
 * set, and it hears when the card leaves the window.
 */
package org.normebex.ui.Cells

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import org.normebex.ui.components.LayoutHelper

/**
 * The own profile's card: the avatar, which opens the profile guide, and a QR code button.
 */
class ProfileAvatarCell(context: Context) : FrameLayout(context) {

    interface Listener {
        fun onDismissed()
        fun getBitmap(): Bitmap?
        fun onOpen()
        fun onQrRequested()
    }

    private var listener: Listener? = null
    private val avatarView = ImageView(context)
    private val qrView = ImageView(context)

    init {
        avatarView.setOnClickListener { listener?.onOpen() }
        addView(avatarView, LayoutHelper.createFrame(64, 64, Gravity.LEFT or Gravity.CENTER_VERTICAL, 16, 8, 0, 8))
        qrView.setOnClickListener { listener?.onQrRequested() }
        addView(qrView, LayoutHelper.createFrame(40, 40, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 0, 0, 16, 0))
    }

    /**
     * Setting a listener shows its bitmap at once. A null listener or a null bitmap clears the
     * avatar, and with no listener later taps do nothing.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
        avatarView.setImageBitmap(listener?.getBitmap())
    }

    fun setAvatarBitmap(bitmap: Bitmap?) {
        avatarView.setImageBitmap(bitmap)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener?.onDismissed()
    }
}
