/*
 * Shows a status either as a sticker loaded through the inherited image location, or as an emoji
 * drawn as an overlay drawable; a stored sticker takes precedence. The emojiText and sticker
 * fields hold the current content. setStatus, setEmojiText and setSticker update those fields and
 * the drawing together, while the store methods update only the fields. Each measure pass
 * recomputes the size and replays the stored content through refresh, so stored values appear on
 * the next layout.
 */
package org.normebex.ui.myviews

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.Emoji
import org.normebex.messenger.config.GlobalConfig
import org.normebex.tgnet.TLRPC
import org.normebex.tgnet.TlObject
import org.normebex.ui.components.BackupImageView

class StatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BackupImageView(context, attrs, defStyleAttr) {
    private var emojiText: CharSequence? = null
    private var sticker: TLRPC.DescriptionType? = null

    /**
     * Re-applies the stored content. A non-null sticker wins even when emoji text is also stored;
     * otherwise null or empty text clears everything.
     */
    private fun refresh() {
        val w1 = sticker
        if (w1 != null) {
            setSticker(w1)
            return
        }
        val v = emojiText
        if (v == null || v.isEmpty()) {
            clearContent()
        } else {
            setEmojiText(v)
        }
    }

    private fun updateSize() {
        val size: Int
        // Passes -1 for both dimensions unless there is emoji text, no sticker, and automatic
        // sizing is on.
        if(sticker != null || emojiText == null || !isAutoEmojiSize()) {
            size = -1
        } else
        if (measuredWidth > 0) {
            // Emoji size follows the measured width
            val maxEmojiSize = measuredWidth * 0.7f - getEmojiPadding() * 0.5f
            // For example, a measured width of 100 with an emoji padding of 20 gives 100 * 0.7 -
            // 20 * 0.5 = 60.
            size = maxEmojiSize.toInt()
        } else {
            size = getDefaultEmojiSize()
        }
        setSize(size, size)
        invalidate()
    }

    fun applyDefaultStyle() {
        setBorderEnabled(true)
        setRoundRadius(AndroidUtilities.dp(4f))
        setBackgroundColor(Color.WHITE)
        setBorderColor(0xFFEDEDED.toInt())
        setPadding(
            AndroidUtilities.dp(4.5f),
            AndroidUtilities.dp(3f),
            AndroidUtilities.dp(4.5f),
            AndroidUtilities.dp(4f)
        )
    }

    /** Marks the status as the active one (drawn in its activated state). */
    fun setActive(active: Boolean) {
        isActivated = active
    }

    fun clearContent() {
        emojiText = null
        sticker = null
        (getOverlayDrawable() as? Emoji.EmojiDrawable)?.setCallback(null)
        setOverlayDrawable(null)
        setImageLocation(null, null, null, null)
    }

    fun getEmojiText(): CharSequence? = emojiText

    fun getSticker(): TLRPC.DescriptionType? = sticker

    fun setEmojiText(v: CharSequence?): Unit {
        emojiText = v
        sticker = null
        // Sizing runs after sticker is cleared, so updateSize takes its emoji branch.
        updateSize()
        (getOverlayDrawable() as? Emoji.EmojiDrawable)?.setCallback(null)
        setOverlayDrawable(null)
        if (v == null || v.isEmpty()) {
            return
        }
        val drawable = Emoji.getEmojiDrawable(Emoji.normalizeEmoji(v)) ?: return
        // Registering as callback routes the drawable's redraw requests to invalidateDrawable.
        drawable.setCallback(this)
        setOverlayDrawable(drawable)
    }

    fun setSticker(sticker: TLRPC.DescriptionType) {
        emojiText = null
        this.sticker = sticker
        (getOverlayDrawable() as? Emoji.EmojiDrawable)?.setCallback(null)
        setOverlayDrawable(null)
        // The config flag chooses between loading the whole sticker document and only its
        // thumbnail location.
        if (GlobalConfig.isFullStickerEnabled()) {
            setImageLocation(sticker, "", "", null)
        } else {
            setImageLocation(sticker.thumb.location, "", "", null)
        }
    }

    fun setStatus(status: TLRPC.StatusType?) {
        // A sticker description wins over emoji. With neither, the view is set to GONE so it takes
        // no layout space.
        if (status != null && status.sticker_doc_desc != null) {
            emojiText = null
            sticker = status.sticker_doc_desc
            setSticker(status.sticker_doc_desc)
            visibility = VISIBLE
        } else if (status == null || status.emoji.isNullOrEmpty()) {
            clearContent()
            visibility = GONE
        } else {
            emojiText = status.emoji
            sticker = null
            setEmojiText(status.emoji)
            visibility = VISIBLE
        }
    }

    /**
     * Only assigns the field, with no redraw; the value shows once the next measure pass runs
     * refresh.
     */
    fun storeEmojiText(text: CharSequence?) {
        emojiText = text
    }

    fun storeSticker(value: TLRPC.DescriptionType?) {
        sticker = value
    }

    override fun invalidateDrawable(drawable: Drawable) {
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateSize()
        // Replays stored content: emoji is sized again through setEmojiText, and a sticker resets
        // the size through setImageLocation.
        refresh()
    }

    override fun setImageLocation(
            location: TlObject?, filter: String?, ext: String?, thumb: Drawable?
    ) {
        // Every image location change, including the clearing in clearContent, first resets the
        // size to -1 by -1.
        setSize(-1, -1)
        super.setImageLocation(location, filter, ext, thumb)
    }
}
