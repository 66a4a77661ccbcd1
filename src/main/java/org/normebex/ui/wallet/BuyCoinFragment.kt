/*
 * Builds the buy-coin screen by inflating a data-bound layout, handing it to a BuyCoinViewModel,
 * and wiring the toolbar, input filters and watchers so user edits reach that view model.
 * onCreateView must set up the views before loading coins, because the view model is created there
 * and every later step reads it. Coin loading first reads WalletManager's cached list and fetches
 * it once if it is empty. A delayed subscription then forwards the buy-enabled signal to the view
 * model. A notes dialog overlays the pay info, and both back paths close the dialog before closing
 * the screen.
 */
package org.normebex.ui.wallet

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import io.tatotalk.app.R
import io.tatotalk.app.databinding.BuyCoinBinding

import kotlinx.coroutines.cancel
import kotlinx.coroutines.MainScope

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.moveCursorToEnd
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.wallet.model.WalletManager
import org.normebex.ui.wallet.view.createButtonDrawable
import org.normebex.ui.wallet.viewModel.BuyCoinViewModel

class BuyCoinFragment : BaseWalletFragment() {
    private lateinit var binding: BuyCoinBinding
    private lateinit var viewModel: BuyCoinViewModel
    private var context: Context? = null
    /**
     * Read from the arguments, empty when none was passed, and handed to loadCoins along with the
     * coin list.
     */
    private var coinType = ""
    /**
     * Starts true and is cleared by the fetch callback, so refreshCoinState requests the coin list
     * at most once and then shows the no-support message if the list is still empty.
     */
    private var supportsBuy = true

    private fun scheduleRefresh() {
        val fragment = this
        // Subscribes 300 ms later on the UI thread rather than at once; by then setupViews has
        // already assigned viewModel.
        AndroidUtilities.runOnUIThread({ subscribeToState(fragment) }, 300L)
    }

    private fun subscribeToState(fragment: BuyCoinFragment) {
        fragment.viewModel.observeBuyEnabled { args -> onBuyEnabledChanged(fragment, args) }
    }

    private fun onBuyEnabledChanged(fragment: BuyCoinFragment, args: Array<out Any?>?) {
        if (args != null && args.isNotEmpty()) {
            // Only the first argument is read, cast as a Boolean; a false value does nothing.
            val isBuyEnabled = args[0] as Boolean
            if (isBuyEnabled) {
                val vm = fragment.viewModel
                vm.onBuyEnabled()
            }
        }
    }

    override fun onAnimationStateChanged(enter: Boolean, fullOpen: Boolean) {
    }

    override fun onCreateView(ctx: Context): View {
        context = ctx
        setupToolbar()
        setupViews(ctx)
        // Must follow setupViews, because viewModel is lateinit and is assigned there, so calling
        // this earlier would throw.
        refreshCoinState()
        scheduleRefresh()
        return fragmentView
    }

    override fun onDestroy() {
        super.onDestroy()
        MainScope().cancel()
    }

    override fun onPause() {
        viewModel.onPause()
        super.onPause()
    }

    override fun onBackPressed(): Boolean {
        return if (binding.dialog.visibility == View.VISIBLE) {
            // While the dialog is showing, hide it instead of closing the fragment
            binding.dialog.visibility = View.GONE
            binding.payInfo.visibility = View.VISIBLE
            false
        } else {
            super.onBackPressed()
        }
    }

    override fun readArguments(): Boolean {
        coinType = arguments.getString("coinType", "")
        return true
    }

