/*
 * Runs a wallet top-up screen. It takes account info from the wallet request manager, either
 * cached or fetched, and shows the payment channels in a four-column grid. For the chosen channel
 * it shows either a grid of fixed amounts or a free amount field checked against a min/max range.
 * The chosen amount is kept as a whole-cent string. submitRecharge sends it with the channel id,
 * the user id and the server time times 1000. Replies arrive only as NotificationCenter events
 * while the fragment is resumed. channels, selectedRechargeType, selectedTypeId and fixedAmounts
 * are written by applyRechargeType and read by the adapters.
 */
package org.normebex.ui.walletactivities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.messenger.client.res.R
import com.google.gson.Gson
import java.math.BigDecimal
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.FileLog
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.RechargeArgsData
import org.normebex.messenger.RechargeRequest
import org.normebex.messenger.RechargeResult
import org.normebex.messenger.WalletInfo
import org.normebex.messenger.wallet.WalletAlerts
import org.normebex.messenger.wallet.WalletUtils
import org.normebex.tgnet.ServerTypes
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.AlertDialog
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.Cells.RechargeFixedCell
import org.normebex.ui.Cells.RechargeTypeCell
import org.normebex.ui.components.EditTextBoldCursor
import org.normebex.ui.components.common.RecyclerListView
import org.normebex.ui.components.dialog.ProgressDialog
import org.normebex.ui.moment.ClientIdProvider
import org.normebex.ui.ptactivities.InnerBrowseActivity

class RechargeFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {
  private lateinit var rechargeTypeListView: RecyclerListView
  private lateinit var fixedAmountListView: RecyclerListView
  private lateinit var rechargeContainer: FrameLayout
  private lateinit var customRechargeView: LinearLayout
  private lateinit var rechargeTitle: TextView
  private lateinit var unit: TextView
  private lateinit var customEdit: EditTextBoldCursor
  private lateinit var dividerLine: View
  private lateinit var rechargeButton: Button
  private lateinit var rechargePrompt: TextView
  /**
   * Stays null until the cached info exists or a walletInfoDidLoad event carries a WalletInfo.
   */
  private var walletInfo: WalletInfo? = null
  /**
   * channelId of the applied channel: it is sent in the request and compared by the adapter to
   * highlight a cell. It stays 0 until a channel is applied.
   */
  private var selectedTypeId = 0
  private lateinit var loadingDialog: ProgressDialog
  /**
   * Its mode picks the fixed or custom pane, and its fixedMoney size sets the fixed grid's item
   * count.
   */
  private var selectedRechargeType: RechargeArgsData? = null

  // amounts coming from the server are in cents
  private var maxAmount = BigDecimal.ZERO
  /**
   * Both bounds start at zero, so before a mode 1 channel is applied only an input of 0 passes the
   * range check in the text watcher.
   */
  private var minAmount = BigDecimal.ZERO
  /**
   * Bounds shown in whole units (cents divided by 100), filled into the hint and prompt format
   * strings.
   */
  private var maxValueText = ""
  private var minValueText = ""
  /**
   * Whole cents as a plain string, for example typing 12.5 gives "1250". refreshAmountView resets
   * it to "".
   */
  private var amount = ""
  /**
   * Display strings in units, indexed in the same order as selectedRechargeType.fixedMoney, so a
   * grid position maps straight to an entry.
   */
  private val fixedAmounts = ArrayList<String>()
  /**
   * Result code for which buildErrorMessage shows the allowed time window instead of the generic
   * error text.
   */
  private val wrongTimeCode = 35
  /**
   * Empty until applyWalletInfo sees a non-empty faqUrl. While empty, tapping help only shows a
   * loading toast.
   */
  private var helpUrl = ""
  private lateinit var rechargeHelpView: LinearLayout
  private lateinit var rechargeHelpIcon: ImageView
  private lateinit var rechargeHelpText: TextView

  private lateinit var typeListAdapter: RechargeAdapter
  private lateinit var fixedListAdapter: RechargeAdapter
  private var typeLayoutManager: GridLayoutManager? = null
  private var fixedLayoutManager: GridLayoutManager? = null
  /**
   * Backs the channel grid. getItemAt and onBindViewHolder both index it directly by adapter
   * position.
   */
  private var channels: List<RechargeArgsData> = ArrayList()

