/*
 * Lays out text tabs in a row, keeps their ids in the order they were added, and draws the
 * selection line itself. Tabs are added with addTextTab, and then finishAddingTabs colors them. A
 * tap selects a tab by its position, recolors all tabs and reports that tab's id to the delegate.
 */
package org.normebex.ui.Stories

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.ActionBar.Theme

/**
 * A row of text tabs with a line under the selected one. Selecting a tab tells the delegate
 * (onPageSelected, then onPageScrolled up to 1 as the pages swap).
 */
class ScrollSlidingTextTabStrip(context: Context, resourcesProvider: Theme.ResourcesProvider?) : LinearLayout(context) {

    interface Delegate {
        fun onPageSelected(tabId: Int, animated: Boolean)
        fun onPageScrolled(progress: Float)
    }

    private var delegate: Delegate? = null
    private val tabIds = ArrayList<Int>()
    private var selectedTab = 0
    private var useSameWidth = false
    private var activeKey = Theme.key_accentText
    private var unactiveKey = Theme.key_tabUnselectedText
    private var selectorKey = Theme.key_tabSelector
    private val paint = Paint()

    init {
        orientation = HORIZONTAL
        // LinearLayout skips onDraw unless told otherwise, and the selection line is drawn there.
        setWillNotDraw(false)
    }

    fun setColors(active: String, activeText: String, unactive: String, selector: String) {
        activeKey = activeText
        unactiveKey = unactive
        selectorKey = selector
    }

    /**
     * This is read as each tab is added, so it must be set before addTextTab to apply.
     */
    fun setUseSameWidth(value: Boolean) {
        useSameWidth = value
    }

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    fun getFirstTabId(): Int = tabIds.firstOrNull() ?: 0

    fun addTextTab(id: Int, text: CharSequence) {
        // The position is fixed now, so tab n always selects tabIds[n].
        val index = tabIds.size
        tabIds.add(id)
        val tab = TextView(context)
        tab.text = text
        tab.gravity = Gravity.CENTER
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        tab.setOnClickListener { selectTab(index) }
        addView(tab, LayoutParams(if (useSameWidth) 0 else LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, if (useSameWidth) 1f else 0f))
    }

    fun finishAddingTabs() {
        updateColors()
    }

    private fun selectTab(index: Int) {
        // Tapping the selected tab does nothing; since the first tab starts selected, a first tap
        // on it sends no callback.
        if (index == selectedTab) return
        selectedTab = index
        updateColors()
        delegate?.onPageSelected(tabIds[index], false)
        // Progress jumps straight to 1; no in-between values are sent.
        delegate?.onPageScrolled(1f)
    }

    private fun updateColors() {
        // Every child is cast to TextView, so only tabs from addTextTab may be added.
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(Theme.getColor(if (i == selectedTab) activeKey else unactiveKey))
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // With no tabs there is no child to underline and nothing is drawn. Otherwise the line is
        // 2 dp tall at the bottom and as wide as the tab.
        val tab = getChildAt(selectedTab) ?: return
        paint.color = Theme.getColor(selectorKey)
        canvas.drawRect(tab.left.toFloat(), (height - AndroidUtilities.dp(2f)).toFloat(), tab.right.toFloat(), height.toFloat(), paint)
    }
}
