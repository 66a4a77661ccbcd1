/*
 * Runs a floating overlay bubble. A touch listener on the request's anchor view moves the window
 * with the finger and clamps it vertically. On release it snaps the bubble to the nearer side with
 * a ValueAnimator, or, over the bottom zone, clears the items, hides the bubble and parks it.
 * Items live in the group returned by FloatWindowManager.getCurrentHost(); add, remove and clear
 * edit that list in place and save it through ItemStore, and showCover redraws the bubble face for
 * one to five items. showItems fans the items out into a FloatContainer, and the flags attached,
 * shown and suspended gate attach, show and showItems.
 */
package org.normebex.ui.floating

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Point
import android.util.Log
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout

import kotlin.math.abs

import org.normebex.messenger.ApplicationLoader
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ItemStore
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.UserConfig
import org.normebex.ui.components.ActionCallback
import org.normebex.ui.components.BackupImageView
import org.normebex.ui.floating.model.FloatingGroup
import org.normebex.ui.floating.model.FloatingItem
import org.normebex.ui.floating.view.FloatContainer
import org.normebex.ui.floating.view.FloatItemView
import org.normebex.ui.floating.view.FloatWindowController.FloatWindowRequest
import org.normebex.ui.floating.view.FloatWindowView
import org.normebex.ui.floating.view.FloatWindowViewImpl

import w260fk.n922gf.e19tb.df20c.R

/**
 * Floating bubble window. It drags with the finger, snaps to the nearest side edge on release, and
 * is cleared and hidden when dropped over the bottom removal zone. Its item group lives in
 * FloatWindowManager.getCurrentHost() and is saved through ItemStore after each change.
 */