  override fun createView(context: Context): View {
    setupActionBar()

    fragmentView = LayoutInflater.from(context).inflate(R.layout.layout_recharge, parentLayout, false)
    bindViews(context, fragmentView)

    return fragmentView
  }

  /**
   * With cached info, the selection and panes are rebuilt at once. Otherwise a fetch is started
   * and the same steps run in the walletInfoDidLoad branch. typeListAdapter must already exist,
   * which createView ensures.
   */
  override fun onResume() {
    super.onResume()
    walletInfo = getWalletRequestManager().getAccountInfo()
    walletInfo?.let {
      applyWalletInfo(it)
      selectFirstValidType(channels)
      typeListAdapter.notifyDataSetChanged()
      refreshAmountView()
    } ?: getWalletRequestManager().fetchAccountInfo()
    registerNotifications()
  }

  /**
   * Removing the observers here keeps a paused fragment from reacting to wallet events. Resetting
   * the orientation undoes the portrait lock set in onFragmentResume.
   */
  override fun onPause() {
    super.onPause()

    unregisterNotifications()
    getParentActivity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
  }

  private fun setupActionBar() {
    actionBar.setTitle(LocaleController.getString("RechargeCenter", R.string.RechargeCenter))
    actionBar.setBackButtonImage(R.drawable.ic_ab_back)
    actionBar.setAllowOverlayTitle(true)
    actionBar.setDefaultStyle()
    actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
      override fun onItemClick(id: Int) {
        // Only item id -1 closes the fragment; any other id is ignored.
        if (id == -1) {
          finishFragment()
        }
      }
    })
  }

  /**
   * Every lateinit view and adapter is assigned here, so nothing that touches them may run before
   * createView. The fixed-amount adapter is not attached here; showFixedList attaches it.
   */
  private fun bindViews(context: Context, root: View) {
    fragmentView.setBackgroundColor(Theme.getColor("fragmentBackground"))
    rechargeTypeListView = root.findViewById(R.id.rechargeTypeList)
    rechargeContainer = root.findViewById(R.id.rechargeContainer)
    fixedAmountListView = root.findViewById(R.id.rechargeFixedList)
    customRechargeView = root.findViewById(R.id.customRechargeView)
    rechargeTitle = root.findViewById(R.id.rechargeTitle)
    unit = root.findViewById(R.id.unit)
    customEdit = root.findViewById(R.id.customEdit)
    dividerLine = root.findViewById(R.id.dividerLine)
    rechargeButton = root.findViewById(R.id.rechargeButton)
    rechargePrompt = root.findViewById(R.id.rechargePrompt)
    rechargeHelpView = root.findViewById(R.id.rechargeHelpView)
    rechargeHelpIcon = root.findViewById(R.id.rechargeHelpIcon)
    rechargeHelpText = root.findViewById(R.id.rechargeHelpText)

    rechargeTypeListView.setBackgroundColor(Theme.getColor("windowBackgroundWhite"))
    rechargeContainer.setBackgroundColor(Theme.getColor("windowBackgroundWhite"))
    rechargeTitle.setTextColor(Theme.getColor("key_rechargeTextColor"))
    unit.setTextColor(Theme.getColor("key_rechargeTextColor"))
    customEdit.setTextColor(Theme.getColor("key_rechargeTextColor"))
    customEdit.setHintTextColor(Theme.getColor("key_rechargeHintTextColor"))
    customEdit.background = null
    customEdit.setCursorColor(Theme.getColor("key_rechargeHelp"))
    dividerLine.setBackgroundColor(Theme.getColor("key_rechargeDivider"))
    rechargeButton.setTextColor(Theme.getColor("key_rechargeButtonText"))
    rechargeButton.background = AndroidUtilities.createRoundRectDrawable(4f, Theme.getColor("key_rechargeButtonBg"))
    rechargePrompt.setBackgroundColor(Theme.getColor("key_chat_potato_rpm_prompt_color"))
    rechargePrompt.setTextColor(Theme.getColor("key_chat_potato_rpm_button_default_color"))
    rechargeHelpIcon.setImageResource(R.drawable.btn_coinpur_question_night)
    rechargeHelpIcon.setColorFilter(Theme.getColor("key_rechargeHelp"))
    rechargeHelpText.setTextColor(Theme.getColor("key_rechargeHelp"))

    loadingDialog = ProgressDialog(context)
    rechargeTitle.text = LocaleController.getString("RechargeAmount", R.string.RechargeAmount)
    rechargeButton.text = LocaleController.getString("RechargeText", R.string.RechargeText)
    rechargeHelpText.text = LocaleController.getString("RechargeHelpText", R.string.RechargeHelpText)
    addAmountWatcher()
    setupClickListeners()

    // Adapter type 0 makes RechargeTypeCell items over channels.
    typeLayoutManager = GridLayoutManager(context, 4)
    rechargeTypeListView.layoutManager = typeLayoutManager
    typeListAdapter = RechargeAdapter(context, type = 0)
    rechargeTypeListView.adapter = typeListAdapter
    rechargeTypeListView.setOnItemClickListener(RecyclerListView.OnItemClickListener { view, position ->
      val rechargeType = typeListAdapter.getItemAt(position)
      // Channels whose status is not 1 are still shown but cannot be chosen: a toast appears and
      // the current selection stays.
      if (rechargeType != null && rechargeType.status != 1) {
        AndroidUtilities.showErrorToast(LocaleController.getString("RechargeInvalid", R.string.RechargeInvalid))
        return@OnItemClickListener
      }
      selectedRechargeType = rechargeType
      rechargeType?.let {
        applyRechargeType(it)
      }
      // Notifying moves the highlight to the new selectedTypeId. refreshAmountView then swaps
      // panes and clears amount.
      typeListAdapter.notifyDataSetChanged()
      refreshAmountView()
    })

    // showFixedList attaches the adapter of this three-column grid and showCustomInput detaches
    // it, so the grid rebuilds from fixedAmounts each time it is shown.
    fixedLayoutManager = GridLayoutManager(context, 3)
    fixedAmountListView.layoutManager = fixedLayoutManager
    fixedListAdapter = RechargeAdapter(context, type = 1)
    fixedAmountListView.addItemDecoration(RechargeItemDecoration())
    fixedAmountListView.setOnItemClickListener(RecyclerListView.OnItemClickListener { view, position ->
      amount = toCents(fixedAmounts[position])
      submitRecharge()
    })
    // selectedRechargeType is still null here, so the fixed pane is shown with zero items until a
    // channel is applied.
    refreshAmountView()
  }

  private fun setupClickListeners() {
    rechargeButton.setOnClickListener {
      submitRecharge()
    }
    rechargeHelpView.setOnClickListener {
      // Empty means wallet info has not been applied yet or it carried no faqUrl.
      if (helpUrl == "") {
        AndroidUtilities.showToast(LocaleController.getString("Loading", R.string.Loading))
      } else {
        openHelpPage()
      }
    }
  }

  private fun openHelpPage() {
    val args = Bundle()
    args.putString("url", helpUrl)
    args.putString("title", LocaleController.getString("RechargeHelpText", R.string.RechargeHelpText))
    presentFragment(InnerBrowseActivity(args))
  }

  private fun addAmountWatcher() {
    WalletUtils.setAmountFilter(customEdit)
    // Every edit recomputes amount and the button state, so the button reflects only the current
    // text.
    customEdit.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        var value: BigDecimal? = BigDecimal.valueOf(0)
        if (customEdit.text.toString().isNotEmpty()) {
          value = BigDecimal(customEdit.text.toString())
          value = value!!.multiply(BigDecimal.valueOf(100))
          // Range is checked on the untruncated cent value. With min 100 and max 50000, "3.5"
          // gives 350 and enables the button, while "600" gives 60000, shows the prompt and
          // disables it.
          if (value!!.compareTo(maxAmount) <= 0 && value!!.compareTo(minAmount) >= 0) {
            hidePrompt()
            setRechargeButtonEnabled(true)
          } else {
            showPrompt()
            setRechargeButtonEnabled(false)
          }
          // Fractional cents are dropped, so 12.345 becomes 1234.5 and then "1234". amount is
          // updated even when out of range, but the button then stays disabled.
          value = value!!.setScale(0, BigDecimal.ROUND_DOWN)
          amount = value.toPlainString()
        } else {
          hidePrompt()
          setRechargeButtonEnabled(false)
        }
      }

      override fun afterTextChanged(s: Editable?) {
      }
    })
  }

  /**
   * Reattaching the adapter makes the grid rebind from the current fixedAmounts.
   */
  private fun showFixedList() {
    fixedAmountListView.setAdapter(fixedListAdapter)
    fixedAmountListView.setVisibility(View.VISIBLE)
    customRechargeView.setVisibility(View.GONE)
    customEdit.clearFocus()
  }

  /**
   * Clearing the text fires the watcher's empty branch, so the button starts disabled until a
   * valid amount is typed.
   */
  private fun showCustomInput() {
    fixedAmountListView.setAdapter(null)
    customRechargeView.setVisibility(View.VISIBLE)
    fixedAmountListView.setVisibility(View.GONE)
    AndroidUtilities.showKeyboard(customEdit)
    customEdit.requestFocus()
    customEdit.setText("")
    var text: String = LocaleController.getString("RechargeEditHint", R.string.RechargeEditHint)
    text = String.format(text, minValueText, maxValueText)
    AndroidUtilities.setHintText(customEdit, text, 16)
  }

  private fun showPrompt() {
    rechargePrompt.setVisibility(View.VISIBLE)
    var data = LocaleController.getString("RechargePrompt", R.string.RechargePrompt)
    data = String.format(data, minValueText, maxValueText)
    rechargePrompt.text = data
  }

  private fun hidePrompt() {
    rechargePrompt.setVisibility(View.GONE)
  }

  /**
   * Mode 1 shows the custom field. Any other mode, or no selection, shows the fixed list. amount
   * is cleared before either pane is shown.
   */
  private fun refreshAmountView() {
    AndroidUtilities.hideKeyboard(customEdit)
    amount = ""
    if (selectedRechargeType?.mode == 1) {
      showCustomInput()
    } else {
      showFixedList()
    }
    rechargePrompt.setVisibility(View.GONE)
  }

  /**
   * The network check comes first so no loading dialog is left open. Once shown, the dialog stays
   * until a rechargeOrderCreated or rechargeOrderFailed event dismisses it. The body is
   * RechargeRequest serialized to JSON by Gson.
   */
  private fun submitRecharge() {
    if (!AndroidUtilities.isNetworkAvailable(getParentActivity())) {
      showToast(LocaleController.getString("WalletNetError", R.string.WalletNetError))
      return
    }
    showDialog(loadingDialog)
    val head = ServerTypes.HeadedData()
    head.head = 2966542353L
    val data = RechargeRequest(amount, getUserConfig().getClientUserId(), getUserConfig().getServerTime().toLong() * 1000, selectedTypeId)
    getWalletRequestManager().sendRequestWithFlags(head, Gson().toJson(data))
  }

  override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
    when (id) {
      NotificationCenter.walletInfoDidLoad -> {
        // The safe cast leaves walletInfo null for a non-WalletInfo argument, and the updates
        // below are then skipped.
        walletInfo = args[0] as? WalletInfo
        walletInfo?.let {
          applyWalletInfo(it)
          selectFirstValidType(channels)
          typeListAdapter.notifyDataSetChanged()
          refreshAmountView()
        }
      }
      // The returned URI is parsed as an intent URI. BROWSABLE is added and the explicit component
      // is cleared, so the target is resolved from the intent itself. On success the fragment
      // closes. If parsing or launching throws, the error is only printed and the screen stays
      // with the dialog dismissed.
      NotificationCenter.rechargeOrderCreated -> {
        dismissCurrentDialog()
        val result = args[0] as RechargeResult
        val uri = result.data.uri
        var intent: Intent?
        try {
          intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
          intent!!.addCategory(Intent.CATEGORY_BROWSABLE)
          intent.component = null
          getParentActivity().startActivity(intent)
          finishFragment()
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
      NotificationCenter.rechargeOrderFailed -> {
        dismissCurrentDialog()
        val result = args[0] as RechargeResult
        // The OK handler refetches account info. The new info arrives through walletInfoDidLoad,
        // which reselects a channel and resets the amount panes.
        showAlert(buildErrorMessage(result)) { _, _ ->
          getWalletRequestManager().fetchAccountInfo()
        }
      }
    }
  }

  private fun registerNotifications() {
    getNotificationCenter().addObserver(this, NotificationCenter.walletInfoDidLoad)
    getNotificationCenter().addObserver(this, NotificationCenter.rechargeOrderCreated)
    getNotificationCenter().addObserver(this, NotificationCenter.rechargeOrderFailed)
  }

  private fun unregisterNotifications() {
    getNotificationCenter().removeObserver(this, NotificationCenter.walletInfoDidLoad)
    getNotificationCenter().removeObserver(this, NotificationCenter.rechargeOrderCreated)
    getNotificationCenter().removeObserver(this, NotificationCenter.rechargeOrderFailed)
  }

  /**
   * channels is replaced before the empty check, so with no channels the grid empties and an alert
   * closes the fragment on OK. The alert shows the server notice, or a default text when the
   * notice is blank. helpUrl changes only for a non-empty faqUrl, so an earlier value otherwise
   * remains.
   */
  private fun applyWalletInfo(info: WalletInfo) {
    channels = info.channels
    if (channels.isNullOrEmpty()) {
      val notice = WalletAlerts.getNoticeText(info.notice)
      if (notice.isBlank()) {
        val default = LocaleController.getString("LoadWalletFailed", R.string.LoadWalletFailed)
        showAlert(default) { _, which -> finishFragment() }
      } else {
        showAlert(notice) { _, which -> finishFragment() }
      }
      return
    }
    if (info.faqUrl.isNotEmpty()) {
      helpUrl = ClientIdProvider.getInstance().formatRechargeHelpUrl(info.faqUrl)
    }
  }

  /**
   * Converts units to whole cents, rounding toward zero: "9.99" gives "999" and "0.005" gives "0".
   */
  private fun toCents(amount: String): String {
    return BigDecimal(amount).multiply(BigDecimal.valueOf(100)).setScale(0, BigDecimal.ROUND_DOWN).toPlainString()
  }

  /**
   * Picks the first channel with status 1. If none qualifies, the previous selectedRechargeType
   * and selectedTypeId stay as they were.
   */
  private fun selectFirstValidType(types: List<RechargeArgsData>) {
    for (type in types) {
      if (type.status == 1) {
        selectedRechargeType = type
        applyRechargeType(type)
        break
      }
    }
  }

  /**
   * fixedAmounts is cleared on every call. Mode 1 sets the bounds, for example customMoneyMax
   * "50000" gives maxValueText "500". Mode 2 turns each cent value into units, for example 1050
   * gives "10.5". Other modes leave fixedAmounts empty and the bounds unchanged. Dividing by 100
   * always gives an exact decimal, so divide never throws here.
   */
  private fun applyRechargeType(rechargeType: RechargeArgsData) {
    fixedAmounts.clear()
    selectedTypeId = rechargeType.channelId
    when (rechargeType.mode) {
      1 -> {
        maxAmount = BigDecimal(rechargeType.customMoneyMax)
        minAmount = BigDecimal(rechargeType.customMoneyMin)
        maxValueText = maxAmount.divide(BigDecimal.valueOf(100)).toString()
        minValueText = minAmount.divide(BigDecimal.valueOf(100)).toString()
      }
      2 -> {
        for (it in rechargeType.fixedMoney) {
          val money = BigDecimal(it).divide(BigDecimal.valueOf(100))
          fixedAmounts.add(money.toEngineeringString())
        }
      }
    }
  }

  /**
   * A disabled button is dimmed to 30% opacity rather than hidden.
   */
  private fun setRechargeButtonEnabled(enabled: Boolean) {
    rechargeButton.setEnabled(enabled)
    if (enabled) {
      rechargeButton.alpha = 1f
    } else {
      rechargeButton.alpha = 0.3f
    }
  }

  /**
   * The dialog cannot be cancelled, so only OK closes it and runs listener. If building or showing
   * it throws, the message is written to the log instead.
   */
  private fun showAlert(message: String, listener: DialogInterface.OnClickListener) {
    try {
      val builder = AlertDialog.Builder(getParentActivity())
      builder.setTitle(LocaleController.getString("AppName", R.string.AppName))
      builder.setMessage(message)
      builder.setPositiveButton(LocaleController.getString("Ok", R.string.OK), listener)
      val alert = builder.create()
      alert.setCancelable(false)
      alert.show()
    } catch (e: Exception) {
      e.printStackTrace()
      FileLog.w(message)
    }
  }

  /**
   * For code 35 the localized time-window text is filled with timeBegin and timeEnd. Every other
   * code is mapped by WalletAlerts.
   */
  private fun buildErrorMessage(result: RechargeResult): String {
    val code = result.code
    if (code == wrongTimeCode) {
      var default = LocaleController.getString("RechargeWrongTime", R.string.RechargeWrongTime)
      default = String.format(default, result.data.timeBegin, result.data.timeEnd)
      return default
    } else {
      return WalletAlerts.getErrorText(code)
    }
  }

  /**
   * type 0 serves the channel grid from channels, and type 1 serves the fixed-amount grid from
   * fixedAmounts. The view type mirrors this, so each adapter makes only its own cell class.
   */
  private inner class RechargeAdapter(private val context: Context, private val type: Int) : RecyclerListView.SelectionAdapter() {

    override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
      return true
    }

    /**
     * Returns null for the fixed-amount adapter. Only the channel grid's click handler calls it.
     */
    fun getItemAt(position: Int): RechargeArgsData? {
      return if (type == 0) channels[position] else null
    }

    private fun isSelectedType(data: RechargeArgsData): Boolean {
      return data.channelId == selectedTypeId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val cell = if (viewType == 0) RechargeTypeCell(context) else RechargeFixedCell(context)
      return RecyclerListView.Holder(cell)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      if (holder.itemViewType == 0) {
        val cell = holder.itemView as RechargeTypeCell
        val rechargeType = channels[position]
        // Status 0 uses the unLogoUrl image instead of the normal logo.
        val url = if (rechargeType.status == 0) rechargeType.unLogoUrl else rechargeType.logoUrl
        cell.setLogo(url)
        if (isSelectedType(rechargeType)) {
          cell.select()
        } else {
          cell.unselect()
        }
      } else {
        val cell = holder.itemView as RechargeFixedCell
        // The count comes from fixedMoney, but fixedAmounts is filled only for mode 2. This guard
        // keeps a non-mode-2 channel that has fixedMoney from indexing an empty list.
        if (fixedAmounts.isNotEmpty()) {
          cell.setAmount(fixedAmounts[position])
        }
      }
    }

    override fun getItemCount(): Int {
      return if (type == 0) {
        channels.size
      } else if (selectedRechargeType?.fixedMoney.isNullOrEmpty()) {
        0
      } else {
        selectedRechargeType!!.fixedMoney.size
      }
    }

    override fun getItemViewType(position: Int): Int {
      return if (type == 0) 0 else 1
    }
  }

  /**
   * Gives each fixed-amount cell 10dp on both sides and 16dp below, with no top gap.
   */
  private class RechargeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
      val start = AndroidUtilities.dp(10f)
      outRect.left = start
      outRect.right = start
      val bottom = AndroidUtilities.dp(16f)
      outRect.bottom = bottom
      outRect.top = 0
    }
  }

  /**
   * Adjust-resize lets the keyboard shrink the layout so the custom field stays visible. The
   * portrait lock set here is released in onPause.
   */
  override fun onFragmentResume() {
    super.onFragmentResume()
    AndroidUtilities.requestAdjustResize(getParentActivity())
    getParentActivity()!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
  }
}
