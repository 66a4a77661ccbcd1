/*
 * Drives the buy-coins screen through its binding. Coins arrive through loadCoins and show as
 * chips, and the typed amount goes into AmountState; each chip tap or text change reruns update,
 * which sets buyEnabled and reports it to the observer. The buy button reveals the dialog. The pay
 * button loads the account info when it is missing, then offers the open recharge channels;
 * choosing one sends an order and waits for rechargeOrderCreated or rechargeOrderFailed. On
 * success the order's uri is started as an intent.
 */
package org.normebex.ui.wallet.viewModel

import android.content.Intent
import android.text.InputFilter
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import io.tatotalk.app.R
import io.tatotalk.app.databinding.BuyCoinBinding
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.RechargeRequest
import org.normebex.messenger.RechargeResult
import org.normebex.messenger.WalletInfo
import org.normebex.tgnet.ServerTypes
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.common.RecyclerListView
import org.normebex.ui.wallet.BaseWalletFragment
import org.normebex.ui.wallet.RecordFragment
import org.normebex.ui.wallet.adapter.PayTypeGroup
import org.normebex.ui.wallet.adapter.PayTypeItem
import org.normebex.ui.wallet.model.CoinInfo
import org.normebex.messenger.wallet.WalletUtils
import org.normebex.ui.wallet.view.BuyCoinPayTypeSelectBottomDialog

/**
 * Buying coins: the coin chosen from the coins that can be bought, and the amount. Buying is
 * possible (observeBuyEnabled) once a coin is chosen and the amount is above 0; the pay step then
 * picks a recharge channel as the pay type and places an order for the amount of the coin, whose
 * payment goes to the system as a recharge's does.
 */
class BuyCoinViewModel(val fragment: BaseWalletFragment, val binding: BuyCoinBinding) : NotificationCenter.NotificationCenterDelegate {

    /** The amount typed. */
    class AmountState {
        /**
         * Raw text as typed, unchecked here; update parses it.
         */
        private var amount = ""

        fun getAmount(): String = amount

        fun setAmount(amount: String) {
            this.amount = amount
        }
    }

    private val amountState = AmountState()
    private var coins: List<CoinInfo.SupportSymbol> = emptyList()
    /**
     * An empty value means no coin is chosen, which keeps buying disabled.
     */
    private var coinType = ""
    /**
     * Gets arrayOf(buyEnabled) on every update.
     */
    private var buyEnabledObserver: ((Array<out Any?>?) -> Unit)? = null
    private var buyEnabled = false

