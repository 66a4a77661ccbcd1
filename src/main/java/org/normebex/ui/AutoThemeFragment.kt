/*
 * Settings screen with two choices: follow the system theme, or turn the automatic theme off.
 * onFragmentCreate lays out the three row positions and reads the "isAutoTheme" preference.
 * createView turns that value into selectedMode, builds the hidden done button and the list, and
 * wires the tap handler. Each tap on a choice updates selectedMode, shows the done button and
 * calls updatePositions so the radio cells rebind. Only the done button writes the preference and
 * the MessagesController flags, then rebuilds every open fragment view and closes the screen.
 */
package org.normebex.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.MessagesController
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.Cells.EmptyCell
import org.normebex.ui.Cells.RadioCell
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.common.RecyclerListView
import com.app.client.res.R

class AutoThemeFragment : BaseFragment() {

    /**
     * Value of the "isAutoTheme" preference as read in onFragmentCreate; createView turns it into
     * selectedMode.
     */
    private var autoTheme: Boolean = false
    private var adapter: ThemeOptionsAdapter?=null;
    private var listView: RecyclerListView? = null
    private var doneButton: View? =null

    /**
     * Row positions stay -1 until updatePositions runs; after it, the header is row 0, the auto
     * row is 1, the disable row is 2, and the count is 3.
     */
    private var itemCount: Int = -1
    private var headerPosition: Int =-1
    private var autoPosition: Int = -1
    private var disablePosition: Int =-1
    /**
     * Menu id of the done button, matched in onItemClick; id -1 is the back button.
     */
    private val doneId = 1

    // 0 = follow the system theme, 1 = automatic theme disabled
    private var selectedMode: Int = -1


