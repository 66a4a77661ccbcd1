/*
 * Turns a long-press drag on a list item into a drag-to-delete gesture with a bottom delete area,
 * reporting progress through ItemOperaCallback and NotificationCenter instead of reordering the
 * list. While dragging, onChildDraw caches the item's screen position and adapter position on each
 * frame and compares the item's top plus a reach against bottomLimit to signal entering or leaving
 * the delete area. On the switch to idle, onSelectedChanged reuses those cached values to report
 * the drop, and clearView restores the item's look and refreshes the list after a delay.
 * bottomLimit is computed in isItemViewSwipeEnabled, and dragOffset at construction and at each
 * drag start.
 */
package org.normebex.ui.miniProgram.widget.pullextend

import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.main.messenger.res.R
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ApplicationLoader
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.exoplayer2.util.Log
import org.normebex.ui.components.BackupImageView
import org.normebex.ui.components.common.RecyclerListView
import org.normebex.ui.floating.FloatWindowManager

class ItemDragCallback(itemOperaCallback: ItemOperaCallback, currentAccount:Int) : ItemTouchHelper.Callback() {
    val logTag="ItemDragCallback"
    private var itemOperaCallback: ItemOperaCallback? = itemOperaCallback
    /**
     * Extra reach added to the item's top edge, so the item counts as over the delete area about
     * 80dp before its top reaches bottomLimit.
     */
    private val maxDragDistance =AndroidUtilities.dp(80f)
    private val currentAccount=currentAccount
    private var screenX = 0
    private var screenY = 0
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f
    private var adapterPosition=0;
    private var isSettled = true
    var scaleOnDrag=true;
    /**
     * Subtracted from the reach: a negative value from a navigation bar pushes the trigger point
     * up, a positive one pulls it down, and zero on tablets.
     */
    var dragOffset = 0
    /**
     * Stays 0 until isItemViewSwipeEnabled runs, because that is the only place it is assigned.
     */
    private var bottomLimit=0

    /**
     * Does nothing when the list has no adapter.
     */
    private fun notifyListChanged(recycler: RecyclerListView) {
        val adapter = recycler.adapter
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }



    /**
     * Gives dragOffset a value before the first drag; onSelectedChanged recomputes it at each drag
     * start so navigation bar changes are picked up.
     */
    init {
        updateDragOffset();
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false means items are never swapped, so ItemTouchHelper does not call onMoved
        // and the item only floats under the finger.
        return false
    }

    override fun onMoved(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, fromPos: Int, target: RecyclerView.ViewHolder, toPos: Int, x: Int, y: Int) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)

    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        val itemView = viewHolder?.itemView

        // At the idle state ItemTouchHelper passes a null holder, so both lookups give null and
        // the idle branch has to rely on cached fields.
        val videoCover = itemView?.findViewById<BackupImageView>(R.id.iv_img)
        val textTitle = itemView?.findViewById<TextView>(R.id.tv_name)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            isSettled = false
            // The screen height goes out as the notification argument.
            NotificationCenter.getInstance(currentAccount)
                .postNotificationName(NotificationCenter.itemDragStarted, AndroidUtilities.getScreenSize().y)
            updateDragOffset()
            itemView?.let { view ->
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                touchOffsetX = location[0].toFloat()
                touchOffsetY = location[1].toFloat()
            }
            try {
                itemView?.performHapticFeedback(3, 2)
            } catch (ignored: Exception) {
            }
            // Scaling, hiding and onDragStarted only apply to items that contain both the cover
            // and the title view.
            if (videoCover != null && textTitle != null) {

                if (scaleOnDrag){
                    videoCover.scaleX = 1.45f
                    videoCover.scaleY = 1.45f
                    videoCover.alpha = 0f
                    textTitle.visibility = View.GONE
                }

                itemOperaCallback?.onDragStarted(videoCover)
            }
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            NotificationCenter.getInstance(currentAccount)
                .postNotificationName(NotificationCenter.itemDragEnded)
                itemOperaCallback?.let {
                    // Uses the screenY and adapterPosition cached on the last onChildDraw.
                    // Example: screenY 1800, reach 240, dragOffset -60 gives 2100, so the drop
                    // counts as a delete when bottomLimit is 2100 or less.
                    var distance=screenY+maxDragDistance-dragOffset
                    it.onDropped(distance>=bottomLimit,adapterPosition)
                }
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Do nothing
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        Log.d(logTag,"clearView")
        isSettled = true
        val itemView = viewHolder.itemView
        val videoCover = itemView?.findViewById<BackupImageView>(R.id.iv_img)
        val textTitle = itemView?.findViewById<TextView>(R.id.tv_name)
        if ( videoCover!= null && textTitle != null) {
           itemOperaCallback?.onDragEnded()
                videoCover.apply {
                    setScaleX(1f)
                    setScaleY(1f)
                    setAlpha(1f)
                    textTitle.visibility = View.VISIBLE
                }

            /**
             * 释放后先关闭列表刷新，160ms后再刷新列表数据
             * */
            if(recyclerView is RecyclerListView)
            {
                try {
                        recyclerView.setRefreshEnabled(false)

                        AndroidUtilities.runOnUIThread({
                            this.notifyListChanged(recyclerView)
                        }, 160)

                }catch (e:Exception){

                }
            }
        }
    }

    /**
     * Items whose root view is a TextView cannot be dragged; all others drag in all four
     * directions, and swipe flags are 0, so no item can be swiped.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val itemView = viewHolder.itemView
        if (itemView != null && itemView is TextView) {
            return 0
        }
        return makeMovementFlags(ItemTouchHelper.DOWN or ItemTouchHelper.UP or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
    }

    /**
     * A long press on a recent app starts its drag.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        // The delete line is the screen height minus the floating window width; on tablets it is
        // only 15dp above the bottom.
        bottomLimit=AndroidUtilities.getScreenSize().y-FloatWindowManager.getWidth()

       if(AndroidUtilities.isTablet()){
           bottomLimit=AndroidUtilities.getScreenSize().y-AndroidUtilities.dp(15f)
       }
        return true
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Runs on every drawn frame of the drag, so the cached position and the enter or leave
        // calls follow the finger continuously.
        val itemView = viewHolder.itemView
        itemView?.let { view ->
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val x = location[0]
            val y = location[1]
            screenX = x
            screenY = y
            adapterPosition=viewHolder.adapterPosition
            itemOperaCallback?.let {
                it.onScreenPositionChanged(x, y)
                var distance=screenY+maxDragDistance-dragOffset

                if (distance>= bottomLimit)
                    it.onEnterDeleteArea()
                else
                    it.onLeaveDeleteArea()

            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    private fun updateDragOffset() {
        // With a navigation bar the offset is minus half its height, for example -60 for 120px.
        // Without one it is plus whatever height the helper returns. Tablets always get 0.
        dragOffset = if (AndroidUtilities.hasNavigationBar(ApplicationLoader.contextHolder.appContext())) {
            -(AndroidUtilities.getNavigationBarHeight(ApplicationLoader.contextHolder.appContext()) / 2)
        } else {
            AndroidUtilities.getNavigationBarHeight(ApplicationLoader.contextHolder.appContext())
        }

        if (AndroidUtilities.isTablet()) {
            dragOffset = 0
        }
    }
}
