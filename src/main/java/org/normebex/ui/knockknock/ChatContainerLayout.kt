/*
 * Lays out a chat screen around the soft keyboard and the input field's emoji panel. onMeasure
 * measures the top bar and input field first, then every other visible child: the input field's
 * popup views get exact full-width sizes and the rest get a normal measure. onLayout then places
 * children by gravity, reserves the emoji panel's height at the bottom while the keyboard is
 * closed, and trims the chat list to fit between the top bar and the input field. Both passes read
 * the top bar, input field, chat list and add-friend bar from the activity each time they run.
 */
package org.normebex.ui.knockknock

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.components.KeyboardAwareFrameLayout
import kotlin.math.min

class ChatContainerLayout(
    context: Context,
    private val activity: MatchActivity
): KeyboardAwareFrameLayout(context) {
    /**
     * The input field's measured height, refreshed on each onMeasure before popup views are sized
     * from it.
     */
    var enterViewHeight = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The request is made on every event because ancestors clear the flag when a new gesture
        // starts, so scrolling parents never take over drags inside the chat.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    @SuppressLint("RtlHardcoded")
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        val ev = measureKeyboardHeight()
        // A keyboard height of at most 20dp counts as closed; then, outside multi-window, the
        // emoji panel's padding is reserved at the bottom, e.g. a padding of 300 px moves BOTTOM
        // children up by 300.
        val keyboardSize: Int =
            if (ev <= AndroidUtilities.dp(20f) && !AndroidUtilities.isInMultiwindow)
                activity.enterView.getEmojiPadding() else 0

        setBottomClip(keyboardSize)
        for (i in 0 until count) {
            val child = getChildAt(i)
            val lp = child.layoutParams as FrameLayout.LayoutParams

            val width = child.measuredWidth
            var height = child.measuredHeight
            // A gravity of -1 means none was set, which is treated as top-left.
            val gravity = if (lp.gravity == -1) Gravity.TOP or Gravity.LEFT else lp.gravity
            val horizontalGravity: Int = gravity and Gravity.HORIZONTAL_GRAVITY_MASK and Gravity.HORIZONTAL_GRAVITY_MASK
            val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK
            var childLeft: Int = when (horizontalGravity) {
                // Centres within the full width, e.g. 1080 wide with a 200 wide child gives 440
                // before margins.
                Gravity.CENTER_HORIZONTAL -> { (r - l - width) / 2 + lp.leftMargin - lp.rightMargin }
                Gravity.RIGHT -> { r - width - lp.rightMargin }
                Gravity.LEFT -> { lp.leftMargin }
                else -> { lp.leftMargin }
            }
            var childTop: Int = when (verticalGravity) {
                Gravity.TOP -> { lp.topMargin + paddingTop }
                // Centring and bottom alignment measure against the height minus the reserved
                // emoji area, so these children stay above it.
                Gravity.CENTER_VERTICAL -> { (b - keyboardSize - t - height) / 2 + lp.topMargin - lp.bottomMargin }
                Gravity.BOTTOM -> { b - keyboardSize - t - height - lp.bottomMargin }
                else -> { lp.topMargin }
            }
            when {
                // Popup views sit just below the input field, in the reserved area; in
                // multi-window they sit above it instead, overlapping it by 1dp.
                activity.enterView.isPopupView(child) -> {
                    childTop = if (AndroidUtilities.isInMultiwindow) {
                        activity.enterView.top - child.measuredHeight + AndroidUtilities.dp(1f)
                    } else {
                        activity.enterView.bottom
                    }
                }
                // The top bar is moved up over the top padding.
                child === activity.topBar -> childTop -= paddingTop
                child === activity.chatList -> {
                    // The chat list sits below the top bar and shrinks by the input field, open popup and add-friend bar
                    childTop += activity.topBar.measuredHeight
                    // E.g. a 2000 px tall list under a 150 px top bar and a 120 px input field
                    // ends up 1730 px tall.
                    height -= activity.topBar.measuredHeight + activity.enterView.measuredHeight
                    if (activity.enterView.isPopupShowing()) {
                        height -= activity.enterView.getEmojiPadding()
                    }
                    if (activity.addFriendContainer.visibility == View.VISIBLE) {
                        // The add-friend bar also takes its own height plus a 20dp gap.
                        height -= AndroidUtilities.dp(20f) + activity.addFriendContainer.measuredHeight
                    }
                }
            }
            child.layout(childLeft, childTop, childLeft + width, childTop + height)
        }
        // Called only once every child has been placed.
        notifyHeightChanged()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        // Despite its name, this starts as the height left for content and shrinks by the visible
        // top bar and by any reserved emoji padding.
        var keyboardSize = height - paddingTop
        measureChildWithMargins(activity.topBar, widthMeasureSpec, 0, heightMeasureSpec, 0)
        val actionBarHeight = activity.topBar.measuredHeight
        if (activity.topBar.visibility == View.VISIBLE) {
            keyboardSize -= actionBarHeight
        }
        val ev = measureKeyboardHeight()
        if (ev <= AndroidUtilities.dp(20f) && !AndroidUtilities.isInMultiwindow) {
            keyboardSize -= activity.enterView.getEmojiPadding()
        }
        val childCount = childCount
        // The input field is measured before the loop so its height is known when popups are
        // sized.
        measureChildWithMargins(activity.enterView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        enterViewHeight = activity.enterView.measuredHeight
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child == null || child.visibility == GONE) {
                continue
            }
            // Already measured above, so they are skipped here.
            if (child === activity.enterView || child === activity.topBar) {
                continue
            }
            if (activity.enterView.isPopupView(child)) {
                if (AndroidUtilities.isInMultiwindow) {
                    var maxHeight: Int
                    if (AndroidUtilities.isTablet()) {
                        val w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                        maxHeight = AndroidUtilities.dp(320f)
                        // Fills from above the input field up to below the status bar, capped at
                        // 320dp on tablets, e.g. 1500 - 120 + 150 - 60 + 60 = 1530 before the cap.
                        maxHeight = min(maxHeight, keyboardSize - enterViewHeight + actionBarHeight - AndroidUtilities.statusBarHeight + paddingTop)
                        val h = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY)
                        child.measure(w, h)
                    } else {
                        val w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                        maxHeight = keyboardSize - enterViewHeight + actionBarHeight - AndroidUtilities.statusBarHeight + paddingTop
                        val h = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY)
                        child.measure(w, h)
                    }
                } else {
                    val w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                    // Outside multi-window a popup is given exactly the height in its own layout
                    // params.
                    val h = View.MeasureSpec.makeMeasureSpec(child.layoutParams.height, View.MeasureSpec.EXACTLY)
                    child.measure(w, h)
                }
            } else {
                // Other children get the full parent height; the chat list is shortened later in
                // onLayout.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            }
        }
    }
}
