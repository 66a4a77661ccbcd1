/*
 * Builds a floating bot-command menu that switches between a compact pill and an expanded bar. The
 * compact pill shows the first command and an arrow icon. The expanded bar shows every command
 * inside a horizontal scroll view, beside a round fold button. The secondary constructor assembles
 * the view tree from a command list; toggle, expandIf and the fold buttons drive the private
 * expand and collapse, which resize the scroll view, swap backgrounds and icons, and play
 * staggered per-item animations. The reversed flag picks which side the arrows sit on, and one
 * LayoutTransition shared by three containers animates the resulting layout changes.
 */
package org.normebex.ui.myviews

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.utils.widget.ImageFilterView

import kotlin.math.abs
import kotlin.math.min

import org.normebex.messenger.AndroidUtilities.dp
import org.normebex.tgnet.AuthTypes.BotCommand
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.wallet.view.createStrokedDrawable

import w260fk.n922gf.e19tb.df20c.R

class BotFloatMenuView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var expanded = false // 是否展开?
    var pinned = false // 是否贴边?
    /**
     * While expanded, true shows unfoldTextButton on the left instead of foldTextButton on the
     * right; while collapsed, true shows foldIcon after the items instead of unfoldIcon before
     * them. Assigning the current value again does nothing.
     */
    var reversed = false // 是否处于反转模式 ? (靠右边 ?)
        set(value) {
            if (field == value) return
            // itemContainer holds the same LayoutTransition as this view, so the swap animates in
            // 100 ms and the duration is then put back to the 300 ms that expand also uses.
            itemContainer.layoutTransition.setDuration(100)
            field = value
            if (expanded) {
                if (reversed) {
                    unfoldTextButton.visibility = VISIBLE
                    foldTextButton.visibility = GONE
                } else {
                    unfoldTextButton.visibility = GONE
                    foldTextButton.visibility = VISIBLE
                }
            } else {
                if (reversed) {
                    foldIcon.visibility = VISIBLE
                    unfoldIcon.visibility = GONE
                } else {
                    foldIcon.visibility = GONE
                    unfoldIcon.visibility = VISIBLE
                }
            }
            itemContainer.layoutTransition.setDuration(300)
        }
    /**
     * Raw screen coordinates of the last ACTION_DOWN, so each ACTION_MOVE measures the whole drag
     * since the finger went down.
     */
    var downX = 0f
    var downY = 0f

    var callback: BotFloatMenuListener? = null
    private var itemViews = mutableListOf<BotFloatMenuItemView>()

    // 收起状态显示的2个图标
    private val unfoldIcon = ImageView(context)
    private val foldIcon = ImageView(context)

    // 展开状态显示的2个按钮
    private val foldTextButton = ImageFilterView(context)
    private val unfoldTextButton = ImageFilterView(context)

    // scrollView 中的容器
    private val itemContainer = LinearLayout(context)
    // 用来让容器可滚动
    private val scrollView = HorizontalScrollView(context)

    private var animators = mutableListOf<Animator>()

    /**
     * The 25 dp value is half of the 50 dp height expand gives the scroll view, and the 20 dp
     * below is half of the 40 dp collapsed height.
     */
    private val expandedBackground = createStrokedDrawable(
        Theme.getColor("key_chat_bot_menu_bg"),
        dp(25f).toFloat()
    )

    private val collapsedBackground = createStrokedDrawable(
        Theme.getColor("key_chat_bot_menu_bg"),
        dp(20f).toFloat()
    )

    interface BotFloatMenuListener {
        fun onItemSelected(item: BotCommand)
        fun onExpand()
        fun onClose()
    }

    /**
     * The content can outgrow the scroll view only when the menu is expanded with more than four
     * items, because expand caps the width at four slots; then horizontal drags keep the gesture
     * here for scrolling while vertical drags are handed to the parent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        // 我们在 itemViews.size > 4 时候才进行嵌套, 不确定外层是否会自动处理嵌套滑动, 以防万一如果不需要嵌套滑动就跳过下面逻辑
        if (!expanded || itemViews.size <= 4) {
            return super.dispatchTouchEvent(ev)
        }

        when (ev.action) {
            // 手指开始接触
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                // 先立即阻止父层拦截（因为你的视图已经是可滚动的）
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                // Measures total travel since the down event: 30 px sideways and 10 px down keeps
                // the parent from intercepting, while 10 px sideways and 30 px down lets it take
                // over.
                val dx = downX - ev.rawX
                val dy = downY - ev.rawY
                // 如果是更偏向横向的滑动，保持阻止父层拦截
                if (abs(dx) > abs(dy)) {
                    // 横向滑动，禁止父布局拦截
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    // 竖向滑动，允许父布局接管
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 事件序列结束时，统一允许父布局再次拦截
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        itemContainer.orientation = HORIZONTAL
        itemContainer.gravity = Gravity.CENTER_VERTICAL
        // Items are non-clickable while collapsed, so a tap on them falls through to this
        // container and toggles the menu.
        itemContainer.setOnClickListener {
            toggle()
        }
        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.background = collapsedBackground
        scrollView.overScrollMode = OVER_SCROLL_NEVER
        gravity = Gravity.CENTER_VERTICAL
        scrollView.setPadding(dp(10f), 0, dp(10f), 0)
        scrollView.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            dp(40f)
        )
        // One LayoutTransition object serves this view, itemContainer and scrollView, so a
        // setDuration call through any of them changes the timing for all three.
        layoutTransition = LayoutTransition()
        itemContainer.layoutTransition = layoutTransition
        scrollView.layoutTransition = layoutTransition

        foldTextButton.setOnClickListener {
            collapse()
        }
        unfoldTextButton.setOnClickListener {
            collapse()
        }

        unfoldIcon.apply {
            setImageDrawable(
                Theme.getTintedDrawable(
                    Theme.getColor("key_chat_bot_menu_icon"),
                    R.drawable.icon_auxiliaryrobot_unfold
                )
            )
            layoutParams = LayoutParams(dp(26f), dp(20f))
            setPadding(
                0,
                0,
                dp(6f),
                0
            )
        }

        foldIcon.apply {
            setImageDrawable(
                Theme.getTintedDrawable(
                    Theme.getColor("key_chat_bot_menu_icon"),
                    R.drawable.icon_auxiliaryrobot_fold
                )
            )
            layoutParams = LayoutParams(dp(26f), dp(20f))
            setPadding(
                dp(6f),
                0,
                0,
                0
            )
            visibility = GONE
        }

        foldTextButton.apply {
            setImageDrawable(
                Theme.getTintedDrawable(
                    Theme.getColor("key_chat_bot_menu_text"),
                    R.drawable.icon_auxiliaryrobot_fold
                )
            )
            layoutParams = LayoutParams(
                dp(40f),
                dp(40f)
            ).apply {
                setMargins(dp(5f), 0, dp(5f), 0)
            }

            roundPercent = 1f
            setBackgroundColor(Theme.getColor("key_chat_bot_menu_bg"))
            scaleType = ImageView.ScaleType.CENTER
            visibility = GONE
        }

        unfoldTextButton.apply {
            setImageDrawable(
                Theme.getTintedDrawable(
                    Theme.getColor("key_chat_bot_menu_text"),
                    R.drawable.icon_auxiliaryrobot_unfold
                )
            )
            layoutParams = LayoutParams(
                dp(40f),
                dp(40f)
            ).apply {
                setMargins(dp(5f), 0, dp(5f), 0)
            }

            roundPercent = 1f
            setBackgroundColor(Theme.getColor("key_chat_bot_menu_bg"))
            scaleType = ImageView.ScaleType.CENTER
            visibility = GONE
        }
    }

    fun expandIf(boolean: Boolean) {
        if (boolean) {
            expand()
        }
    }

    private fun collapse() {
        layoutTransition.setDuration(600)
        animators.clear()
        val animatorSet = AnimatorSet()

        if (reversed) {
            unfoldTextButton.visibility = GONE
            foldIcon.visibility = VISIBLE
        } else {
            foldTextButton.visibility = GONE
            unfoldIcon.visibility = VISIBLE
        }

        scrollView.layoutParams.apply {
            this.width = LayoutParams.WRAP_CONTENT
            this.height = dp(40f)
        }

        // Each item starts 100 ms after the one before it, so three items get delays of 0, 100 and
        // 200 ms; the first item is forced to 0.
        var delay = 0L

        // positionType: 1 为首项, 2 为其他项
        itemViews.toList().forEach {
            it.isClickable = false
            val itemAnimator = it.collapseAnimator(reversed)
            if (it.positionType == 1)
                itemAnimator.startDelay = 0 else itemAnimator.startDelay = delay
            delay += 100
            animators.add(itemAnimator)
        }

        // Cleared before the animations start, so touches during collapse already take the plain
        // path in dispatchTouchEvent.
        expanded = false
        animatorSet.playTogether(animators)
        animatorSet.start()
        // Hides every item except the first right away, leaving a single command in the collapsed
        // pill.
        itemViews.forEach {
            if (it.positionType == 2) {
                it.visibility = GONE
            }
        }

        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
            }

            override fun onAnimationEnd(p0: Animator) {
                // The smaller background is applied only when all item animations end, so the
                // expanded shape stays behind them while they play.
                scrollView.background = collapsedBackground
            }

            override fun onAnimationCancel(p0: Animator) {
            }

            override fun onAnimationRepeat(p0: Animator) {
            }

        })

        callback?.onClose()
    }

    private fun expand() {

        layoutTransition.setDuration(300)
        animators.clear()

        val animatorSet = AnimatorSet()

        scrollView.layoutParams.apply {
            // Reserves 44 dp per item for at most four items, plus 20 dp for the 10 dp padding on
            // each side: two items give 108 dp, while six items give 196 dp and the rest are
            // reached by scrolling.
            this.width = dp(
                (min(4, itemViews.size)) * 44 + 20f
            )
        }
        scrollView.background = expandedBackground
        scrollView.layoutParams.apply {
            this.height = dp(50f)
        }
        scrollView.setPadding(dp(10f), 0, dp(10f), 0)

        if (reversed) {
            foldIcon.visibility = GONE
            unfoldTextButton.visibility = VISIBLE
        } else {
            unfoldIcon.visibility = GONE
            foldTextButton.visibility = VISIBLE
        }

        var delay = 0L
        itemViews.forEach {
            val itemAnimator = it.expandAnimator(reversed)
            itemAnimator.startDelay = delay
            delay += 100
            animators.add(itemAnimator)
            it.isClickable = true
        }
        expanded = true
        animatorSet.playTogether(animators)
        animatorSet.start()

        callback?.onExpand()
    }

    /**
     * Adds children in display order. The first command becomes positionType 1 with the first-item
     * style, and each later one becomes positionType 2 with the other style. An empty list leaves
     * only the arrows and buttons.
     */
    constructor(context: Context, data: MutableList<BotCommand>) : this(
        context,
        attrs = null
    ) {
        addView(unfoldTextButton)
        itemContainer.addView(unfoldIcon)
        data.forEachIndexed { index, botCommand ->
            val itemView = BotFloatMenuItemView(context, botCommand)
            if (index == 0) {
                itemView.positionType = 1
                itemView.applyFirstStyle()

            } else {
                itemView.positionType = 2
                itemView.applyOtherStyle()
            }
            itemView.setOnClickListener {
                callback?.onItemSelected(botCommand)
            }
            // Has to follow setOnClickListener, which makes a view clickable; otherwise a
            // collapsed item would swallow the tap meant for itemContainer.
            itemView.isClickable = false
            itemViews.add(itemView)
            itemContainer.addView(itemView)
        }
        itemContainer.addView(foldIcon)
        scrollView.addView(itemContainer)

        addView(scrollView)
        addView(foldTextButton)
    }

    /**
     * Called from taps on itemContainer: expands a collapsed menu and collapses an expanded one.
     */
    fun toggle() {
        if (expanded) {
            collapse()
        } else {
            expand()
        }
    }
}
