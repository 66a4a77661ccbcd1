/*
 * Shows the state of one wallet transfer passed in as a JSON argument, and lets the user confirm,
 * refund or remind about it. onFragmentCreate parses the argument and registers for wallet
 * notifications. createView builds a fixed stack of views and asks the wallet request manager for
 * the transfer's status. When TRANSFER_INFO_LOADED arrives, the response is stored and
 * bindOrderInfo fills the views according to the order status and whether the current user is the
 * sender. Clickable spans and buttons open the refund or remind dialogs, which send further wallet
 * requests whose outcomes come back as notifications; onFragmentDestroy removes every observer
 * added at creation.
 */
package org.normebex.ui.walletactivities

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import kotlin.math.ceil
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.NotificationCenter.NotificationCenterDelegate
import org.normebex.messenger.UserObjectUtils
import org.normebex.messenger.popToRootFragment
import org.normebex.messenger.showWalletLinkBulletin
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.AlertDialog
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.moment.componets.spannable.ColoredClickableSpan
import org.normebex.ui.moment.componets.spannable.SpanHighlightMovementMethod
import org.normebex.ui.moment.view.SelectableTextView
import org.normebex.ui.wallet.model.TransferInfo
import org.normebex.ui.wallet.model.TransferInfoRes
import w260fk.n922gf.e19tb.df20c.R

/**
 * Everything here runs on the notification callbacks and view clicks; the fields below are filled
 * in stages: parsing at creation, views in createView, and the server response on
 * TRANSFER_INFO_LOADED.
 */
class TransferDetailFragment : BaseFragment(), NotificationCenterDelegate {

    // 交易信息
    var transferInfo: TransferInfo? = null

    /**
     * Set only by the TRANSFER_INFO_LOADED handler; until then bindOrderInfo returns early and
     * getRemainingTipMinutes falls back to 1.
     */
    var transferResponse: TransferInfoRes? = null

    /**
     * Holds whichever dialog was shown last; each dialog's buttons dismiss through this field, so
     * opening a new dialog replaces the reference to the old one.
     */
    var dialog: AlertDialog? = null

    /**
     * Copied from the parsed transfer's msgId; creation fails when it is empty, and it is sent
     * with transId in every wallet request.
     */
    var messageId: String? = null
    /**
     * Used only to look up the name shown in the refund dialog title.
     */
    var fromId: Int? = null

    // 上下文
    var viewContext: Context? = null

    // UI组件
    var iconView: ImageView? = null
    var statusView: TextView? = null
    var amountView: TextView? = null
    var tipView: TextView? = null
    var timeView: TextView? = null
    var noticeView: TextView? = null
    /**
     * Visible only for a pending transfer (status 0) that the current user did not send.
     */
    var confirmButton: TextView? = null
    /**
     * Carries the refund link for the receiver of a pending transfer and follows confirmButton's
     * visibility.
     */
    var actionHintView: TextView? = null


    // region Lifecycle

    override fun onFragmentCreate(): Boolean {
        // A missing argument becomes an empty string, which either leaves transferInfo null or
        // throws into the empty catch; in both cases the check below rejects the fragment.
        val data = arguments?.getString("jsonData") ?: ""
        // Bundle.getInt yields 0 for a missing key, and the elvis gives 0 when there are no
        // arguments, so fromId is never left null here.
        fromId = arguments?.getInt("fromId") ?: 0
        // Parse errors are swallowed on purpose: transferInfo and messageId then stay null and
        // creation is refused below.
        try {
            transferInfo = Gson().fromJson(data, TransferInfo::class.java)
            messageId = transferInfo?.msgId
        } catch (e: Exception) {
        }

        // No observer has been registered yet when this returns false.
        if (transferInfo == null || TextUtils.isEmpty(messageId)) {
            return false
        }

        // These six registrations are matched one for one by the removals in onFragmentDestroy;
        // adding an event here needs a matching removal there.
        notificationCenter.addObserver(this, NotificationCenter.TRANSFER_INFO_LOADED)
        notificationCenter.addObserver(this, NotificationCenter.TRANSFER_REFUND_CHANGED)
        notificationCenter.addObserver(this, NotificationCenter.WALLET_ERROR_MESSAGE)
        notificationCenter.addObserver(this, NotificationCenter.WALLET_MESSAGE)
        notificationCenter.addObserver(this, NotificationCenter.FINISH_TRANSFER_DETAIL)
        notificationCenter.addObserver(this, NotificationCenter.WALLET_NOT_ACTIVATED)
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // Undoes the portrait lock applied in createView.
        parentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        notificationCenter.removeObserver(this, NotificationCenter.TRANSFER_INFO_LOADED)
        notificationCenter.removeObserver(this, NotificationCenter.TRANSFER_REFUND_CHANGED)
        notificationCenter.removeObserver(this, NotificationCenter.WALLET_ERROR_MESSAGE)
        notificationCenter.removeObserver(this, NotificationCenter.WALLET_MESSAGE)
        notificationCenter.removeObserver(this, NotificationCenter.FINISH_TRANSFER_DETAIL)
        notificationCenter.removeObserver(this, NotificationCenter.WALLET_NOT_ACTIVATED)
    }