    private fun setupToolbar() {
        val titleText = LocaleController.getString("BuyCoinTitle", R.string.BuyCoinTitle)
        actionBar.setTitle(titleText)
        val backIcon = R.drawable.ic_ab_back
        actionBar.setBackButtonImage(backIcon)
        actionBar.setOverlay()
        actionBar.setBackgroundColor(Theme.getColor("key_walletBg"))
        val menu = actionBar.createMenu()
        val orderLabel = LocaleController.getString("Order", R.string.Order)
        menu.addItem(1, orderLabel)
        actionBar.actionBarMenuOnItemClick = object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(itemId: Int) {
                when (itemId) {
                    -1 -> {
                        // The back item (-1) takes the same path as onBackPressed: an open notes
                        // dialog is hidden first, and only a later press finishes the fragment.
                        val isDialogVisible = binding.dialog.visibility == View.VISIBLE
                        if (!isDialogVisible) {
                            finishFragment()
                        } else {
                            binding.dialog.visibility = View.GONE
                            binding.payInfo.visibility = View.VISIBLE
                        }
                    }
                    // 1 is the id given to the Order item added above.
                    1 -> viewModel.onOrder()
                    else -> {}
                }
            }
        }
    }

    private fun refreshCoinState() {
        var coins = WalletManager.getCoinList()
        if (coins == null) {
            coins = emptyList()
        }
        if (coins.isEmpty()) {
            if (supportsBuy) {
                // On the callback the flag is cleared and refreshCoinState runs again; that second
                // pass either loads the coins or shows the no-support message.
                WalletManager.requestCoinList(
                    currentAccount,
                    { supportsBuy = false; onCoinRefreshed(this) },
                    {},
                    {},
                    {}
                )
            } else {
                val errorMsg = LocaleController.getString("NoCoinSupportBuy", R.string.NoCoinSupportBuy)
                showNoSupport(errorMsg)
            }
        } else {
            val coinList = WalletManager.getCoinList()
            viewModel.loadCoins(coinList, coinType)
        }
    }

    private fun onCoinRefreshed(fragment: BuyCoinFragment) { fragment.refreshCoinState() }

    private fun setupViews(ctx: Context) {
        val inflater = LayoutInflater.from(ctx)
        val binding = DataBindingUtil.inflate<BuyCoinBinding>(inflater, R.layout.activity_buy_coin, null, true)
        this.binding = binding
        fragmentView = binding.root
        val theme = ThemeColors()
        binding.themeColors = theme
        // The view model receives both this fragment and the binding, so it can only be built
        // after binding is assigned.
        viewModel = BuyCoinViewModel(this, binding)
        binding.viewModel = viewModel
        val filters = viewModel.getAmountFilters()
        binding.amountInputView.filters = filters
        val watcher = object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(s: Editable?) {
                // Example: "007" becomes "7" and "00.5" becomes ".5", while "0.5" and a lone "0"
                // are left alone.
                if (s != null && s.length > 1) {
                    val first = s[0]
                    if (first == '0' && !s.startsWith("0.")) {
                        val trimmed = s.trimStart('0')
                        // setText fires this watcher again, but the trimmed text no longer starts
                        // with '0' (or is empty), so the loop ends.
                        binding.amountInputView.setText(trimmed)
                        binding.amountInputView.moveCursorToEnd()
                    }
                }
            }
        }
        binding.amountInputView.addTextChangedListener(watcher)
        binding.infoText.movementMethod = ScrollingMovementMethod.getInstance()
        // Filters run in array order, first the byte limit and then the leading-space rule.
        binding.dialogEditor.filters = arrayOf(MaxBytesInputFilter(), LeadingNonSpaceInputFilter())
        binding.dialogEditor.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(s: Editable?) {
                // Only when the notes text begins with a space is its trimmed form written into
                // the amount state.
                if (s != null && s.startsWith(" ")) {
                    val trimmed = s.trim()
                    viewModel.getAmountState().setAmount(trimmed.toString())
                }
            }
        })
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and reverseLayout is false.
        val layoutParams = LinearLayoutManager(ctx, 0, false)
        val reversed = layoutParams
        binding.orderList.setLayoutManager(reversed)
        val adapter = viewModel.getAdapter()
        binding.orderList.setAdapter(adapter)
        // Checked once during setup; the notes editor is enabled only if the amount state is empty
        // at that moment.
        val shouldEnableNotes = viewModel.getAmountState().getAmount() == ""
        binding.dialogEditor.setEnabled(shouldEnableNotes)
    }

    private fun focusAmountInput() {
        binding.amountInputView.requestFocus()
        val textView = binding.amountInputView
        // Puts the cursor after any existing text before the keyboard opens.
        textView.moveCursorToEnd()
        AndroidUtilities.showKeyboard(binding.amountInputView)
    }

    /**
     * Every value is resolved once, when the instance is created, and exposed to the layout
     * through binding.themeColors.
     */
    inner class ThemeColors {
        val mainTextColor = Theme.getColor("key_buy_coin_main_text")
        val hintTextColor = Theme.getColor("key_buy_coin_hint_text")
        val checkedButtonBg = createButtonDrawable(Theme.getColor("key_buy_coin_checked_button_bg"))
        /**
         * The first matching state wins: enabled buttons get the checked text color and disabled
         * ones the unchecked color.
         */
        val buttonTextColors = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            ),
            intArrayOf(
                Theme.getColor("key_buy_coin_button_checked_text"),
                Theme.getColor("key_buy_coin_button_unchecked_text")
            )
        )
        val dividerColor = Theme.getColor("key_wallet_divider")
        val notesLabel = LocaleController.getString("TradingNotesLabel", R.string.TradingNotesLabel)
        val cardBackground = Theme.getColor("key_wallet_card_bg")
    }
}