internal class FloatWindowImpl(
    build: FloatWindowRequest
) : FloatWindow() {
    /**
     * The single snap animation; it is nulled by its own end listener, so a non-null value means a
     * snap is in progress or was just set up.
     */
    private var animator: ValueAnimator? = null
    private var interpolator: TimeInterpolator? = null
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used both for the touch-slop test on release
     * and for the larger container drag threshold on move.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    private var upRawX = 0f
    private var upRawY = 0f
    /**
     * Reset to false on every ACTION_DOWN and set on ACTION_UP. It is also the touch listener's
     * return value, so only the release of a real drag is consumed.
     */
    private var dragged = false
    /**
     * Filled from ViewConfiguration as a side effect of getAnchorView(), which initTouchListener
     * calls before the listener exists, so it is set before the first touch event.
     */
    private var touchSlop = 0
    private var builder: FloatWindowRequest? = null
    private var windowView: FloatWindowView? = null
    private var attached = false
    private var suspended = false
    private var shown = false
    private var container: FloatContainer? = null
    /**
     * Vertical correction for the bottom-zone and clamp tests: 30 dp on phones and -15 dp on
     * tablets, recomputed on each ACTION_DOWN.
     */
    private var offsetY = 0
    /**
     * Edge length of one item view, used for the cover layout params and the spacing of expanded
     * items.
     */
    private val itemSize = AndroidUtilities.dp(57f)
    /**
     * Raw pixel distance from the down point past which the container is told a drag is under way;
     * it is separate from the system touchSlop.
     */
    private val dragThreshold = 50
    /**
     * Counts down to exactly 0 once per entry into the bottom zone, so a single haptic tap plays.
     * Leaving the zone or lifting the finger sets it back to 1.
     */
    private var hapticCountdown = 1

    /**
     * The offset is computed before any touch. builder?.x!! and y!! throw if the request leaves x
     * or y null. The touch listener is installed here and again in attach().
     */
    init {
        calculateOffset()
        this.builder = build
        container = FloatContainer(build.context)
        windowView = FloatWindowViewImpl(build.context)
        initTouchListener()
        windowView?.setSize(builder?.width, builder?.height)
        windowView?.setPosition(builder?.gravity, builder?.x!!, builder?.y!!)
        windowView?.setAnchor(builder?.anchorView)
    }

    /**
     * Cancelling also fires onAnimationEnd in the listener added by startMoveAnimationInternal,
     * which nulls the animator and reports onMoveAnimEnd.
     */
    private fun cancelMoveAnimator() {
        if (animator != null && animator!!.isRunning) {
            animator!!.cancel()
        }
    }

    /**
     * Only the call that brings the countdown from 1 to 0 vibrates; later calls push it negative
     * and stay silent. Any exception from the haptic call is swallowed.
     */
    private fun performHapticOf(host: View) {
        hapticCountdown--
        if (hapticCountdown == 0) {
            try {
                host.performHapticFeedback(
                    HapticFeedbackConstants.KEYBOARD_TAP,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Read fresh on each access, never cached, so it always reflects the manager's current host.
     */
    private val floatingGroup: FloatingGroup?
        get() = FloatWindowManager.getCurrentHost()

    /**
     * Returns true when the item has no miniProgram, or when no group entry shares its appId. It
     * returns false at the first match. Kotlin's nullable String.equals treats two null appIds as
     * equal, so a null appId matches an entry whose miniProgram or appId is null.
     */
    private fun isSameProgram(currentItem: FloatingItem, currentGroup: ArrayList<FloatingItem>): Boolean {
        if (currentItem.miniProgram != null) {
            for (miniProgram in currentGroup) {
                if (currentItem.miniProgram?.appId.equals(miniProgram.miniProgram?.appId, ignoreCase = false)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Example: bubble height 150 at targetY 1500, dpf(10) = 30 and offsetY 90 give 1500 + 150 + 75
     * + 30 - 90 = 1665. With display height 2000 and FloatWindowManager.getWidth() 300 the limit
     * is 1700, so this is not over the bottom.
     */
    private fun isOverBottom(
        targetY: Int,
        host: View
    ): Boolean {
        val bottomBoundary = targetY + host.height + host.height / 2 + AndroidUtilities.dpf(10f)
        return (bottomBoundary - offsetY) >= (AndroidUtilities.getDisplaySize().y - FloatWindowManager.getWidth().toFloat())
    }

    private fun initTouchListener() {
        // Calling getAnchorView() here also refreshes touchSlop from the request's context.
        val innerView = getAnchorView()
        innerView?.setOnTouchListener(object : View.OnTouchListener {
            // Per-listener state: the last raw position gives the per-event delta, and
            // targetX/targetY keep the last computed position between events.
            var lastRawX = 0f
            var lastRawY = 0f
            var deltaX = 0f
            var deltaY = 0f
            var targetX = 0
            var targetY = 0
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // Cancelling the running snap lets the finger take the bubble mid-animation,
                    // and the current window position becomes the base for move deltas.
                    MotionEvent.ACTION_DOWN -> {
                        dragged = false
                        calculateOffset()
                        downRawX = event.rawX
                        downRawY = event.rawY
                        lastRawX = event.rawX
                        lastRawY = event.rawY
                        cancelMoveAnimator()
                        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.floatWindowTouchDown)
                    }

                    MotionEvent.ACTION_UP -> {
                        upRawX = event.rawX
                        upRawY = event.rawY
                        // A release within touchSlop on both axes counts as a tap. dragged stays
                        // false and the event is not consumed.
                        dragged = abs(upRawX - downRawX) > touchSlop || abs(upRawY - downRawY) > touchSlop
                        val x = getX()
                        // The bubble goes right when its centre is past the screen middle.
                        // Example: width 1080, bubble 150 wide at x 500 gives 1000 + 150 = 1150 >
                        // 1080, so it ends at 1080 - 150 - rightMargin. A null leftMargin makes
                        // the end 0.
                        val end: Int? =
                            if (x * 2 + v.width > AndroidUtilities.getDisplaySize().x) {
                                AndroidUtilities.getDisplaySize().x - v.width - (builder?.rightMargin ?: 0)
                            } else {
                                builder?.leftMargin
                            }
                        animator = ValueAnimator.ofInt(x, end ?: 0)
                        // Each frame moves only x; y stays at the window's current y and is
                        // reported to the request listener as well.
                        animator?.addUpdateListener { animation ->
                            val currentX = animation.animatedValue as Int
                            windowView?.updatePosition(currentX, getY())
                            if (builder != null && builder!!.listener != null) {
                                builder!!.listener!!.onPositionUpdate(currentX, getY())
                            }
                        }
                        // Must run after the animator is assigned above, because it attaches the
                        // interpolator, the end listener and the duration to that instance.
                        startMoveAnimationInternal()
                        if (container != null) {
                            container!!.setDragged(false)
                            container!!.resetBounds()
                        }
                        // The final delta is measured from the last MOVE position. The removal
                        // test therefore uses where the finger ended, not where the snap will end.
                        deltaX = event.rawX - lastRawX
                        deltaY = event.rawY - lastRawY
                        if (windowView != null) {
                            targetX = getX() + deltaX.toInt()
                            targetY = getY() + deltaY.toInt()
                        }
                        // The bubble is cleared, hidden and its snap cancelled, then it is parked
                        // near the top-right corner so the next show() starts from there.
                        if (isOverBottom(targetY, v)) {
                            clearItems()
                            resetState()
                            hide()
                            cancelMoveAnimator()
                            moveToDefaultEdge()
                            NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.floatWindowRemoved)
                        }
                        // Re-arms the haptic tap for the next drag into the bottom zone.
                        hapticCountdown = 1
                    }

                    MotionEvent.ACTION_MOVE -> {
                        deltaX = event.rawX - lastRawX
                        deltaY = event.rawY - lastRawY
                        if (windowView != null) {
                            targetX = getX() + deltaX.toInt()
                            targetY = getY() + deltaY.toInt()
                        }
                        // Clamps y between 60 dp from the top and a bottom limit built from the
                        // display height, FloatWindowManager.getWidth(), the view height and
                        // offsetY. x is left unclamped. The listener below receives the unclamped
                        // targetY.
                        val pinnedY: Int = if (targetY <= AndroidUtilities.dp(60f)) {
                            AndroidUtilities.dp(60f)
                        } else if (targetY > AndroidUtilities.getDisplaySize().y - (FloatWindowManager.getWidth() - AndroidUtilities.dp(10f)) - (v.height - offsetY)) {
                            AndroidUtilities.getDisplaySize().y - (FloatWindowManager.getWidth() - AndroidUtilities.dp(10f)) - (v.height - offsetY)
                        } else {
                            targetY
                        }
                        windowView?.updatePosition(targetX, pinnedY)

                        //drag check
                        val dragX = event.rawX - downRawX
                        val dragY = event.rawY - downRawY
                        // Only the container's drag state uses the 50 px threshold; the touch-slop
                        // test on release is independent.
                        if (container != null && (abs(dragX) > dragThreshold || abs(dragY) > dragThreshold)) {
                            container!!.setDragged(true)
                        }
                        if (builder != null && builder!!.listener != null) {
                            builder!!.listener!!.onPositionUpdate(targetX, targetY)
                        }
                        //haptic feedback check
                        val overBottom = targetY + v.height + v.height / 2 + AndroidUtilities.dpf(10f) - offsetY >= AndroidUtilities.getDisplaySize().y - FloatWindowManager.getWidth().toFloat()
                        // Same formula as isOverBottom, inlined. It drives both the one-shot
                        // haptic tap and the container's removal-zone highlight.
                        if (overBottom) {
                            performHapticOf(v)
                            container?.setOverBottom(true)
                        } else {
                            hapticCountdown = 1
                            container?.setOverBottom(false)
                        }
                        // Updating the last position after each move makes the next delta
                        // incremental rather than cumulative from the down point.
                        lastRawX = event.rawX
                        lastRawY = event.rawY
                    }
                }

                // DOWN and MOVE return false because dragged was reset on DOWN. UP returns true
                // only after a move beyond touchSlop, which keeps a drag release from reaching the
                // view's own click handling.
                return dragged
            }
        })

    }

    /**
     * Tests whether stacking the items upward would reach y <= 0, ignoring the 5 dp margin.
     * Example: y 200 with 3 items of 171 px gives 200 - 513 < 0, so showItems stacks them
     * downward.
     */
    private fun willOverflowTop(currentGroup: ArrayList<FloatingItem>): Boolean {
        return getY() - currentGroup.size * itemSize <= 0
    }

    /**
     * Positions the window top-left-anchored at x = display width - 67 dp and y = 67 dp.
     */
    private fun moveToDefaultEdge() {
        if (windowView != null) {
            val bottomOffset = AndroidUtilities.dpToPx(67f)
            windowView!!.setPosition(Gravity.START or Gravity.TOP,
                AndroidUtilities.getDisplaySize().x - bottomOffset,
                bottomOffset)
        }
    }

    /**
     * Copies the window's live x/y into the host group's position before saving. Without a host,
     * nothing is saved.
     */
    private fun saveFloatingState() {
        val group = FloatWindowManager.getCurrentHost()
        if (group != null) {
            val position = Point()
            position.x = getX()
            position.y = getY()
            group.position = position
            ItemStore.save(group)
        }
    }

    private fun calculateOffset() {
        offsetY = AndroidUtilities.dp(30f)
        if (AndroidUtilities.isTablet(ApplicationLoader.instance.getContext())) {
            offsetY = AndroidUtilities.dp(-15f)
        }
    }

    /**
     * When the request has no interpolator, a DecelerateInterpolator is created once and written
     * back into the request, so later snaps reuse it. A null request duration gives a 0 ms
     * animation.
     */
    private fun startMoveAnimationInternal() {
        if (builder?.interpolator == null) {
            if (interpolator == null) {
                interpolator = DecelerateInterpolator()
            }
            builder?.interpolator = interpolator
        }
        animator?.interpolator = builder?.interpolator
        animator?.addListener(object : AnimatorListenerAdapter() {
            // Fires on both normal end and cancel. Clearing the listeners and the field keeps
            // stale update listeners from piling up on a reused animator.
            override fun onAnimationEnd(animation: Animator) {
                animator?.removeAllUpdateListeners()
                animator?.removeAllListeners()
                animator = null
                if (builder != null && builder!!.listener != null) {
                    builder!!.listener!!.onMoveAnimEnd()
                }
            }
        })
        animator?.setDuration(builder?.duration ?: 0L)?.start()
        if (builder != null && builder!!.listener != null) {
            builder!!.listener!!.onMoveAnimStart()
        }
    }

    /**
     * The face is built inside the anchor's layoutMain and sized itemSize, centred. Counts 0 and
     * above 5 leave the existing face untouched.
     */
    private fun showCover(currentGroup: FloatingGroup?) {
        val coverView = getAnchorView()
        if (coverView != null) {
            val layoutMain = coverView.findViewById<RelativeLayout>(R.id.layoutMain)
            val itemLayoutParams = RelativeLayout.LayoutParams(itemSize, itemSize)
            itemLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            val cornerRadius = AndroidUtilities.dp(60f)
            val items = currentGroup?.items
            val view: View
            when (items?.size ?: 0) {
                // A single item with a null icon also leaves the old face in place, because
                // nothing is removed or added.
                1 -> {
                    val icon = items!![0].icon
                    if (icon != null) {
                        val backupImageView = BackupImageView(ApplicationLoader.instance.getContext())
                        backupImageView.setRoundRadius(cornerRadius)
                        backupImageView.setBitmap(icon.bitmap)
                        layoutMain.removeAllViews()
                        layoutMain.addView(backupImageView, itemLayoutParams)
                    }
                }

                // Items 0 and 1 go to the left and right slots. A null icon passes a null bitmap
                // to the slot.
                2 -> {
                    view = View.inflate(ApplicationLoader.instance.getContext(), R.layout.floating_window_cover_2_items, null)
                    val ivLeft = view.findViewById<BackupImageView>(R.id.ivItemLeft)
                    val ivRight = view.findViewById<BackupImageView>(R.id.ivItemRight)
                    ivLeft.setRoundRadius(cornerRadius)
                    ivRight.setRoundRadius(cornerRadius)
                    ivLeft.setBitmap(items!![0].icon?.bitmap)
                    ivRight.setBitmap(items[1].icon?.bitmap)
                    layoutMain.removeAllViews()
                    layoutMain.addView(view, itemLayoutParams)
                }

                // Items 0, 1 and 2 fill the left, right and top slots in that order.
                3 -> {
                    view = View.inflate(ApplicationLoader.instance.getContext(), R.layout.floating_window_cover_3_items, null)
                    var ivLeft = view.findViewById<BackupImageView>(R.id.ivItemLeft)
                    var ivRight = view.findViewById<BackupImageView>(R.id.ivItemRight)
                    var ivTop = view.findViewById<BackupImageView>(R.id.ivItemTop)
                    ivLeft.setRoundRadius(cornerRadius)
                    ivRight.setRoundRadius(cornerRadius)
                    ivTop.setRoundRadius(cornerRadius)
                    ivLeft.setBitmap(items!![0].icon?.bitmap)
                    ivRight.setBitmap(items[1].icon?.bitmap)
                    ivTop.setBitmap(items[2].icon?.bitmap)
                    layoutMain.removeAllViews()
                    layoutMain.addView(view, itemLayoutParams)
                }

                // Items 0 to 3 fill the left, right, top and bottom slots.
                4 -> {
                    view = View.inflate(ApplicationLoader.instance.getContext(), R.layout.floating_window_cover_4_items, null)
                    var ivLeft = view.findViewById<BackupImageView>(R.id.ivItemLeft)
                    var ivRight = view.findViewById<BackupImageView>(R.id.ivItemRight)
                    var ivTop = view.findViewById<BackupImageView>(R.id.ivItemTop)
                    var ivBottom = view.findViewById<BackupImageView>(R.id.ivItemBottom)
                    ivLeft.setRoundRadius(cornerRadius)
                    ivRight.setRoundRadius(cornerRadius)
                    ivTop.setRoundRadius(cornerRadius)
                    ivBottom.setRoundRadius(cornerRadius)
                    ivLeft.setBitmap(items!![0].icon?.bitmap)
                    ivRight.setBitmap(items[1].icon?.bitmap)
                    ivTop.setBitmap(items[2].icon?.bitmap)
                    ivBottom.setBitmap(items[3].icon?.bitmap)
                    layoutMain.removeAllViews()
                    layoutMain.addView(view, itemLayoutParams)
                }

                // Items 0 to 4 fill the left, right, top, bottom-left and bottom-right slots. This
                // is the largest face, matching the five-item cap in addItem.
                5 -> {
                    view = View.inflate(ApplicationLoader.instance.getContext(), R.layout.floating_window_cover_5_items, null)
                    var ivLeft = view.findViewById<BackupImageView>(R.id.ivItemLeft)
                    var ivRight = view.findViewById<BackupImageView>(R.id.ivItemRight)
                    var ivTop = view.findViewById<BackupImageView>(R.id.ivItemTop)
                    var ivBottomLeft = view.findViewById<BackupImageView>(R.id.ivItemBottomLeft)
                    var ivBottomRight = view.findViewById<BackupImageView>(R.id.ivItemBottomRight)
                    ivLeft.setRoundRadius(cornerRadius)
                    ivRight.setRoundRadius(cornerRadius)
                    ivTop.setRoundRadius(cornerRadius)
                    ivBottomLeft.setRoundRadius(cornerRadius)
                    ivBottomRight.setRoundRadius(cornerRadius)
                    ivLeft.setBitmap(items!![0].icon?.bitmap)
                    ivRight.setBitmap(items[1].icon?.bitmap)
                    ivTop.setBitmap(items[2].icon?.bitmap)
                    ivBottomLeft.setBitmap(items[3].icon?.bitmap)
                    ivBottomRight.setBitmap(items[4].icon?.bitmap)
                    layoutMain.removeAllViews()
                    layoutMain.addView(view, itemLayoutParams)
                }
            }
        }
    }

    /**
     * The container is detached from any parent view and its listeners dropped before
     * re-attaching. addWindow runs only on the first attach, while the touch listener is
     * reinstalled each time.
     */
    override fun attach() {
        val hasExistingContainer = container != null
        if (hasExistingContainer) {
            container!!.removeFromParent()
            container!!.clearListeners()
        }
        if (!attached) {
            windowView?.addWindow()
        }
        attached = true
        initTouchListener()
    }

    /**
     * Order matters: the window is removed and onDismiss sent before the container is released,
     * and the position is saved last from the window's current coordinates.
     */
    override fun detach() {
        attached = false
        windowView?.removeWindow()
        shown = false
        if (builder != null && builder!!.listener != null) {
            builder!!.listener!!.onDismiss()
        }
        if (container != null) {
            container!!.release()
        }
        // persist the group's current position
        saveFloatingState()
    }

    /**
     * Hands back the host's live list, not a copy. It throws if there is no host or its items are
     * null.
     */
    override fun getItems(): ArrayList<FloatingItem> {
        val currentGroup = FloatWindowManager.getCurrentHost()
        return currentGroup!!.items!!
    }

    /**
     * Each call re-reads scaledTouchSlop from the request's context before returning the anchor.
     */
    override fun getAnchorView(): View? {
        if (builder != null) {
            val config = ViewConfiguration.get(builder!!.context)
            touchSlop = config.scaledTouchSlop
        }
        return builder?.anchorView
    }

    override fun getX(): Int {
        return if (windowView != null) windowView!!.currentX() else 0
    }

    override fun getY(): Int {
        return if (windowView != null) windowView!!.currentY() else 0
    }

    /**
     * INVISIBLE keeps the anchor in layout while hiding it. The window stays attached and a
     * floatWindowHidden notification is posted.
     */
    override fun hide() {
        getAnchorView()?.visibility = View.INVISIBLE
        shown = false
        if (builder != null && builder!!.listener != null) {
            builder!!.listener!!.onHide()
        }
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.floatWindowHidden)
        Log.d(TAG, "hide")
    }

    /**
     * Returns false only when the group already holds five items. A mini program whose appId is
     * already present is skipped, but the group is still redrawn, saved and true returned.
     */
    override fun addItem(item: FloatingItem): Boolean {
        var currentGroup = FloatWindowManager.getCurrentHost()
        // The new group starts at (0, 0) and is only saved here. It is not stored into
        // FloatWindowManager.getCurrentHost().
        if (currentGroup == null) {
            val items = ArrayList<FloatingItem>()
            items.add(item)
            val position = Point()
            position.x = 0
            position.y = 0
            currentGroup = FloatingGroup(items,
                position)
        } else {
            // A null list is replaced by a new one and written back to the group below, so later
            // reads see a non-null list.
            var items = currentGroup.items
            if (items == null) {
                items = ArrayList()
            }
            if (items.size >= 5) {
                return false
            }
            if (item.miniProgram != null) {
                if (isSameProgram(item, items)) {
                    items.add(item)
                }
            } else {
                items.add(item)
            }
            currentGroup.items = items
        }
        showCover(currentGroup)
        ItemStore.save(currentGroup!!)
        return true
    }

    override fun isShowing(): Boolean {
        return shown
    }

    override fun isSuspended(): Boolean {
        return suspended
    }

    /**
     * Empties the host list in place and saves it. It returns false if there is no host or no
     * list, and never touches the window.
     */
    override fun clearItems(): Boolean {
        val currentGroup = FloatWindowManager.getCurrentHost() ?: return false
        val items = currentGroup.items ?: return false
        items.clear()
        ItemStore.save(currentGroup)
        return true
    }

    /**
     * An out-of-range index is swallowed, yet the group is still saved and true returned.
     */
    override fun removeItem(index: Int): Boolean {
        val currentGroup = FloatWindowManager.getCurrentHost() ?: return false
        val items = currentGroup.items ?: return false
        try {
            items.removeAt(index)
        } catch (ignored: Exception) {
        }
        ItemStore.save(currentGroup)
        return true
    }

    /**
     * Clearing suspended is what lets showItems expand again after a previous expansion.
     */
    override fun resetState() {
        if (windowView != null) {
            windowView!!.cancelTracking()
        }
        if (container != null) {
            container!!.resetBounds()
        }
        suspended = false
    }

    override fun hideTracking() {
        windowView?.hideWindow()
    }

    /**
     * Checks run in this order: overlay permission, landscape, host present, then non-empty items.
     * An empty group only parks the bubble at the default edge, without attaching or setting
     * shown.
     */
    override fun show() {
        if (!FloatWindowManager.checkOverlayPermission(ApplicationLoader.instance.getContext())) {
            return
        }
        if (FloatWindowManager.isLandscape()) {
            return
        }
        val group = FloatWindowManager.getCurrentHost() ?: return
        if (group.items == null || group.items!!.size <= 0) {
            moveToDefaultEdge()
            return
        }
        attach()
        if (attached) {
            getAnchorView()?.visibility = View.VISIBLE
            shown = true
            if (builder != null && builder!!.listener != null) {
                builder!!.listener!!.onShow()
            }
            showCover(group)
        }
        Log.d(TAG, "show")
    }

    /**
     * suspended is set before the host lookup. With no host the method returns with suspended
     * already true, so further calls do nothing until resetState().
     */
    override fun showItems() {
        if (suspended) {
            return
        }
        suspended = true
        val currentGroup = FloatWindowManager.getCurrentHost() ?: return
        val items = currentGroup.items
        val context = builder?.context
        if (container == null) {
            container = FloatContainer(context)
        }
        container!!.prepareViews()
        container!!.setActionCallback(object : ActionCallback {
            override fun onAction(vararg params: Any?) {
                resetState()
                show()
            }
        })
        // cX/cY are read after the container is shown, so items fan out from the bubble's current
        // window position.
        container!!.showContainer()
        val cX = getX()
        val cY = getY()
        val bubbleMargin = AndroidUtilities.dp(5f)
        if (context != null) {
            for (i in items.indices) {
                val origin = Point()
                origin.x = cX
                origin.y = cY
                val target = Point()
                target.x = cX
                // Upward stacking subtracts (itemSize + margin) per index, and the overflow case
                // adds it. Example: cY 1200, itemSize 171 and margin 15 give targets 1200, 1014
                // and 828 upward, or 1200, 1386 and 1572 downward.
                target.y = if (willOverflowTop(items)) {
                    cY - ( -(itemSize + bubbleMargin) * i)
                } else {
                    cY - (itemSize + bubbleMargin) * i
                }
                val itemView = FloatItemView(context, items[i], origin, target)
                val index = i
                // A tap collapses the container by resetting and re-showing the bubble, then hands
                // the item's mini program to the manager.
                itemView.setOnClickListener {
                    resetState()
                    show()
                    FloatWindowManager.onFloatingItemClicked(items[index].miniProgram)
                }
                itemView.setOnDragCallback(object : ActionCallback {
                    override fun onAction(vararg params: Any?) {
                        if (params.isNotEmpty()) {
                            val over = params[0] as Boolean
                            if (container != null) {
                                container!!.setDragged(over)
                            }
                        }
                    }
                })
                // The captured index is the item's position when the views were built; removal
                // goes through removeItem, then the bubble is redrawn with show().
                itemView.setOnRemoveCallback(object : ActionCallback {
                    override fun onAction(vararg params: Any?) {
                        if (params.isNotEmpty()) {
                            val removed = params[0] as Boolean
                            if (removed) {
                                removeItem(index)
                                resetState()
                                show()
                            }
                        }
                    }
                })
                itemView.setOnOverBottomCallback(object : ActionCallback {
                    override fun onAction(vararg params: Any?) {
                        if (params.isNotEmpty()) {
                            val over = params[0] as Boolean
                            if (container != null) {
                                container!!.setOverBottom(over)
                            }
                        }
                    }
                })
                // Each item view is added at its origin x and then animated from the origin to its
                // target.
                container?.addView(itemView, origin.x)
                itemView.startExpandAnimation()
            }
        }
    }

    companion object {
        const val TAG = "IFloatWindowImpl"
    }
}
