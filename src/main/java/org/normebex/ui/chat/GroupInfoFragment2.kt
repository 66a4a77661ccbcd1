/*
 * Shows a group's statistics screen as a list of rows with fixed positions, filled in once channel
 * statistics arrive through a notification. onFragmentCreate assigns the row indices, subscribes
 * to channelExpansionLoaded and requests the data for chat_id. createView builds the action bar
 * and a RecyclerListView backed by GroupInfoAdapter. When the notification fires,
 * didReceivedNotification stores the ChannelStats in chatFull and rebinds every row. Until then,
 * each value cell shows an empty string. The adapter maps positions to view types and corner
 * shapes by comparing them with the row index fields, so those fields and the adapter must agree.
 */
package org.normebex.ui.chat

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.tgnet.AuthTypes
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.Cells.ChatParticipantCell
import org.normebex.ui.components.common.RecyclerListView
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.ViewHelper

import app.messenger.client.res.R

class GroupInfoFragment2(args: Bundle) : BaseFragment(args),
    NotificationCenter.NotificationCenterDelegate {
    /**
     * Stays null until the first channelExpansionLoaded notification. Every value branch in
     * onBindViewHolder checks it before reading.
     */
    var chatFull: AuthTypes.ChannelStats? = null
    var chatId = 0
    var recyclerView: RecyclerListView? = null

    /**
     * All row indices are 0 until assignRowIndices runs. getItemCount, getItemViewType and
     * getCellBackground rely on them being set before the list first binds.
     */
    var rowCount = 0
    var memberCountRow = 0
    var adminsCountRow = 0
    var sexRatioRow = 0
    var femaleCountRow = 0
    var averageAgeRow = 0
    var spacerRow = 0
    var headerRow = 0
    var messageCountRow = 0
    var sendUserCountRow = 0
    /**
     * chat_id defaults to 0 when missing. The observer is registered before loadChannelExpansion
     * is called, so the notification posted for this request has a receiver.
     */
    override fun onFragmentCreate(): Boolean {
        chatId = arguments.getInt("chat_id", 0)
        notificationCenter.addObserver(
            this,
            NotificationCenter.channelExpansionLoaded
        )
        assignRowIndices()
        messagesController.loadChannelExpansion(chatId)
        return true
    }

    override fun onFragmentDestroy() {
        // Matches the addObserver in onFragmentCreate, so the destroyed fragment stops receiving
        // stats updates.
        notificationCenter.removeObserver(
            this,
            NotificationCenter.channelExpansionLoaded
        )
        super.onFragmentDestroy()
    }

    override fun createView(context: Context?): View {
        initActionBar()
        // The context must be non-null; the !! throws otherwise.
        initView(context!!)
        return fragmentView
    }

    private fun initActionBar() {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setBackgroundColor(
            Theme.getColor(
                "fragmentBackground"
            )
        )
        actionBar.setTitle(
            LocaleController.getString(
                "groupData",
                R.string.groupData
            )
        )
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Only id -1 is handled, and it closes the screen; any other menu id is ignored.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    private fun initView(context: Context) {
        val frameLayout = FrameLayout(context)
        frameLayout.setBackgroundColor(Theme.getColor("discoveryBackground"))
        fragmentView = frameLayout
        recyclerView = RecyclerListView(context, null, null)
        ViewHelper.setupLinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false,
            recyclerView!!
        )
        // The adapter reads the fragment's row fields and chatFull directly, so it always reflects
        // the latest stored stats.
        recyclerView?.adapter = GroupInfoAdapter()
        frameLayout.addView(
            recyclerView,
            LayoutHelper.createFrame(
                -1,
                -1.0f,
                Gravity.TOP,
                16f,
                24f,
                16f,
                0f
            )
        )
    }

    /**
     * Assigns consecutive indices in display order: member 0, admins 1, ratio 2, female 3, age 4,
     * spacer 5, header 6, messages 7, senders 8. rowCount ends at 9. Reordering these lines
     * reorders the rows and moves the rounded corners with them.
     */
    private fun assignRowIndices() {
        memberCountRow = rowCount++
        adminsCountRow = rowCount++
        sexRatioRow = rowCount++
        femaleCountRow = rowCount++
        averageAgeRow = rowCount++
        spacerRow = rowCount++
        headerRow = rowCount++
        messageCountRow = rowCount++
        sendUserCountRow = rowCount++
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.channelExpansionLoaded) {
            // Takes args[0] as the stats without checking the account or chat id. If the view is
            // not built yet, the data is only stored and is shown when the adapter first binds.
            chatFull = args[0] as AuthTypes.ChannelStats
            if (null != recyclerView) {
                recyclerView!!.adapter?.notifyDataSetChanged()
            }
        }
    }

    inner class GroupInfoAdapter : RecyclerListView.SelectionAdapter() {
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            // No row responds to taps.
            return false
        }

        /**
         * The eight radii are top-left, top-right, bottom-right and bottom-left pairs. Rows 0 and
         * 7 get rounded top corners, rows 4 and 8 get rounded bottom corners, and the others are
         * square. Rows 0–4 and 7–8 therefore look like two rounded cards.
         */
        fun getCellBackground(position: Int): Drawable {
            val shapeDrawable = GradientDrawable()
            shapeDrawable.setColor(Theme.getColor("windowBackgroundWhite"))
            if (position == memberCountRow || position == messageCountRow) {
                shapeDrawable.cornerRadii = floatArrayOf(
                    AndroidUtilities.dp(16f).toFloat(),
                    AndroidUtilities.dp(16f).toFloat(),
                    AndroidUtilities.dp(16f).toFloat(),
                    AndroidUtilities.dp(16f).toFloat(),
                    0f, 0f, 0f, 0f
                )
            } else if (position == averageAgeRow || position == sendUserCountRow) {
                shapeDrawable.cornerRadii = floatArrayOf(
                    0f, 0f, 0f, 0f,
                    AndroidUtilities.dp(16f).toFloat(),
                    AndroidUtilities.dp(16f).toFloat(),
                    AndroidUtilities.dp(16f).toFloat(),
                    AndroidUtilities.dp(16f).toFloat()
                )
            }
            return shapeDrawable
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            var view: View? = null
            // Type 0 is the header text, type 1 is a title/value cell, and any other type (the
            // spacer's 2) becomes a blank view at least 34dp tall.
            when (viewType) {
                0 -> {
                    view = TextView(parent.context)
                    val tx = view as TextView
                    tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                    val padding = AndroidUtilities.dp(20f)
                    tx.setPadding(padding, 0, padding, AndroidUtilities.dp(5f))
                    tx.gravity = Gravity.CENTER_VERTICAL
                }
                1 -> {
                    val cell = ChatParticipantCell(parent.context)
                    cell.setTitleTextSize(AndroidUtilities.scaleSize(30))
                    cell.setValueTextSize(AndroidUtilities.scaleSize(30))
                    // The arrow is shown at creation, but onBindViewHolder hides it again on every
                    // bind.
                    cell.setArrowVisible(true)
                    cell.setCellHeight(AndroidUtilities.dp(49f))
                    view = cell
                }
                else -> {
                    view = View(parent.context)
                    view.setMinimumHeight(AndroidUtilities.dp(34f))
                }
            }
            return RecyclerListView.Holder(view!!)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                0 -> {
                    val textView = holder.itemView as TextView
                    if (position == headerRow) {
                        textView.text = LocaleController.getString(
                            "activtData",
                            R.string.activtData
                        )
                    }
                }
                1 -> {
                    val textSettingsCell = holder.itemView as ChatParticipantCell
                    textSettingsCell.setArrowVisible(false)
                    // A new drawable is built per bind, because a recycled cell may move between a
                    // rounded and a square position.
                    textSettingsCell.background = getCellBackground(position)

                    if (position == memberCountRow) {
                        textSettingsCell.setTitleAndValue(
                            LocaleController.getString(
                                "groupMemberCount",
                                R.string.groupMemberCount
                            ),
                            if (null == chatFull) "" else chatFull!!.participants_count.toString(),
                            true
                        )
                    } else if (position == adminsCountRow) {
                        textSettingsCell.setTitleAndValue(
                            LocaleController.getString(
                                "groupAdminsCount",
                                R.string.groupAdminsCount
                            ),
                            if (null == chatFull) "" else chatFull!!.admins_count.toString(),
                            true
                        )
                    } else if (position == sexRatioRow) {
                        textSettingsCell.setTitleAndValue(
                            LocaleController.getString(
                                "sexRate",
                                R.string.sexRate
                            ),
                            if (null == chatFull) "" else chatFull!!.male_female_ratio,
                            true
                        )
                    } else if (position == femaleCountRow) {
                        textSettingsCell.setTitleAndValue(
                            LocaleController.getString(
                                "femaleCount",
                                R.string.femaleCount
                            ),
                            if (null == chatFull) "" else chatFull!!.female_count.toString(),
                            true
                        )
                    } else if (position == averageAgeRow) {
                        textSettingsCell.setTitleAndValue(
                            LocaleController.getString(
                                "averageAge",
                                R.string.averageAge
                            ),
                            if (null == chatFull) "" else chatFull!!.average_age.toString(),
                            false
                        )
                    } else if (position == messageCountRow) {
                        textSettingsCell.setTitleAndValue(
                            LocaleController.getString(
                                "yesterdayMessageCount",
                                R.string.yesterdayMessageCount
                            ),
                            if (null == chatFull) "" else chatFull!!.message_count.toString(),
                            true
                        )
                    } else if (position == sendUserCountRow) {
                        textSettingsCell.setTitleAndValue(
                            LocaleController.getString(
                                "yesterdaySendMessageUserCount",
                                R.string.yesterdaySendMessageUserCount
                            ),
                            if (null == chatFull) "" else chatFull!!.user_count.toString(),
                            false
                        )
                    }
                }
            }
        }

        /**
         * Only the header and spacer positions differ. Every other position, including any index
         * not matched by onBindViewHolder, is a type 1 cell.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == headerRow) {
                return 0
            } else if (position == spacerRow) {
                return 2
            }
            return 1
        }
    }
}
