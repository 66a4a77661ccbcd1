/*
 * Shows emoji categories and the account's sticker sets as one sectioned grid, each section a
 * header item followed by its items. EmojiAdapter holds the section arithmetic: rebuildSections,
 * run from onSizeChanged, loads recent emoji and sticker sets and sets stickerOffset, and every
 * position lookup sums section sizes from there. Tapping an emoji or sticker reports it through
 * stickerListener. Long-pressing an emoji that has tone variants opens a PopupWindow holding
 * SkinToneView; dragging picks a tone, which is saved per account on release. Scrolling reports
 * the first visible section through scrollListener, in a numbering that always keeps index 0 for
 * the recent section.
 */
package org.normebex.ui.myviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.Emoji
import org.normebex.messenger.EmojiData
import org.normebex.messenger.LocaleController
import org.normebex.messenger.UserConfig
import org.normebex.messenger.query.MediaDataController2
import org.normebex.tgnet.TLRPC.DescriptionType
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.Cells.StickerCell

import w260fk.n922gf.e19tb.df20c.R

/**
 * The grid is empty until the first size change, because rebuildSections is only triggered from
 * onSizeChanged.
 */
class EmojiView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Receives either an emoji String, with any saved tone applied, or a sticker DescriptionType;
     * while it is null, taps are dropped.
     */
    var stickerListener: ((Any) -> Unit)? = null
    /**
     * Receives the section of the first visible item, shifted so that index 0 always means the
     * recent section, even when that section is absent.
     */
    var scrollListener: ((Int) -> Unit)? = null

    private val skinToneView = SkinToneView(context)
    private val skinTonePopup = PopupWindow(skinToneView, getPopupWidth(), getPopupHeight())
    /**
     * Scratch buffer shared by the getLocationOnScreen calls; each caller reads it right after
     * filling it.
     */
    private val location = IntArray(2)

    /**
     * Every sticker of every shown set, flat and in display order; sticker positions index into
     * it.
     */
    private val stickers = ArrayList<DescriptionType>()
    /**
     * Sticker documents keyed by their global section index, which follows the recent and emoji
     * sections.
     */
    private val stickerSections = HashMap<Int, ArrayList<DescriptionType>>()
    /**
     * Adapter position of the first sticker item, one past the first sticker section header.
     */
    private var stickerOffset = 0
    /**
     * Initial span count taken from the display width; onSizeChanged replaces it with the combined
     * emoji-by-sticker count.
     */
    private val gridLayout = GridLayoutManager(context, AndroidUtilities.displaySize.x / getColumnWidth())
    private val emojiAdapter = EmojiAdapter()

    /**
     * Content of the skin-tone popup: a background, a pointer arrow at selectedX, and six emoji
     * cells with the selected one highlighted.
     */
    private inner class SkinToneView(context: Context) : View(context) {

        private val backAllDrawable = resources.getDrawable(R.drawable.stickers_back_all)
        private val backArrowDrawable = resources.getDrawable(R.drawable.stickers_back_arrow)
        private var selectedEmoji: String? = null
        // Horizontal centre of the pointer arrow, in popup coordinates.
        private var selectedX = 0
        private var selectedTone = 0
        private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val highlightRect = RectF()

        fun getSelectedEmoji() = selectedEmoji
        fun getSelectedTone() = selectedTone

        // Called just before the popup shows; x places the arrow over the pressed emoji.
        fun setSelectedEmoji(emoji: String?, x: Int) {
            selectedEmoji = emoji
            selectedX = x
            highlightPaint.color = 0x2f000000
            invalidate()
        }

        // Skips the redraw when nothing changed, since the drag calls this on every ACTION_MOVE.
        fun setSelectedTone(tone: Int) {
            if (selectedTone == tone) {
                return
            }
            selectedTone = tone
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            // The background is 52dp tall (60dp on tablets) and spans the measured width.
            backAllDrawable.setBounds(0, 0, measuredWidth, AndroidUtilities.dp(if (AndroidUtilities.isTablet()) 60f else 52f))
            backAllDrawable.draw(canvas)
            // The arrow is 18dp wide, centred on selectedX, and 8dp tall, hanging from 47.5dp
            // (55.5dp on tablets) so it overlaps the background's bottom edge.
            backArrowDrawable.setBounds((selectedX - AndroidUtilities.dp(9f)), AndroidUtilities.dp(if (AndroidUtilities.isTablet()) 55.5f else 47.5f), selectedX + AndroidUtilities.dp(9f), AndroidUtilities.dp(8 + if (AndroidUtilities.isTablet()) 55.5f else 47.5f))
            backArrowDrawable.draw(canvas)
            selectedEmoji?.let {
                // One cell per skin tone: the plain emoji followed by the five modifiers
                for (a in 0..5) {
                    // Cells are emojiSize wide with 4dp gaps after a 5dp margin; on a phone, cell
                    // 2 starts at 32*2 + 13 = 77dp.
                    val x = getEmojiSize() * a + AndroidUtilities.dp((4 * a + 5).toFloat())
                    val y = AndroidUtilities.dp(9f)
                    if (selectedTone == a) {
                        // The highlight reaches 3.5dp above and 3dp below the cell.
                        highlightRect.set(x.toFloat(), (y - AndroidUtilities.dpf(3.5f).toInt()).toFloat(), (x + getEmojiSize()).toFloat(), (y + getEmojiSize() + AndroidUtilities.dp(3f)).toFloat())
                        canvas.drawRoundRect(highlightRect, AndroidUtilities.dp(4f).toFloat(), AndroidUtilities.dp(4f).toFloat(), highlightPaint)
                    }
                    var color = it
                    if (a != 0) {
                        // Cell 0 keeps the plain emoji; cells 1 to 5 get the matching tone string
                        // appended through Emoji.addColor.
                        color = Emoji.addColor(color, when (a) {
                            1 -> "\uD83C\uDFFB"
                            2 -> "\uD83C\uDFFC"
                            3 -> "\uD83C\uDFFD"
                            4 -> "\uD83C\uDFFE"
                            5 -> "\uD83C\uDFFF"
                            else -> ""
                        })
                    }
                    val drawable = Emoji.getDrawable(color)
                    // An emoji with no drawable leaves its cell empty.
                    if (drawable != null) {
                        drawable.setBounds(x, y, x + getEmojiSize(), y + getEmojiSize())
                        drawable.draw(canvas)
                    }
                }
            }
        }
    }

    /**
     * One emoji cell: a tap emits the emoji, and a long press on a toneable emoji starts a
     * tone-picking drag that continues in onTouchEvent.
     */
    private inner class EmojiImageView(context: Context) : AppCompatImageView(context) {
        private var inSelection = false
        private var touchX = 0f
        private var touchY = 0f
        /**
         * Long-press point; -10000 is a sentinel meaning the finger has left the touch slop, so
         * moves are now tracked.
         */
        private var startX = 0f
        private var startY = 0f
        /**
         * True when the cell is bound in the recent section, whose entries already carry their
         * tone.
         */
        private var recentMode = false

        init {
            setOnClickListener { emitEmoji(null) }
            setOnLongClickListener { view -> onEmojiLongPress(view) }
            setBackgroundDrawable(Theme.getSelectorDrawable(false))
            scaleType = ScaleType.CENTER
        }

        private fun onEmojiLongPress(view: View): Boolean {
            // The tag is the uncoloured emoji code set in onBindViewHolder.
            val tag = view.tag as String
            // Emoji without tone variants return false, so the long press is not consumed.
            if (EmojiData.skinToneEmojis.contains(tag)) {
                inSelection = true
                startX = touchX
                startY = touchY
                // Preselects the tone already saved for this account; an unrecognised stored
                // string leaves the previous selection in place.
                val color = Emoji.emojiColor[UserConfig.selectedAccount][tag]
                if (color != null) {
                    when (color) {
                        "\uD83C\uDFFB" -> skinToneView.setSelectedTone(1)
                        "\uD83C\uDFFC" -> skinToneView.setSelectedTone(2)
                        "\uD83C\uDFFD" -> skinToneView.setSelectedTone(3)
                        "\uD83C\uDFFE" -> skinToneView.setSelectedTone(4)
                        "\uD83C\uDFFF" -> skinToneView.setSelectedTone(5)
                    }
                } else {
                    skinToneView.setSelectedTone(0)
                }
                view.getLocationOnScreen(location)
                // Shift the popup so the selected tone sits above the pressed emoji, keeping it on screen
                var x = getEmojiSize() * skinToneView.getSelectedTone() + AndroidUtilities.dp(4f * skinToneView.getSelectedTone() - if (AndroidUtilities.isTablet()) 5 else 1)
                // x is the offset of the selected cell inside the popup, so shifting the popup
                // left by x puts that cell over the finger; the two branches keep the popup at
                // least 5dp from each screen edge.
                if (location[0] - x < AndroidUtilities.dp(5f)) {
                    x += location[0] - x - AndroidUtilities.dp(5f)
                } else if (location[0] - x + getPopupWidth() > AndroidUtilities.displaySize.x - AndroidUtilities.dp(5f)) {
                    x += location[0] - x + getPopupWidth() - (AndroidUtilities.displaySize.x - AndroidUtilities.dp(5f))
                }
                val popupX = -x
                // When the cell is partly scrolled above the list top, its negative top moves the
                // popup down by the hidden amount.
                val offset = if (view.top < 0) view.top else 0
                // The arrow sits near the centre of cell 0 (22dp on phones, 30dp on tablets) and
                // moves right by x, so it keeps pointing at the pressed emoji after the popup
                // shift.
                skinToneView.setSelectedEmoji(tag, AndroidUtilities.dp(if (AndroidUtilities.isTablet()) 30f else 22f) - popupX + AndroidUtilities.dpf(0.5f).toInt())
                skinTonePopup.isFocusable = true
                // showAsDropDown places the popup below the anchor; subtracting the view and popup
                // heights lifts it above, and the middle term centres it against the emoji
                // drawable.
                skinTonePopup.showAsDropDown(view, popupX, -view.measuredHeight - getPopupHeight() + (view.measuredHeight - getEmojiSize()) / 2 - offset)
                // Stops the RecyclerView from treating the drag as a scroll, so ACTION_MOVE keeps
                // reaching onTouchEvent.
                view.getParent().requestDisallowInterceptTouchEvent(true)
                return true
            }
            return false
        }

        /**
         * With override null, applies the saved tone (except for recent entries), records the
         * emoji in recents and emits it; a non-null override is emitted as given and is not added
         * to recents.
         */
        private fun emitEmoji(override: String?) {
            var code = override ?: tag as String
            SpannableStringBuilder().append(code)
            if (override == null) {
                if (!recentMode) {
                    val color = Emoji.emojiColor[UserConfig.selectedAccount][code]
                    if (color != null) {
                        code = Emoji.addColor(code, color)
                    }
                }

                // Saving at once persists recents after every tap.
                Emoji.addRecent(code)
                Emoji.saveRecent()
                stickerListener?.invoke(Emoji.fixEmoji(code))
            } else {
                stickerListener?.invoke(Emoji.fixEmoji(override))
            }
        }

        fun isRecentMode() = recentMode
        fun setRecentMode(recentMode: Boolean) {
            this.recentMode = recentMode
        }

        /**
         * Width follows the parent's spec; height is fixed at 40dp whatever heightMeasureSpec
         * asks.
         */
        public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(40f))
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {

            // The tone-picking drag runs only after a long press on a toneable emoji.
            if (inSelection) {
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    if (skinTonePopup.isShowing) {
                        skinTonePopup.dismiss()
                        // Release or cancel commits whatever tone is highlighted, including tone 0
                        // for the plain emoji.
                        val tone = skinToneView.getSelectedTone()
                        val color: String = when (tone) {
                            1 -> "\uD83C\uDFFB"
                            2 -> "\uD83C\uDFFC"
                            3 -> "\uD83C\uDFFD"
                            4 -> "\uD83C\uDFFE"
                            5 -> "\uD83C\uDFFF"
                            else -> ""
                        }
                        var code = tag as String
                        // Outside the recent section the choice is stored per account and the cell
                        // redrawn, then emitEmoji(null) re-reads the stored tone; tone 0 removes
                        // the stored entry.
                        if (!recentMode) {
                            if (tone != 0) {
                                Emoji.emojiColor[UserConfig.selectedAccount][code] = color
                                code = Emoji.addColor(code, color)
                            } else {
                                Emoji.emojiColor[UserConfig.selectedAccount].remove(code)
                            }
                            setImageDrawable(Emoji.getDrawable(code))
                            emitEmoji(null)
                            Emoji.saveColors()
                        } else {
                            // Recent entries emit the toned code directly and change no saved
                            // tone.
                            if (tone != 0) {
                                code = Emoji.addColor(code, color)
                            }
                            emitEmoji(code)
                        }
                    }
                    // Resetting here makes the next gesture start fresh; the next long press sets
                    // new start points.
                    inSelection = false
                    startX = -10000f
                    startY = -10000f
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    var ignore = false
                    // Moves within the touch slop (factor 0.2) of the press point are ignored, so
                    // finger jitter keeps the preselected tone; once the slop is exceeded, the
                    // sentinel turns this check off.
                    if (startX != -10000f) {
                        if (Math.abs(startX - event.x) > AndroidUtilities.touchSlop(0.2f, true) || Math.abs(startY - event.y) > AndroidUtilities.touchSlop(0.2f, false)) {
                            startX = -10000f
                            startY = -10000f
                        } else {
                            ignore = true
                        }
                    }
                    if (!ignore) {
                        getLocationOnScreen(location)
                        val x = location[0].toFloat() + event.x
                        skinToneView.getLocationOnScreen(location)
                        // Cell index from the finger's screen x measured from the popup's left
                        // edge plus a 3dp inset, with cells 36dp apart on a phone: 90dp in gives
                        // (90-3)/36 = 2. The result is clamped to 0..5.
                        var selection = ((x - (location[0] + AndroidUtilities.dp(3f))) / (getEmojiSize() + AndroidUtilities.dp(4f))).toInt()
                        if (selection < 0) {
                            selection = 0
                        } else if (selection > 5) {
                            selection = 5
                        }
                        skinToneView.setSelectedTone(selection)
                    }
                }
            }
            // Stored for onEmojiLongPress, which uses the last touch as the drag start.
            touchX = event.x
            touchY = event.y
            // Super still runs so that click and long-click detection keep working.
            return super.onTouchEvent(event)
        }
    }

    private class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Sections are recent emoji (only when there are any), each EmojiData.dataColored category,
     * then each non-archived, non-empty sticker set. Each section is a header item followed by its
     * items, and positions are mapped to sections by summing sizes from section 0 on every call.
     */
    private inner class EmojiAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Total item count including headers, set by rebuildSections.
         */
        private var itemCount = 0
        private val recentEmoji: MutableList<String> = ArrayList()
        /**
         * The fixed titles come first and sticker set titles are appended after them; when recents
         * exist, indices line up with sections.
         */
        private val sectionTitles = listOf(
                LocaleController.getString("FrequentlyUsed", R.string.FrequentlyUsed),
                LocaleController.getString("SmileysAndPeople", R.string.SmileysAndPeople),
                LocaleController.getString("AnimalsAndNature", R.string.AnimalsAndNature),
                LocaleController.getString("FoodAndDrink", R.string.FoodAndDrink),
                LocaleController.getString("Sport", R.string.Sport),
                LocaleController.getString("TravelAndPlaces", R.string.TravelAndPlaces),
                LocaleController.getString("Flags", R.string.Flags),
                LocaleController.getString("Symbols", R.string.Symbols),
                LocaleController.getString("Objects", R.string.Objects)
        ).toMutableList()
        /**
         * Boundary after which rebuildSections drops sticker titles, so repeated rebuilds don't
         * stack them.
         */
        private val emojiTitleCount = sectionTitles.size

        private fun onStickerClicked(view: EmojiView, sticker: DescriptionType, parent: View) = view.stickerListener?.invoke(sticker)

        /**
         * Without recents, section 0 is the first emoji category, so the title index shifts by one
         * to skip the recent title.
         */
        private fun getSectionTitle(section: Int) = when {
            section < 0 -> ""
            recentEmoji.size > 0 && section < sectionTitles.size -> sectionTitles[section]
            recentEmoji.size <= 0 && section + 1 < sectionTitles.size -> sectionTitles[section + 1]
            else -> ""
        }

        /**
         * Emoji categories plus sticker sections, plus one for recents when present.
         */
        fun getSectionCount(): Int {
            var itemCount = EmojiData.dataColored.size + stickerSections.size
            if (recentEmoji.size > 0) {
                itemCount++
            }
            return itemCount
        }

        /**
         * Sum of the sizes of earlier sections, or -1 when out of range; with sizes 11 and 21,
         * section 2 starts at 32.
         */
        fun getPositionForSection(section: Int): Int {
            if (section < 0 || section > getSectionCount() - 1) {
                return -1
            }
            var itemCount = 0
            for (a in 0 until section) {
                itemCount += getSectionSize(a)
            }
            return itemCount
        }

        fun hasRecentEmoji() = recentEmoji.isNotEmpty()

        /**
         * offset tracks the running item count and section tracks the last section index, so
         * sticker sections are keyed by their global index.
         */
        fun rebuildSections() {
            Emoji.loadRecent()
            recentEmoji.clear()
            recentEmoji.addAll(Emoji.recentEmoji)
            var offset = 0
            var section = -1
            if (recentEmoji.size > 0) {
                // The +1 counts each section's header.
                offset  += recentEmoji.size + 1
                section += 1
            }
            val emojiSections = EmojiData.dataColored.size
            for (a in 0 until emojiSections) {
                offset += EmojiData.dataColored[a].size + 1
                section += 1
            }

            stickers.clear()
            stickerSections.clear()
            sectionTitles.subList(emojiTitleCount, sectionTitles.size).clear()
            // Sticker sets of type 0 for the current account.
            val stickerSets = MediaDataController2.getInstance(UserConfig.selectedAccount).getStickerSets(0)
            // Stickers start right after the header of the first sticker section
            stickerOffset = offset + 1
            stickerSets.forEach { set ->
                if (!set.set.archived) {
                    set.documents?.let {
                        if (it.isNotEmpty()) {
                            section += 1
                            stickers.addAll(it)
                            stickerSections[section] = it
                            sectionTitles.add(set.set.title)
                            offset += it.size + 1
                        }
                    }
                }
            }
            itemCount = offset
            notifyDataSetChanged()
        }

        override fun getItemCount() = itemCount

        /**
         * Type 0 is a header, 2 a sticker item at or past stickerOffset, and 1 an emoji item; the
         * header check comes first, so sticker section headers are type 0.
         */
        override fun getItemViewType(position: Int) = when {
            getPositionInSection(position) == 0 -> 0
            position >= stickerOffset -> 2
            else -> 1
        }

        /**
         * Returns the size including the header, or 0 outside the range. With recents, section 0
         * is recents and emoji categories sit at 1..dataColored.size; without recents they sit at
         * 0..size-1. Higher indices come from stickerSections.
         */
        fun getSectionSize(section: Int): Int {
            if (section !in 0..getSectionCount() - 1) {
                return 0
            }

            val itemCount = when {
                recentEmoji.size > 0 && section == 0 -> recentEmoji.size
                recentEmoji.size > 0 && section > EmojiData.dataColored.size -> stickerSections[section]!!.size
                recentEmoji.size <= 0 && section > EmojiData.dataColored.size - 1 -> stickerSections[section]!!.size
                recentEmoji.size > 0 -> {
                    EmojiData.dataColored[section - 1].size
                }
                else -> EmojiData.dataColored[section].size
            }
            // One extra item for the section header
            return itemCount + 1
        }

        /**
         * Offset within the section, where 0 is the header; -1 for positions past all sections.
         */
        fun getPositionInSection(position: Int): Int {
            val section = getSectionForPosition(position)
            if (section < 0) {
                return -1
            }
            var itemCount = 0
            for (a in 0 until section) {
                itemCount += getSectionSize(a)
            }
            return position - itemCount
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            val itemView = viewHolder.itemView
            when (getItemViewType(i)) {
                // localSection -1 marks the recent section.
                1 -> if (itemView is EmojiImageView) {
                    val section = getSectionForPosition(i)
                    // The -1 drops the header from the in-section index.
                    val position = getPositionInSection(i) - 1
                    if (section < 0 || i < 0) {
                        return
                    }
                    val code: String
                    val color: String
                    var localSection = if (recentEmoji.size > 0) section - 1 else section
                    if (localSection == -1) {
                        // Recent entries already include their tone and are drawn as stored.
                        color = recentEmoji[position]
                        itemView.setRecentMode(true)
                        code = color
                    } else {
                        code = EmojiData.dataColored[localSection][position]
                        val col = Emoji.emojiColor[UserConfig.selectedAccount][code]
                        // Other emoji show the tone saved for this account.
                        color = if (col != null) Emoji.addColor(code, col) else code
                        itemView.setRecentMode(false)
                    }
                    itemView.setImageDrawable(Emoji.getDrawable(color))
                    // The tag keeps the uncoloured code for the click and long-press handlers.
                    itemView.tag = code
                }
                2 -> {
                    // Number of sections that come before the stickers.
                    val offset = (if (recentEmoji.size > 0) 1 else 0) + EmojiData.dataColored.size
                    // section is -1 for the first sticker section and counts up from there, which
                    // gives the number of later headers to skip.
                    val section = getSectionForPosition(i) - offset - 1
                    // Example: with stickerOffset 101 and a first set of 5, items fill 101..105
                    // and the next header is 106; position 107 gives 107 - 101 - 0 - 1 = 5, the
                    // sixth sticker.
                    val sticker = stickers[i - stickerOffset - section - 1]
                    (itemView as StickerCell).apply {
                        setSticker(sticker, false)
                        // The listener is replaced on each bind, so a recycled cell emits its
                        // current sticker.
                        setOnClickListener { onStickerClicked(this@EmojiView, sticker, this) }
                    }
                }
                0 -> (itemView as TextView).text = getSectionTitle(getSectionForPosition(i))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View
            when (viewType) {
                1 -> {
                    view = EmojiImageView(parent.context)
                    // -1 is MATCH_PARENT; the -2 below is WRAP_CONTENT.
                    view.setLayoutParams(RecyclerView.LayoutParams(-1, getEmojiSize()))
                }
                2 -> view = LargeStickerCell(context)
                else -> {
                    view = TextView(parent.context).apply {
                        setTypeface(Typeface.DEFAULT_BOLD)
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                        setPadding(AndroidUtilities.dp(7f), AndroidUtilities.dp(3f), AndroidUtilities.dp(7f), AndroidUtilities.dp(3f))
                        setTextColor(Theme.getColor("key_section_text_color1"))
                    }
                    view.setLayoutParams(RecyclerView.LayoutParams(-1, -2))
                }
            }

            return ItemHolder(view)
        }

        /**
         * Linear scan that adds section sizes until the position falls inside one; -1 for negative
         * or past-the-end positions.
         */
        fun getSectionForPosition(position: Int): Int {
            if (position < 0) {
                return -1
            }

            var itemCount = 0
            val sectionCount = getSectionCount()
            for (a in 0 until sectionCount) {
                itemCount += getSectionSize(a)
                if (position < itemCount) {
                    return a
                }
            }
            return -1
        }

        /**
         * Sticker cell forced to exactly 82dp tall, whatever the parent asks.
         */
        private inner class LargeStickerCell(context: Context) : StickerCell(context) {

            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(82f), MeasureSpec.EXACTLY))
            }
        }
    }

    private fun getEmojiSize() = AndroidUtilities.dp(if (AndroidUtilities.isTablet()) 40f else 32f)
    private fun getColumnWidth() = AndroidUtilities.dp(if (AndroidUtilities.isTablet()) 60f else 50f)
    private fun getPopupHeight() = AndroidUtilities.dp(if (AndroidUtilities.isTablet()) 64f else 56f)
    /**
     * Six emoji cells plus 10dp and 20dp of padding: 222dp on a phone, 270dp on a tablet.
     */
    private fun getPopupWidth() = AndroidUtilities.dp((if (AndroidUtilities.isTablet()) 40 else 32) * 6 + 10 + 20f)
    private fun getStickerColumnWidth() = AndroidUtilities.dp(if (AndroidUtilities.isTablet()) 90f else 82f)

    /**
     * Callers number sections as if recents exist, so without them one is subtracted. A missing
     * section returns -1 and is clamped to 0; an over-range position is clamped to the last item.
     */
    fun scrollToSection(section: Int) {
        var position = emojiAdapter.getPositionForSection(if (!emojiAdapter.hasRecentEmoji()) section - 1 else section)
        if (position < 0) {
            position = 0
        } else if (position >= emojiAdapter.itemCount - 1) {
            position = emojiAdapter.itemCount - 1
        }
        gridLayout.scrollToPositionWithOffset(position, 0)
    }

    /**
     * Lets the menu key close the popup, on key up only and with no repeat.
     */
    private fun handleMenuKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU && event.repeatCount == 0 && event.action == KeyEvent.ACTION_UP && skinTonePopup.isShowing) {
            skinTonePopup.dismiss()
            return true
        }
        return false
    }

    init {
        // The popup dismisses on an outside touch and is clipped to the screen.
        skinTonePopup.isOutsideTouchable = true
        skinTonePopup.isClippingEnabled = true
        skinTonePopup.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        skinTonePopup.softInputMode = 0
        skinTonePopup.getContentView().isFocusableInTouchMode = true
        // The key listener needs a focusable content view; onEmojiLongPress also makes the popup
        // focusable before showing it.
        skinTonePopup.getContentView().setOnKeyListener { v, keyCode, event -> handleMenuKey(v, keyCode, event) }
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Applies the inverse of scrollToSection's shift, so both use the same section
                // numbering.
                val section = emojiAdapter.getSectionForPosition(gridLayout.findFirstVisibleItemPosition())
                scrollListener?.invoke(if (!emojiAdapter.hasRecentEmoji()) section + 1 else section)
            }
        })

        layoutManager = gridLayout
        adapter = emojiAdapter
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Emoji rows and sticker rows share one grid, so the span count is the product of both column counts
        val columns = w / getColumnWidth()
        gridLayout.spanCount = w / getStickerColumnWidth() * columns
        gridLayout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Example: w = 1080px with 150px emoji columns and 246px sticker columns gives
            // spanCount 4*7 = 28; emoji take 4 spans (7 per row), stickers take 7 (4 per row), and
            // headers take all 28.
            override fun getSpanSize(position: Int) = when (emojiAdapter.getItemViewType(position)) {
                0 -> gridLayout.spanCount
                1 -> w / getStickerColumnWidth()
                else -> w / getColumnWidth()
            }
        }
        // Rebuilding here is what first fills the adapter.
        emojiAdapter.rebuildSections()
    }

    /**
     * True once position 0, the first header, is no longer fully visible.
     */
    fun isScrolledPastStart() = gridLayout.findFirstCompletelyVisibleItemPosition() != 0
    fun isSecondItemFirstVisible() = gridLayout.findFirstVisibleItemPosition() == 1
}
