/*
 * setAdBinder creates the single holder whose view fills the 120dp page, and setData replaces the
 * list and rebinds from position 0. Each show moves current, updates the optional indicator and
 * asks the binder to bind that item. start posts the advance runnable, which reposts itself every
 * INTERVAL until stop clears running and removes it.
 */
package org.normebex.ui.banner

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.banner.indicator.BannerIndicator
import org.normebex.ui.wallet.adapter.AdBinder

/**
 * A carousel of ads: shows one item at a time through its AdBinder, moves to the next every few
 * seconds while started, and reports a tap on the shown item with its position.
 */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val page = FrameLayout(context)
    private var indicator: BannerIndicator? = null
    private var binder: AdBinder<Any>? = null
    private var holder: AdBinder.AdHolder? = null
    private var listener: ((Any?, Int) -> Unit)? = null
    private var items: List<Any?> = emptyList()
    private var current = 0
    private var running = false
    private val advance = object : Runnable {
        override fun run() {
            if (!running) return
            // The position wraps at the end: with 3 items and current 2, the next is (2+1)%3 = 0.
            // With fewer than 2 items nothing moves, but the runnable keeps rescheduling while
            // running.
            if (items.size >= 2) show((current + 1) % items.size)
            postDelayed(this, INTERVAL)
        }
    }

    init {
        addView(page, LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(120f)))
        // The bounds check means a tap on an empty banner reports nothing.
        page.setOnClickListener { if (current < items.size) listener?.invoke(items[current], current) }
    }

    fun setIndicator(indicator: BannerIndicator) {
        this.indicator?.let { removeView(it) }
        this.indicator = indicator
        addView(indicator, LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(16f), android.view.Gravity.BOTTOM))
    }

    fun setBannerRound(radius: Float) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }

    @Suppress("UNCHECKED_CAST")
    fun setAdBinder(binder: AdBinder<*>) {
        this.binder = binder as AdBinder<Any>
        page.removeAllViews()
        holder = binder.createHolder(page)
        page.addView(holder!!.itemView)
        // The current item is bound at once, so a list set before the binder shows without waiting
        // for the next tick.
        show(current)
    }

    fun setOnBannerListener(listener: (item: Any?, position: Int) -> Unit) {
        this.listener = listener
    }

    fun setData(list: List<Any?>) {
        items = ArrayList(list)
        current = 0
        show(0)
    }

    fun start() {
        // This guard stops the runnable from being posted twice, which would make the carousel
        // advance twice per interval.
        if (running) return
        running = true
        postDelayed(advance, INTERVAL)
    }

    fun stop() {
        running = false
        removeCallbacks(advance)
    }

    private fun show(position: Int) {
        current = position
        // The indicator updates even before a binder exists; binding waits for a holder and skips
        // positions past the end of the list.
        indicator?.setPosition(position, items.size)
        val h = holder ?: return
        if (position < items.size) {
            binder?.bindAdImage(h, items[position], position, items.size)
        }
    }

    companion object {
        private const val INTERVAL = 3000L
    }
}
