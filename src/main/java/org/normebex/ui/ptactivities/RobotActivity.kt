/*
 * Lists the current account's MediaDataController hints as plain text rows, under an action bar
 * whose back button closes the fragment. createView builds a FrameLayout holding a full-size
 * RecyclerListView with a vertical LinearLayoutManager. The inner RobotAdapter reads the hints
 * list again on every access and turns each entry's peer user id into a display name through
 * messagesController.
 */
package org.normebex.ui.ptactivities

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ContactsController
import org.normebex.messenger.query.MediaDataController
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.common.RecyclerListView
import w260fk.n922gf.e19tb.df20c.R

class RobotActivity : BaseFragment() {
    /**
     * All three lateinit fields are assigned only in createView, so reading them earlier throws.
     */
    private lateinit var adapter:RobotAdapter;
    private lateinit var listView:RecyclerListView;
    private lateinit var layoutManager: LinearLayoutManager;

    override fun onFragmentCreate(): Boolean {
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
    }

    override fun createView(context: Context): View {
        fragmentView = FrameLayout(context);
        setupActionBar()
        listView = RecyclerListView(context,null,null)
        (fragmentView as FrameLayout).addView(listView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP))
        adapter = RobotAdapter()
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        listView.setAdapter(adapter);
        listView.setLayoutManager(layoutManager);
        // The !! cannot fail, because fragmentView was assigned a FrameLayout at the top of this
        // method.
        return fragmentView!!
    }

    private fun setupActionBar() {
        actionBar.setBackButtonImage( R.drawable.ic_ab_back)
        actionBar.setBackButtonVisible(true)
        actionBar.setTitle("\u673a\u5668\u4eba")
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    inner class RobotAdapter : RecyclerListView.SelectionAdapter() {
        /**
         * A getter rather than a stored field, so getItemCount and onBindViewHolder each see the
         * hints list as it is at that call; nothing in this file calls notify methods when the
         * list changes.
         */
        private val robots get() = MediaDataController.getInstance(currentAccount).hints

        /**
         * No row accepts taps.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            return false
        }

        /**
         * There is a single view type: a TextView with 16dp text and 16dp/14dp horizontal and
         * vertical padding.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(parent.context)
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            view.setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(14f), AndroidUtilities.dp(16f), AndroidUtilities.dp(14f))
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // If messagesController has no user for the hint's user id, the row shows an empty
            // string instead of a name.
            val user = messagesController.getUser(robots[position].peer.user_id)
            (holder.itemView as TextView).text =
                if (user != null) ContactsController.formatName(user.first_name, user.last_name) else ""
        }

        override fun getItemCount(): Int {
            return robots.size
        }

    }
}