    // endregion

    // region UI Setup

    override fun createView(context: Context?): View {
        // Locks the screen to portrait while the detail is shown; onFragmentDestroy releases it.
        parentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Kept because bindOrderInfo builds icons from it and the dialogs use it with !!, so
        // neither may run before createView.
        viewContext = context
        setupActionBar()
        // A clickable root consumes touches so they do not reach whatever lies beneath the
        // fragment.
        val root = FrameLayout(context!!).apply {
            setClickable(true)
            setBackgroundColor(Theme.getColor("discoveryItemBackground"))
        }
        fragmentView = root
        // Views must exist before the request goes out, because the response handler writes
        // straight into them.
        buildContentViews(root)
        // The answer comes back asynchronously as TRANSFER_INFO_LOADED, which triggers
        // bindOrderInfo.
        requestTransferDetail()
        return fragmentView!!
    }

    private fun setupActionBar() {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("", R.string.Transfer))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Only item id -1 is handled; it closes the fragment.
                if (id == -1) finishFragment()
            }
        })
    }

    /**
     * Lays views out in one FrameLayout at fixed offsets: top margins 70, 157, 183, 226, 308 and
     * 387 stack icon, status, amount, tip, button and action hint downward, while time and notice
     * sit 76 and 50 above the bottom.
     */
    private fun buildContentViews(parent: FrameLayout) {
        iconView = ImageView(parent.context)
        parent.addView(iconView, LayoutHelper.createFrame(66, 66f, Gravity.CENTER_HORIZONTAL or Gravity.TOP, 0f, 70f, 0f, 0f))

        statusView = TextView(parent.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(30).toFloat())
            setTextColor(Theme.getColor("key_day323232_nightffffff"))
        }
        parent.addView(statusView, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT.toFloat(), Gravity.CENTER_HORIZONTAL or Gravity.TOP, 0f, 157f, 0f, 0f))

        amountView = TextView(parent.context)
        parent.addView(amountView, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT.toFloat(), Gravity.CENTER_HORIZONTAL or Gravity.TOP, 0f, 183f, 0f, 0f))

        // A SelectableTextView, because bindOrderInfo may put clickable spans into it and then
        // sets a movement method so they receive taps.
        tipView = SelectableTextView(parent.context)
        parent.addView(tipView, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT.toFloat(), Gravity.CENTER_HORIZONTAL or Gravity.TOP, 20f, 226f, 20f, 0f))

        confirmButton = TextView(parent.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(30).toFloat())
            setTextColor(Theme.getColor(Theme.KEY_ON_ACCENT))
            text = LocaleController.getString("ConfirmReceive", R.string.ConfirmReceive)
            gravity = Gravity.CENTER
            val drawable = GradientDrawable().apply {
                cornerRadius = AndroidUtilities.dp(10f).toFloat()
                setColor(Theme.getColor(Theme.KEY_ACCENT))
            }
            background = Theme.createSelectorDrawable(drawable)
        }
        parent.addView(confirmButton, LayoutHelper.createFrame(150, 49f, Gravity.CENTER_HORIZONTAL or Gravity.TOP, 0f, 308f, 0f, 0f))
        // Hidden until bindOrderInfo decides the current user may confirm.
        confirmButton?.visibility = View.GONE
        // Confirmation is sent at once with no dialog; any result is reported through the wallet
        // notifications.
        confirmButton?.setOnClickListener { confirmReceive() }

        actionHintView = SelectableTextView(parent.context)
        parent.addView(actionHintView, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT.toFloat(), Gravity.CENTER_HORIZONTAL or Gravity.TOP, 20f, 387f, 20f, 0f))
        actionHintView?.visibility = View.GONE

        timeView = TextView(parent.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(24).toFloat())
            setTextColor(Theme.getColor(Theme.KEY_SECONDARY_TEXT))
        }
        parent.addView(timeView, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT.toFloat(), Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, 0f, 0f, 0f, 76f))

        noticeView = TextView(parent.context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(24).toFloat())
            setTextColor(Theme.getColor(Theme.KEY_SECONDARY_TEXT))
        }
        parent.addView(noticeView, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT.toFloat(), Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, 0f, 0f, 0f, 50f))
    }

    // endregion

    // region Data Binding

    private fun bindOrderInfo() {
        // Nothing is touched when there is no response or it has no order_info.
        val info = transferResponse?.order_info ?: return
        var icon: Drawable? = null
        var statusText = ""
        var noticeText = ""
        var amountRich: SpannableStringBuilder? = null
        var tipRich: SpannableStringBuilder? = null
        var actionHintRich: SpannableStringBuilder? = null

        // Status 2 is treated as received and 1 as refunded; every other value, not only 0, gets
        // the waiting icon and texts.
        when {
            info.status == 2 -> {
                icon = viewContext?.let { Theme.getIcon(it, R.drawable.icon_transfer_success_night, Theme.getColor(Theme.KEY_ACCENT)) }
                statusText = LocaleController.getString("CoinReceived", R.string.CoinReceived)
                // The sender sees a plain grey note, while the receiver gets a link that pops back
                // to the root fragment.
                if (info.uid_from == userConfig.clientUserId) {
                    tipRich = SpannableStringBuilder(LocaleController.getString("SavedToOtherWallet", R.string.SavedToOtherWallet))
                    tipRich.setSpan(ForegroundColorSpan(Theme.getColor(Theme.KEY_SECONDARY_TEXT)), 0, tipRich.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    val text = LocaleController.getString("ViewWallet", R.string.ViewWallet)
                    tipRich = SpannableStringBuilder(text)
                    val span = object : ColoredClickableSpan(Theme.getColor(Theme.KEY_ACCENT)) {
                        override fun onClick(widget: View) {
                            popToRootFragment(this@TransferDetailFragment)
                        }
                    }
                    tipRich.setSpan(span, 0, tipRich.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                val timeTpl = LocaleController.getString("ReceiveTransferTime", R.string.ReceiveTransferTime)
                // hh in the pattern is a 12-hour hour, so getAmPm appends the marker from the same
                // timestamp, e.g. an operation at 15:04:05 renders as 03:04:05 followed by PM.
                noticeText = String.format(timeTpl, AndroidUtilities.formatDate(info.oper_time, "dd/MM/yyyy hh:mm:ss ")) + getAmPm(info.oper_time)
            }

            info.status == 1 -> {
                icon = viewContext?.let { Theme.getIcon(it, R.drawable.icon_transfer_return_night, Theme.getColor(Theme.KEY_WARNING)) }
                statusText = LocaleController.getString("Refunded", R.string.Refunded)
                // Only the sender gets a tip for a refund; for the receiver tipRich stays null and
                // the tip view is hidden further down.
                if (info.uid_from == userConfig.clientUserId) {
                    val s1 = LocaleController.getString("RefundedToWallet", R.string.RefundedToWallet)
                    val s2 = LocaleController.getString("ViewWallet", R.string.ViewWallet)
                    tipRich = SpannableStringBuilder(s1 + s2)
                    // Grey covers the first part and the link covers the rest, e.g. s1 of 10 chars
                    // and s2 of 4 give grey on 0..10 and the link on 10..14.
                    tipRich.setSpan(ForegroundColorSpan(Theme.getColor(Theme.KEY_SECONDARY_TEXT)), 0, s1.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    val span = object : ColoredClickableSpan(Theme.getColor(Theme.KEY_ACCENT)) {
                        override fun onClick(widget: View) {
                            popToRootFragment(this@TransferDetailFragment)
                        }
                    }
                    tipRich.setSpan(span, s1.length, tipRich.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                val timeTpl = LocaleController.getString("RefundedTime", R.string.RefundedTime)
                noticeText = String.format(timeTpl, AndroidUtilities.formatDate(info.oper_time, "dd/MM/yyyy hh:mm:ss ")) + getAmPm(info.oper_time)
            }

            else -> {
                icon = viewContext?.let { Theme.getIcon(it, R.drawable.icon_transfer_wait_night, Theme.getColor(Theme.KEY_WARNING)) }
                // The receiver of a pending transfer gets the status with an empty name and an
                // action hint whose trailing link opens the refund dialog.
                if (info.uid_from != userConfig.clientUserId) {
                    statusText = String.format(LocaleController.getString("WaitForReceiveCoin", R.string.WaitForReceiveCoin), "")
                    val s1 = LocaleController.getString("RefundForotherOneDay", R.string.RefundForotherOneDay)
                    val s2 = LocaleController.getString("RefundImmediately", R.string.RefundImmediately)
                    actionHintRich = SpannableStringBuilder(s1 + s2)
                    actionHintRich.setSpan(ForegroundColorSpan(Theme.getColor(Theme.KEY_SECONDARY_TEXT)), 0, s1.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    val span = object : ColoredClickableSpan(Theme.getColor(Theme.KEY_ACCENT)) {
                        override fun onClick(widget: View) {
                            showRefundDialog()
                        }
                    }
                    actionHintRich.setSpan(span, s1.length, actionHintRich.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    // The recipient's name is cut to 15 characters plus "...", e.g. a 20-character
                    // name becomes 18 characters.
                    var name = UserObjectUtils.getFullName(messagesController.getUser(info.uid_to))
                    if (name.length > 15) name = name.substring(0, 15) + "..."
                    statusText = String.format(LocaleController.getString("WaitForReceiveCoin", R.string.WaitForReceiveCoin), name)
                    val s1 = LocaleController.getString("", R.string.RefundForyouOneDay)
                    val s2 = LocaleController.getString("RemindReceive", R.string.RemindReceive)
                    tipRich = SpannableStringBuilder(s1 + s2)
                    tipRich.setSpan(ForegroundColorSpan(Theme.getColor(Theme.KEY_SECONDARY_TEXT)), 0, s1.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    val span = object : ColoredClickableSpan(Theme.getColor(Theme.KEY_ACCENT)) {
                        override fun onClick(widget: View) {
                            // false makes the first dialog the two-button remind version with no
                            // minute count.
                            showRemindDialog(false)
                        }
                    }
                    tipRich.setSpan(span, s1.length, tipRich.length, SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        try {
            // Builds "amount coin_type"; the large size covers the amount characters and the small
            // size covers the space and the coin type, e.g. "12.5 ABC" gets large on 0..4 and
            // small on 4..8.
            amountRich = SpannableStringBuilder("${transferInfo?.amount} ${transferInfo?.coin_type}")
            // Any failure in this block is swallowed, and amountView is then set from whatever
            // amountRich holds at that point, possibly null.
            val bigSize = AbsoluteSizeSpan(AndroidUtilities.toPixels(AndroidUtilities.getScaledSize(48)))
            amountRich!!.setSpan(bigSize, 0, transferInfo!!.amount.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            val smallSize = AbsoluteSizeSpan(AndroidUtilities.toPixels(AndroidUtilities.getScaledSize(24)))
            amountRich.setSpan(smallSize, transferInfo!!.amount.length, amountRich.length, SPAN_EXCLUSIVE_EXCLUSIVE)
            amountRich.setSpan(ForegroundColorSpan(Theme.getColor("key_day323232_nightffffff")), 0, amountRich.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (e: Exception) {
        }

        // The creation time line is always written, whatever the status.
        val s1 = LocaleController.getString("TransferTime1", R.string.TransferTime1)
        val s2 = String.format(s1, AndroidUtilities.formatDate(info.create_time, "dd/MM/yyyy hh:mm:ss "))
        val text2 = s2 + getAmPm(info.create_time)

        iconView?.setImageDrawable(icon)
        statusView?.setText(statusText)
        amountView?.setText(amountRich)
        // The movement method is what lets ClickableSpans inside the text react to taps and show
        // the highlight colour.
        if (tipRich != null) {
            tipView?.setText(tipRich)
            tipView?.setMovementMethod(SpanHighlightMovementMethod(Theme.getColor("key_global_divider")))
        }
        if (actionHintRich != null) {
            actionHintView?.setText(actionHintRich)
            actionHintView?.setMovementMethod(SpanHighlightMovementMethod(Theme.getColor("key_global_divider")))
        }
        timeView?.setText(text2)
        // The notice is written only for received or refunded transfers; the waiting branch leaves
        // noticeText empty.
        if (!noticeText.isNullOrEmpty()) {
            noticeView?.setText(noticeText)
        }

        // Only the non-sending side of a status 0 transfer can confirm or refund; every other
        // status, including unknown ones, hides both views.
        if (info.uid_from != userConfig.clientUserId && info.status == 0) {
            confirmButton?.visibility = View.VISIBLE
            actionHintView?.visibility = View.VISIBLE
        } else {
            confirmButton?.visibility = View.GONE
            actionHintView?.visibility = View.GONE
        }

        // The receiver of a refunded transfer has no tip text, so the view is hidden.
        if (info.uid_from != userConfig.clientUserId && info.status == 1) {
            tipView?.visibility = View.GONE
        }

    }

    // 确认收款
    private fun confirmReceive() = walletRequestManager.sendConfirmTransfer(messageId, transferInfo!!.transId)


    /**
     * Reads the 24-hour hour from the same timestamp, e.g. "09" gives AM and "13" gives PM; a
     * parse failure returns an empty suffix.
     */
    private fun getAmPm(createTime: Long): String {
        val h = AndroidUtilities.formatDate(createTime, "HH")
        var s = ""
        try {
            s = if (h.toInt() < 12) "AM" else "PM"
        } catch (e: Exception) {
        }

        return s
    }

    /**
     * Returns 1 when there is no order info or an error occurs, 0 once the tip window has passed,
     * otherwise the minutes left rounded up.
     */
    private fun getRemainingTipMinutes(): Int {
        val orderInfo = transferResponse?.order_info ?: return 1
        return try {
            // tip_time and the connection's current time are in seconds, oper_time in
            // milliseconds.
            val tipTimeMs = orderInfo.tip_time.toLong() * 1000
            // Example: tip_time 600 gives 600000 ms; currentTime 1000 s and oper_time 700000 ms
            // give elapsed 300000 ms, so 300000 ms remain, which is 300 s and exactly 5 minutes.
            val elapsedMs = connectionsManager.currentTime * 1000L - orderInfo.oper_time
            // With 61500 ms left, integer division gives 61 s, 61 / 60.0 is about 1.02, and ceil
            // returns 2.
            val remainingMs = tipTimeMs - elapsedMs
            remainingMs.takeIf { it > 0 }?.let {
                // whole seconds first, then rounded up to minutes
                ceil(it / 1000 / 60.0).toInt()
            } ?: 0
        } catch (e: Exception) {
            1
        }
    }

    // endregion

    // region Dialogs

    // 退款对话框
    private fun showRefundDialog() {
        // A 270-wide, 104-tall dialog: a 60-tall title on top and two 135-wide buttons of height
        // 44 along the bottom.
        val builder = AlertDialog.Builder(viewContext!!)
        val root = FrameLayout(viewContext!!)
        // GradientDrawable radii come in pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners are rounded here.
        val topBg = GradientDrawable().apply {
            setColor(Theme.getColor("key_dayffffff_night1C1C1E"))
            cornerRadii = floatArrayOf(AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(),
                AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), 0f, 0f, 0f, 0f)
        }
        val title = TextView(viewContext!!).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(28).toFloat())
            setTextColor(Theme.getColor("key_day323232_nightffffff"))
            // The title names the user looked up by fromId, cut to 6 characters plus "...".
            var name = UserObjectUtils.getFullName(messagesController.getUser(fromId))
            if (name.length > 6) name = name.substring(0, 6) + "..."
            var str = LocaleController.getString("refundOthersTransfer", R.string.refundOthersTransfer)
            str = String.format(str, name)
            text = str
            gravity = Gravity.CENTER
            background = topBg
        }
        root.addView(title, LayoutHelper.createFrame(270, 60, Gravity.TOP))

        val cancel = TextView(viewContext!!).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(28).toFloat())
            setTextColor(Theme.getColor(Theme.KEY_ACCENT))
            text = LocaleController.getString("", R.string.cancel)
            gravity = Gravity.CENTER
            val bg = GradientDrawable().apply {
                setColor(Theme.getColor("key_dayffffff_night1C1C1E"))
                cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat())
            }
            background = Theme.createSelectorDrawable(bg)
        }
        root.addView(cancel, LayoutHelper.createFrame(135, 44, Gravity.BOTTOM or Gravity.LEFT))
        // dialog is assigned from builder.create() below before the dialog is shown, so it is set
        // by the time this can be clicked.
        cancel.setOnClickListener { dialog?.dismiss() }

        val confirm = TextView(viewContext!!).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(28).toFloat())
            setTextColor(Theme.getColor(Theme.KEY_ACCENT))
            text = LocaleController.getString("Refund", R.string.Refund)
            gravity = Gravity.CENTER
            val bg = GradientDrawable().apply {
                setColor(Theme.getColor("key_dayffffff_night1C1C1E"))
                cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), 0f, 0f)
            }
            background = Theme.createSelectorDrawable(bg)
        }
        root.addView(confirm, LayoutHelper.createFrame(135, 44, Gravity.BOTTOM or Gravity.RIGHT))
        // The dialog is dismissed first, then the refund request is sent; its outcome returns as a
        // wallet notification.
        confirm.setOnClickListener {
            dialog?.dismiss()
            requestRefundOrder()
        }

        root.layoutParams = LayoutHelper.createLinear(270, 104, Gravity.CENTER_HORIZONTAL)
        builder.setView(root)
        builder.setCancelable(false)
        dialog = builder.create()
        dialog?.setDismissOnTouchOutside(true)
        dialog?.show()
    }

    // 提醒/取消对话框
    private fun showRemindDialog(isCancel: Boolean) {
        // Only the second step (isCancel true) asks for the remaining minutes; false forces 0,
        // which selects the remind layout with two buttons.
        val leftMinutes = if (isCancel) getRemainingTipMinutes() else 0

        val builder = AlertDialog.Builder(viewContext!!)
        val root = FrameLayout(viewContext!!)
        val topBg = GradientDrawable().apply {
            setColor(Theme.getColor("key_dayffffff_night1C1C1E"))
            cornerRadii = floatArrayOf(
                AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(),
                AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(),
                0f, 0f, 0f, 0f
            )
        }
        val title = TextView(viewContext!!).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(32).toFloat())
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(Theme.getColor("key_day323232_nightffffff"))
            text = LocaleController.getString("RemindReceive", R.string.RemindReceive)
            gravity = Gravity.CENTER
            background = topBg
        }
        root.addView(title, LayoutHelper.createFrame(270, 50, Gravity.TOP))

        val message = TextView(viewContext!!).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(28).toFloat())
            setTextColor(Theme.getColor("key_day323232_nightffffff"))
            // A count of 0 shows the remind description; any other count fills the time-limit
            // template with the minutes.
            if (leftMinutes == 0) {
                text = LocaleController.getString("RemindReceiveDes", R.string.RemindReceiveDes)
            } else {
                val tpl = LocaleController.getString("", R.string.TransferRemindTimeLimit)
                text = String.format(tpl, leftMinutes)
            }
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(AndroidUtilities.dp(10f), AndroidUtilities.dp(5f), AndroidUtilities.dp(10f), 0)
            setBackgroundColor(Theme.getColor("key_dayffffff_night1C1C1E"))
        }
        // 84 is the dialog height of 178 minus the 50-tall title and the 44-tall buttons, placed
        // directly under the title.
        val msgLP = LayoutHelper.createFrame(270, 178 - 94f, Gravity.TOP, 0f, 50f, 0f, 0f)
        root.addView(message, msgLP)

        val ok = TextView(viewContext!!).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(28).toFloat())
            setTextColor(Theme.getColor(Theme.KEY_ACCENT))
            // With a count of 0 this is a 135-wide Cancel with only the bottom-left corner
            // rounded; otherwise a single 270-wide OK with both bottom corners rounded.
            text = if (leftMinutes == 0) LocaleController.getString("", R.string.cancel) else LocaleController.getString("", R.string.OK1)
            gravity = Gravity.CENTER
            val bg = GradientDrawable().apply {
                setColor(Theme.getColor("key_dayffffff_night1C1C1E"))
                if (leftMinutes == 0) {
                    cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat())
                } else {
                    cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat())
                }
            }
            background = Theme.createSelectorDrawable(bg)
        }
        val okWidth = if (leftMinutes == 0) 135 else 270
        root.addView(ok, LayoutHelper.createFrame(okWidth, 44, Gravity.BOTTOM or Gravity.LEFT))
        ok.setOnClickListener { dialog?.dismiss() }

        if (leftMinutes == 0) {
            val remind = TextView(viewContext!!).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(28).toFloat())
                setTextColor(Theme.getColor(Theme.KEY_ACCENT))
                text = LocaleController.getString("SendRemind", R.string.SendRemind)
                gravity = Gravity.CENTER
                val bg = GradientDrawable().apply {
                    setColor(Theme.getColor("key_dayffffff_night1C1C1E"))
                    cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), 0f, 0f)
                }
                background = Theme.createSelectorDrawable(bg)
            }
            root.addView(remind, LayoutHelper.createFrame(135, 44, Gravity.BOTTOM or Gravity.RIGHT))
            // If the tip window is still open, the dialog reopens showing the minutes left;
            // otherwise a cancel-transfer request is sent. With no order info the count is 1, so
            // the dialog path is taken.
            remind.setOnClickListener {
                dialog?.dismiss()
                if (getRemainingTipMinutes() > 0) {
                    showRemindDialog(true)
                } else {
                    requestCancelTransfer()
                }
            }
        }

        // Total height 178 matches the 50 + 84 + 44 of title, message and buttons.
        root.layoutParams = LayoutHelper.createLinear(270, 178, Gravity.CENTER_HORIZONTAL)
        builder.setView(root)
        builder.setCancelable(false)
        dialog = builder.create()
        dialog?.setDismissOnTouchOutside(true)
        dialog?.show()
    }

    // endregion

    // region Network Requests

    private fun requestRefundOrder() = walletRequestManager.sendTransferUpdate(messageId, transferInfo!!.transId)

    /**
     * Uses transId from the parsed argument, which creation guarantees is present.
     */
    private fun requestCancelTransfer() = walletRequestManager.sendCancelTransfer(messageId, transferInfo!!.transId)

    /**
     * Creation already refused an empty messageId, so the empty-string fallback only satisfies the
     * non-null parameter.
     */
    private fun requestTransferDetail() = walletRequestManager.sendMsgTransferStatus(messageId ?: "", transferInfo!!.transId)

    // endregion

    // region Notifications

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // args[0] is cast to TransferInfoRes without a check, and every load rebinds all views
        // from the new response.
        if (id == NotificationCenter.TRANSFER_INFO_LOADED) {
            transferResponse = args[0] as TransferInfoRes
            bindOrderInfo()
            return
        } else if (id == NotificationCenter.WALLET_ERROR_MESSAGE) {
            // The message arrives as args[0] and is shown as a toast on the parent activity.
            AndroidUtilities.showMessageToast(args[0] as String, parentActivity)
        } else if (id == NotificationCenter.WALLET_NOT_ACTIVATED) {
            // Shows a bulletin telling the user the wallet must be activated first.
            showWalletLinkBulletin(
                this,
                LocaleController.getString("WalletNotActivatedTip", R.string.WalletNotActivatedTip)
            )
        } else if (id == NotificationCenter.FINISH_TRANSFER_DETAIL) {
            // Lets other screens close this detail through a notification.
            finishFragment()
        } else if (id == NotificationCenter.WALLET_MESSAGE) {
            // Handled the same way as an error message: args[0] shown as a toast.
            AndroidUtilities.showMessageToast(args[0] as String, parentActivity)
        }
    }

    // endregion
}
