package org.normebex.ui.wallet.viewModel

import android.text.InputFilter
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.tatotalk.app.databinding.BuyCoinBinding
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.common.RecyclerListView
import org.normebex.ui.wallet.BaseWalletFragment
import org.normebex.ui.wallet.RecordFragment
import org.normebex.ui.wallet.model.CoinInfo

/**
 * Buying coins: the coin chosen from the coins that can be bought, and the amount. Buying is
 * possible (observeBuyEnabled) once a coin is chosen and the amount is above 0.
 */
class BuyCoinViewModel(val fragment: BaseWalletFragment, val binding: BuyCoinBinding) {

    /** The amount typed. */
    class AmountState {
        private var amount = ""

        fun getAmount(): String = amount

        fun setAmount(amount: String) {
            this.amount = amount
        }
    }

    private val amountState = AmountState()
    private var coins: List<CoinInfo.SupportSymbol> = emptyList()
    private var coinType = ""
    private var buyEnabledObserver: ((Array<out Any?>?) -> Unit)? = null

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
            chip.setTextColor(Theme.getColor(if (coin == coinType) Theme.key_accentColor else Theme.key_primaryText))
            chip.setOnClickListener {
                coinType = coin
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
                amountState.setAmount(s?.toString() ?: "")
                update()
            }
        })
    }

    fun getAmountState(): AmountState = amountState

    fun getAdapter(): RecyclerView.Adapter<*> = adapter

    /** Amounts of at most 12 characters. */
    fun getAmountFilters(): Array<InputFilter> = arrayOf(InputFilter.LengthFilter(12))

    fun loadCoins(list: List<CoinInfo.SupportSymbol>?, coinType: String) {
        coins = list ?: emptyList()
        this.coinType = if (coins.any { it.coin_type == coinType }) coinType else coins.firstOrNull()?.coin_type ?: ""
        adapter.notifyDataSetChanged()
        update()
    }

    fun observeBuyEnabled(observer: (Array<out Any?>?) -> Unit) {
        buyEnabledObserver = observer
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
        buyEnabledObserver?.invoke(arrayOf(coinType.isNotEmpty() && amount != null && amount.signum() > 0))
    }
}
