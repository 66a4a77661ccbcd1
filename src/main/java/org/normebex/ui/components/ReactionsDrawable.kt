/*
 * Draws a grid of pill-shaped reaction chips, each showing an emoji on the left and either a count
 * or the current user's avatar on the right. The chip list is filled once at construction. The
 * first chip carries count -1 and the current account's user, and its avatar receiver is given
 * this drawable as a listener so it can invalidate itself when the image updates. draw lays the
 * chips out row by row inside the drawable's bounds. It translates the canvas for each chip so
 * that ReactionItem.draw2 can paint in local coordinates starting at 0,0.
 */
package org.normebex.ui.components

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.Emoji
import org.normebex.messenger.ImageReceiver
import org.normebex.messenger.UserConfig
import org.normebex.messenger.UserObjectUtils
import org.normebex.tgnet.TLRPC

class ReactionsDrawable : Drawable(), ImageReceiver.Listener {
    /**
     * This is the gap between chips in a row, and it is also counted after the last chip when
     * checking whether another chip fits.
     */
    private val horizontalSpacing = AndroidUtilities.dpToPxFloat(7f)
    private val verticalSpacing = AndroidUtilities.dpToPxFloat(3.5f)
    private val items = ArrayList<ReactionItem>()

    init {
        // Count -1 makes draw2 show the avatar instead of a number; this drawable, an
        // ImageReceiver.Listener, is set as the avatar receiver's delegate.
        items.add(ReactionItem("❤️", -1).also {
            val user = UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser()
            it.bindUser(user)
            it.getAvatarReceiver().setDelegate(this)
        })
        items.add(ReactionItem("😂", 2))
        items.add(ReactionItem("😂", 3))
        items.add(ReactionItem("😂", 4))
        items.add(ReactionItem("😂", 5))
        items.add(ReactionItem("😂", 6))
        items.add(ReactionItem("😂", 7))
        items.add(ReactionItem("😂", 8))
        items.add(ReactionItem("😂", 9))
        items.add(ReactionItem("😂", 10))
        items.add(ReactionItem("😂", 11))
    }



    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun onImageUpdated(
        receiver: ImageReceiver?,
        loaded: Boolean,
        thumb: Boolean
    ) {
        // Any update, loaded or thumbnail, redraws the whole drawable rather than only the avatar
        // chip.
        invalidateSelf()
    }

    /**
     * One fixed-size chip, 60 by 25 dp, whose emoji and count can change; draw2 paints it at the
     * canvas origin, so the caller must translate the canvas first.
     */
    private inner class ReactionItem(emoji: CharSequence, count: Int) {
        private var emoji: CharSequence = emoji
        private var count: Int = count
        private val width = AndroidUtilities.dpToPxFloat(60f)
        private val height = AndroidUtilities.dpToPxFloat(25f)
        private val padding = AndroidUtilities.dpToPxFloat(7f)
        /**
         * Half the height gives the chip fully rounded ends.
         */
        private val radius: Float = height / 2
        private val textPaint = Paint().also {
            it.textSize = AndroidUtilities.dpToPxFloat(15f)
            it.color = Color.RED
        }
        private val avatarDrawable = AvatarDrawable().also {
            it.setTextSize(AndroidUtilities.dpToPx(12f))
        }
        private val avatarReceiver = ImageReceiver().apply {
            val avatarsize = AndroidUtilities.dpToPxFloat(18f)
            // The avatar is an 18 dp square placed padding away from the right edge and centred
            // vertically, with top = (25 − 18) / 2 = 3.5 dp.
            setImageCoords(width - padding-avatarsize, (height-avatarsize)/2, avatarsize, avatarsize)
        }

        fun draw2(
            canvas: Canvas
        ) {
            canvas.drawRoundRect(0f, 0f, width, height, radius, radius, whitePaint)
            val text = Emoji.replaceEmoji(emoji.toString(), textPaint.fontMetricsInt, textPaint.textSize.toInt(), false)
            // The emoji starts padding from the left edge, with its baseline at 18.5 dp, which is
            // the same baseline the count uses.
            canvas.drawText(
                text,
                0,
                text.length,
                padding,
                AndroidUtilities.dpToPxFloat(18.5f),
                textPaint
            )
            // A negative count shows the user's avatar instead of a number
            if (count < 0) {
                avatarReceiver.draw(canvas)
            } else {
                val cstr = count.toString()
                // The number is right-aligned: it starts at width − padding − measured width, so
                // wider numbers grow leftward.
                val c = textPaint.measureText(cstr)
                canvas.drawText(
                    cstr,
                    0,
                    cstr.length,
                    width - padding - c,
                    AndroidUtilities.dpToPxFloat(18.5f),
                    textPaint
                )
            }
        }

        fun getCount(): Int {
            return count
        }

        fun getEmoji(): CharSequence {
            return emoji
        }

        fun getWidth(): Float {
            return width
        }

        fun getHeight(): Float {
            return height
        }

        fun getAvatarReceiver(): ImageReceiver {
            return avatarReceiver
        }

        fun setCount(count: Int) {
            this.count = count
        }

        fun setEmoji(emoji: CharSequence) {
            this.emoji = emoji
        }

        fun bindUser(user: TLRPC.User) {
            avatarDrawable.setUser(user)
            // avatarDrawable, already bound to the same user, is passed along with the photo, and
            // the filter string repeats getImageSize() on both sides of an underscore.
            avatarReceiver.setImage(
                UserObjectUtils.getUserPhoto(user, false),
                avatarReceiver.getImageSize().toString() + "_"+avatarReceiver.getImageSize().toString(),
                avatarDrawable, null, 0
            )
        }
    }

    fun getHorizontalSpacing() = horizontalSpacing

    fun getVerticalSpacing() = verticalSpacing

    override fun draw(canvas: Canvas) {
        // Translating to the bounds origin lets layout start at 0,0; the outer save/restore undoes
        // this after the loop.
        canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        var x = 0f
        var y = 0f
        val itemCount = items.size
        for (i in 0 until itemCount) {
            canvas.save()
            val item = items[i]
            canvas.translate(x, y)
            item.draw2(canvas)
            canvas.restore()
            // After each chip, x moves on by 67 dp. With bounds 200 dp wide, the check after the
            // second chip gives 134 + 67 = 201 > 200, so a row holds two chips even though a third
            // would end at 194.
            x += item.getWidth() + horizontalSpacing
            // Wrap to the next row when the next item would not fit; stop when out of rows
            if (x + item.getWidth() + horizontalSpacing > bounds.width()) {
                x = 0f
                y += item.getHeight() + verticalSpacing
                // Each row step is 25 + 3.5 = 28.5 dp, and the loop stops before a row whose
                // bottom plus spacing would pass the bounds height, leaving the remaining items
                // undrawn.
                if (y + item.getHeight() + verticalSpacing > bounds.height()) {
                    break
                }
            }
        }
        canvas.restore()

    }

    override fun getOpacity(): Int = PixelFormat.UNKNOWN

    /** The width of all chips in one row. */
    override fun getIntrinsicWidth() = items.sumOf { (it.getWidth() + horizontalSpacing).toDouble() }.toInt()

    /**
     * whitePaint fills every chip's background, and because it sits in the companion it is shared
     * by all instances.
     */
    companion object {
        private val bubblePaint = Paint().also {
            it.color = Int.MAX_VALUE
        }
        private val redPaint = Paint().apply {
            color = Color.RED
        }
        private val whitePaint = Paint().apply {
            color = Color.WHITE
        }
    }
}