    private val adapter = object : RecyclerListView.SelectionAdapter() {
        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean = true

        override fun getItemCount(): Int = coins.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val chip = TextView(parent.context)
            chip.gravity = Gravity.CENTER
            chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            chip.setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(10f), AndroidUtilities.dp(16f), AndroidUtilities.dp(10f))
            return RecyclerListView.Holder(chip)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val coin = coins[position].coin_type
            val chip = holder.itemView as TextView
            chip.text = coin
            // The accent colour marks the chosen coin.
            chip.setTextColor(Theme.getColor(if (coin == coinType) Theme.key_accentColor else Theme.key_primaryText))
            chip.setOnClickListener {
                coinType = coin
                // Rebinds every chip so only the new choice keeps the accent, then recomputes
                // buyEnabled with the new coin.
                notifyDataSetChanged()
                update()
            }
        }
    }

    init {
        binding.amountInputView.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                // A null text becomes "", which doesn't parse, so buying turns off.
                amountState.setAmount(s?.toString() ?: "")
                update()
            }
        })
        binding.buyButton.setOnClickListener {
            // Acts only while the last update found a coin and an amount above 0.
            if (buyEnabled) {
                binding.payInfo.visibility = View.GONE
                binding.dialog.visibility = View.VISIBLE
            }
        }
        // Reads the account info on each tap; when it is null, showPayTypes takes the loading
        // path.
        binding.payButton.setOnClickListener { showPayTypes(fragment.walletRequestManager.getAccountInfo()) }
    }

    /** The pay types: the recharge centre's open channels, loaded first when none are known yet. */
    private fun showPayTypes(info: WalletInfo?) {
        if (info == null) {
            // didReceivedNotification calls showPayTypes again with the loaded info, so the sheet
            // appears once loading ends.
            fragment.notificationCenter.addObserver(this, NotificationCenter.walletInfoDidLoad)
            fragment.walletRequestManager.fetchAccountInfo()
            return
        }
        // Only channels with status 1 are offered; the items keep their order, so a checked item's
        // index also indexes channels.
        val channels = info.channels.filter { it.status == 1 }
        // One group, headed by the recharge centre label, with an item per channel code.
        val group = PayTypeGroup(PayTypeItem(LocaleController.getString("RechargeCenter", R.string.RechargeCenter)), channels.map { PayTypeItem(it.channelCode) })
        val sheet = BuyCoinPayTypeSelectBottomDialog(fragment.parentActivity, 0, mapOf(group.item.id to group))
        sheet.listener = BuyCoinPayTypeSelectBottomDialog.SelectionListener { types ->
            val channel = channels[types.indexOfFirst { it.isChecked }]
            // Both outcomes are registered before sending, so the reply is caught either way.
            fragment.notificationCenter.addObserver(this, NotificationCenter.rechargeOrderCreated)
            fragment.notificationCenter.addObserver(this, NotificationCenter.rechargeOrderFailed)
            val head = ServerTypes.HeadedData()
            head.head = 2966542353L
            // Server time is scaled from seconds to milliseconds, e.g. 5 becomes 5000; the typed
            // amount goes as text with the chosen coin type.
            val order = RechargeRequest(amountState.getAmount(), fragment.userConfig.getClientUserId(), fragment.userConfig.getServerTime().toLong() * 1000, channel.channelId, coinType)
            fragment.walletRequestManager.sendRequestWithFlags(head, Gson().toJson(order))
        }
        fragment.showDialog(sheet)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // Each observer is one-shot: it is removed for the id the notification arrived on.
        fragment.notificationCenter.removeObserver(this, id)
        if (id == NotificationCenter.walletInfoDidLoad) {
            // The loaded info is not null, so this call shows the sheet.
            showPayTypes(args[0] as WalletInfo)
            return
        }
        // Also drops the other outcome's observer, so a later reply of the other kind is not
        // handled.
        fragment.notificationCenter.removeObserver(this, if (id == NotificationCenter.rechargeOrderCreated) NotificationCenter.rechargeOrderFailed else NotificationCenter.rechargeOrderCreated)
        val result = args[0] as RechargeResult
        if (id == NotificationCenter.rechargeOrderFailed) {
            // The message comes from the result code; the dialog stays shown.
            fragment.showErrorDialog(WalletUtils.getErrorMessage(result.code)) {}
            return
        }
        // On success the dialog gives way to the pay info again.
        binding.dialog.visibility = View.GONE
        binding.payInfo.visibility = View.VISIBLE
        // As a recharge's: the order's payment page opens in the app that takes its uri.
        try {
            val intent = Intent.parseUri(result.data.uri, Intent.URI_INTENT_SCHEME)
            // BROWSABLE with no component makes the uri resolve as a link does, not to a component
            // it names.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            fragment.parentActivity.startActivity(intent)
        } catch (e: Exception) {
            // A bad uri or no matching app is only logged; the screen stays on the pay info.
            e.printStackTrace()
        }
    }

    fun getAmountState(): AmountState = amountState

    fun getAdapter(): RecyclerView.Adapter<*> = adapter

    /** Amounts of at most 12 characters. */
    fun getAmountFilters(): Array<InputFilter> = arrayOf(InputFilter.LengthFilter(12))

    fun loadCoins(list: List<CoinInfo.SupportSymbol>?, coinType: String) {
        coins = list ?: emptyList()
        // Keeps the requested coin when it is in the list, else takes the first, else "" for an
        // empty list; e.g. coins A and B with "C" requested choose A.
        this.coinType = if (coins.any { it.coin_type == coinType }) coinType else coins.firstOrNull()?.coin_type ?: ""
        adapter.notifyDataSetChanged()
        update()
    }

    fun observeBuyEnabled(observer: (Array<out Any?>?) -> Unit) {
        buyEnabledObserver = observer
        // Runs at once, so the observer gets the current state without waiting for input.
        update()
    }

    /** Buying became possible: the info line shows what would be bought. */
    fun onBuyEnabled() {
        binding.infoText.text = amountState.getAmount() + " " + coinType
    }

    /** The order list: the wallet's records. */
    fun onOrder() {
        fragment.presentFragment(RecordFragment())
    }

    fun onPause() {
        AndroidUtilities.hideKeyboard(binding.amountInputView)
    }

    private fun update() {
        val amount = amountState.getAmount().toBigDecimalOrNull()
        // E.g. "1.5" with a coin enables buying; "0", "-2", "" or "abc" disable it.
        buyEnabled = coinType.isNotEmpty() && amount != null && amount.signum() > 0
        buyEnabledObserver?.invoke(arrayOf(buyEnabled))
    }
}