    private fun setupActionBar(){
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setBackgroundColor(Theme.getColor("windowBackgroundGray1"))
        actionBar.setTitle(LocaleController.getString("AutoOpenTheme",R.string.AutoOpenTheme))

        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener()
        {
            override fun onItemClick(id: Int) {
                // Back leaves without saving, so any pending choice in selectedMode is dropped.
                if (id == -1)
                    finishFragment()
                else if (id == doneId){
                    var editor = getMessagesController().getMainSettings().edit()
                    // Mode 1 saves false and clears autoThemeEnabled. Any other value saves true,
                    // sets autoThemeEnabled through refreshTheme, and clears manualThemeSelected.
                    if (selectedMode == 1){
                        editor?.putBoolean("isAutoTheme",false)
                        editor?.apply()
                        MessagesController.getInstance().autoThemeEnabled = false
                    }
                    else{
                        editor?.putBoolean("isAutoTheme",true)
                        editor?.apply()
                        refreshTheme()
                        MessagesController.getInstance().manualThemeSelected = false
                    }
                    // The open screens are made again in the chosen theme's colours.
                    parentLayout.rebuildAllFragmentViews()
                    closeFragment(false)
                }
            }

        })



    }

    /**
     * Rebuilds the positions from zero each time, so repeated calls give the same three rows. It
     * also calls notifyDataSetChanged, which is how a tap's new selectedMode reaches the radio
     * cells. On the first call from onFragmentCreate the adapter is still null, so nothing is
     * notified.
     */
    private fun updatePositions(){
        itemCount = 0
        val tempItemCount = itemCount
        headerPosition = tempItemCount
        itemCount++
        autoPosition = itemCount
        itemCount++

        disablePosition = itemCount
        itemCount++

       adapter?.notifyDataSetChanged()
    }
    /** The theme follows the system's night mode from now on. */
    private fun refreshTheme() {
        MessagesController.getInstance().autoThemeEnabled = true
    }

    override fun onFragmentCreate(): Boolean {
        updatePositions()
        // With no stored value the default is false, which later maps to selectedMode 1, the
        // "Disable" row.
        autoTheme = getMessagesController().getMainSettings().getBoolean("isAutoTheme",false)
        return true
    }

    override fun createView(context: Context): View {
        setupActionBar()
        // The done button is created here and hidden two lines below. A tap on a choice row shows
        // it.
        doneButton = actionBar.createMenu().addItemWithWidth(doneId,R.drawable.ic_done,AndroidUtilities.dp(56f))
        // For example, a stored true gives selectedMode 0 and checks "Follow system"; false gives
        // 1 and checks "Disable".
        selectedMode = if (autoTheme == false) 1 else 0
        doneButton?.setVisibility(View.GONE)
        adapter = ThemeOptionsAdapter()
        fragmentView = FrameLayout(context)
        val frameLayout = fragmentView as FrameLayout
        listView = RecyclerListView(context, null, null)
        listView?.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        listView?.setAdapter(adapter)
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray1"))
        frameLayout.addView(
            listView,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
        )
        // Switching to the other choice, or tapping the one already checked, both show the done
        // button. Only a tap on another position hides it. updatePositions runs afterwards in
        // every case, so the checks are redrawn.
        listView?.setOnItemClickListener(object : RecyclerListView.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Example: with mode 0, a tap on row 2 (disablePosition) sets mode 1 and shows
                // done.
                if (selectedMode == 0 && position == disablePosition){
                    selectedMode = 1

                    doneButton?.setVisibility(View.VISIBLE)
                }
                else if(selectedMode == 1 && position == autoPosition){

                    selectedMode = 0

                    doneButton?.setVisibility(View.VISIBLE)
                }
                else if (selectedMode == 1 && position == disablePosition || selectedMode == 0 && position == autoPosition){

                    doneButton?.setVisibility(View.VISIBLE)
                }

                else
                {
                    doneButton?.setVisibility(View.GONE)
                }

                updatePositions()
            }

        })

        return frameLayout
    }

    /**
     * Two view types: 1 is the spacer EmptyCell at the header position, and 2 is a RadioCell for
     * each choice.
     */
    inner class ThemeOptionsAdapter : RecyclerListView.SelectionAdapter() {

        /**
         * Only the two choice rows report as enabled; the header row returns false.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            val pos = holder?.adapterPosition
            if(pos == autoPosition || pos == disablePosition)
                return true
            return false
        }

        override fun getItemCount(): Int {
            return this@AutoThemeFragment.itemCount
        }

        /**
         * Type 2 covers exactly autoPosition and disablePosition. Every other position, here only
         * row 0, gets type 1.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == autoPosition || position == disablePosition)
                return 2
            return 1
        }

        /**
         * getItemViewType returns only 1 or 2, so one of the branches below sets the view before
         * it is wrapped.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view: View? = null
            if (viewType == 1)
                view = EmptyCell(getParentActivity())

            else if (viewType == 2)
                view = RadioCell(getParentActivity(), RadioCell.Style.CheckImage)

            view?.setLayoutParams(
                RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            return RecyclerListView.Holder(view!!)

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.getItemViewType()) {

                1 -> {
                    var emptyCell = holder.itemView as EmptyCell
                    // The spacer is 20dp tall and sits above the two choice rows.
                    emptyCell.setHeight(AndroidUtilities.dp(20f))
                }

                2 -> {
                    if (position == autoPosition) {
                        var autoCell = holder.itemView as RadioCell
                        // Each binding sets new layout params with 16dp side margins on the cell.
                        autoCell.setLayoutParams(
                            RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                leftMargin = AndroidUtilities.dp(16F)
                                rightMargin = AndroidUtilities.dp(16F)
                            }
                        )
                        // The auto row gets 16dp on the first two corner radii and 0 on the last
                        // two; the disable row below uses the opposite pair.
                        AndroidUtilities.setCornerBackground(
                            autoCell,
                            AndroidUtilities.dpf(16F),
                            AndroidUtilities.dpf(16F),
                            0F,
                            0F,
                            Theme.getColor("windowBackgroundWhite")
                        )
                        // The checked state comes from selectedMode at bind time. Because each tap
                        // ends in notifyDataSetChanged, the check moves to the tapped row.
                        autoCell.setText(
                            LocaleController.getString("FollowSystem",R.string.FollowSystem),
                            selectedMode == 0,
                            true
                        )
                        autoCell.setChecked(selectedMode == 0, true)
                    } else if (position == disablePosition) {
                        var disableCell = holder.itemView as RadioCell
                        disableCell.setLayoutParams(
                            RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                leftMargin = AndroidUtilities.dp(16F)
                                rightMargin = AndroidUtilities.dp(16F)
                            }
                        )
                        AndroidUtilities.setCornerBackground(
                            disableCell,
                            0F,
                            0F,
                            AndroidUtilities.dpf(16F),
                            AndroidUtilities.dpf(16F),
                            Theme.getColor("windowBackgroundWhite")
                        )
                        // Same as the auto row, but it is checked when selectedMode is 1 and
                        // passes false as the third argument.
                        disableCell.setText(
                            LocaleController.getString("Disable",R.string.Disable),
                            selectedMode == 1,
                            false
                        )
                        disableCell.setChecked(selectedMode == 1, true)
                    }
                }

            }


        }

    }

}
