/*
 * Builds a screen where the user picks a coin and enters a minimum and maximum reward for one
 * channel message, then sends that choice to the server. When the view is created it asks the
 * server for the coin settings of the message (JSON in a `CaptchaAnswer`), preselects the first
 * coin and builds a bottom-sheet picker from the list. A shared text watcher reparses both amount
 * fields on every edit and runs `validateAmounts`, which either shows an error and disables the
 * confirm button or hides the error and enables it. Confirm serialises the coin type and both
 * amounts as `RewardData` JSON and closes the screen once the request succeeds.
 */
package org.normebex.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import messenger.app.main.resources.R
import org.normebex.messenger.AmountInputFilter
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.AwardConfig
import org.normebex.messenger.AwardConfig.AwardCoinConfig
import org.normebex.messenger.FileLog
import org.normebex.messenger.LocaleController
import org.normebex.messenger.RewardData
import org.normebex.tgnet.AuthTypes
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.BottomSheet
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.Cells.TextInputCell
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.dialog.ProgressDialog
import org.normebex.ui.moment.util.RxSchedulers

/**
 * `readArguments` must run before `createView`, because the `peer` fields are filled there from
 * `chatId` and `accessHash`.
 */
class SetRewardActivity : BaseFragment() {

    private lateinit var context: Context
    private lateinit var currencyItem: TextInputCell
    private lateinit var minItem: TextInputCell
    private lateinit var maxItem: TextInputCell
    private lateinit var confirmButton: Button
    private lateinit var errorView: TextView
    /**
     * Stays null until the coin settings load and contain at least one coin, so a currency click
     * before then passes null to `showDialog`.
     */
    private var coinPickerDialog: BottomSheet.AlertDialogBuilder? = null

    /**
     * Set only by the text watcher, from the field text, with 0.00 for empty or unparsable input.
     * `onCoinSelected` and `submitReward` read these cached values instead of reparsing the
     * fields.
     */
    private var minAmount: Double = 0.00
    private var maxAmount: Double = 0.00
    private lateinit var progressDialog: ProgressDialog

    /**
     * Set to the first coin once the settings load, then replaced by each picker choice. It
     * supplies the limits and decimal places used for filtering and checking.
     */
    private var selectedCoin: AwardCoinConfig? = null

    private var chatId: Int = -1
    private var accessHash: Long = -1
    private var messageId: Int = -1
    /**
     * Shared by both requests as the target channel, built from the `chatID` and `accessHash`
     * arguments.
     */
    private var peer = TLRPC.InputChannel2()


    /**
     * Returns false when `chatID` or `messageId` is absent, since both default to -1. `accessHash`
     * is not checked and may stay -1.
     */
    override fun readArguments(): Boolean {
        chatId = arguments.getInt("chatID", -1)
        accessHash = arguments.getLong("accessHash", -1)
        messageId = arguments.getInt("messageId", -1)
        if (chatId == -1 || messageId == -1) {
            return false
        }
        return true
    }

    override fun createView(context: Context): View {
        this.context = context
        actionBar.setTitle(
            LocaleController.getString(
                "setReward", R.string.set_reward
            )
        )
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                finishFragment()
            }
        })

        progressDialog = ProgressDialog(context)

        peer.channel_id = chatId
        peer.access_hash = accessHash

        fragmentView = LinearLayout(context).apply {
            setBackgroundColor(Theme.getColor("key_setRewardBg"))
            // consumes clicks on the background
            setOnClickListener { }
            orientation = LinearLayout.VERTICAL


            // Hidden by default, and shown with a message by `showError` whenever validation
            // fails.
            errorView = TextView(context).apply {
                textSize = AndroidUtilities.dpf(5f)
                setTextColor(
                    Theme.getColor("key_setRewardErrorContent")
                )
                setBackgroundColor(
                    Theme.getColor("key_setRewardErrorBg")
                )
                gravity = Gravity.CENTER
                visibility = View.GONE
            }
            addView(
                errorView,
                LayoutHelper.createLinear(
                    -1,
                    33
                )
            )

            // Not editable; tapping it opens the coin picker. Its value is empty until
            // `refreshInputFilters` writes the selected coin type.
            currencyItem = TextInputCell(context).apply {
                setOnClickListener(this@SetRewardActivity::onCurrencyClick)
                setupView()
                setTextColor(
                    Theme.getColor("key_setRewardCurrency")
                )
                setSelectMode(true)
                setTitleAndValue(
                    LocaleController.getString("Currency", R.string.reward_currency),
                    ""
                )
                // `mutate` gives this drawable its own state, so the colour filter does not tint
                // other users of the same arrow resource.
                val arrow = context.resources.getDrawable(
                    R.drawable.btn_arrow_r
                ).mutate()
                arrow.setColorFilter(
                    Theme.getColor("key_setRewardCurrency"),
                    PorterDuff.Mode.SRC_IN
                )
                setRightDrawable(arrow)
            }
            addView(
                currencyItem,
                LayoutHelper.createLinear(
                    -1,
                    44,
                )
            )

            val textChangeWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                    val m1 = minItem.inputContent
                    minAmount = if (m1.isNullOrEmpty()) {
                        0.00
                    } else {
                        m1.toDoubleOrNull() ?: 0.00
                    }
                    val m2 = maxItem.inputContent
                    maxAmount = if (m2.isNullOrEmpty()) {
                        0.00
                    } else {
                        m2.toDoubleOrNull() ?: 0.00
                    }
                    validateAmounts(minAmount, maxAmount)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            }

            minItem = TextInputCell(context).apply {
                setupView()
                enableInput()
                setTitleAndValue(
                    LocaleController.getString("min", R.string.reward_min),
                    ""
                )
                // Replaced by the coin's `minValue` once a coin is selected.
                setHint("0.00")
                addTextChangedListener(textChangeWatcher)
            }
            addView(
                minItem,
                LayoutHelper.createLinear(
                    -1,
                    44,
                    0f,
                    12.5f,
                    0f,
                    0f
                )
            )

            maxItem = TextInputCell(context).apply {
                setupView()
                enableInput()
                setTitleAndValue(
                    LocaleController.getString("max", R.string.reward_max),
                    ""
                )
                setHint("0.00")
                addTextChangedListener(textChangeWatcher)
            }
            addView(
                maxItem,
                LayoutHelper.createLinear(
                    -1,
                    44,
                    0f,
                    12.5f,
                    0f,
                    0f
                )
            )

            // Starts disabled, and `hideError` is the only thing that enables it, after every
            // check passes.
            confirmButton = Button(context).apply {
                isEnabled = false
                setBackgroundResource(
                    if (Theme.isCurrentThemeDark()) R.drawable.award_btn_disable_dark else R.drawable.award_btn_disable
                )
                setTextColor(Color.parseColor("#ffffff"))
                gravity = Gravity.CENTER
                text = LocaleController.getString("confirm", R.string.OK)
                textSize = AndroidUtilities.dpf(6f)
                setOnClickListener(this@SetRewardActivity::onConfirmClick)
            }
            addView(
                confirmButton,
                LayoutHelper.createLinear(
                    -1,
                    44,
                    20f,
                    35f,
                    20f,
                    0f
                )
            )
        }

        // Called after every view exists, because the success path writes to the input cells
        // through `refreshInputFilters`.
        loadCoinConfig()

        return fragmentView
    }

    /**
     * Fetches the coin settings for `messageId` in `peer`, showing the progress dialog for as long
     * as the subscription lives. Any failure is only logged, so the picker is never built.
     */
    @SuppressLint("CheckResult")
    private fun loadCoinConfig() {
        val config = AuthTypes.PeerConfigRequestFour()
        config.id = messageId
        config.peer = peer
        // An empty `CaptchaAnswer` is sent in the config slot; the reply is expected to be another
        // `CaptchaAnswer` whose `data` holds JSON.
        config.config = TLRPC.CaptchaAnswer()

        getConnectionsManager()
            .sendRequestRx(config)
            .map { response ->
                if (response !is TLRPC.CaptchaAnswer) {
                    // Any other response type ends the chain in the error handler and is only
                    // logged.
                    throw Exception("Illegal Return Type.")
                }
                val gson = GsonBuilder().create()
                gson.fromJson(
                    response.data,
                    AwardConfig::class.java
                )
            }
            .compose(RxSchedulers.applySchedulers())
            .map {
                // An empty coin list is turned into an error here, which guarantees that
                // `showCoinPickerFor` can safely take element 0.
                if (it.coinList.isEmpty()) {
                    throw Exception("There is no enabled coin type.")
                }
                it
            }
            .doOnSubscribe {
                progressDialog.show()
            }
            .doFinally {
                progressDialog.dismiss()
            }
            .subscribe({
                FileLog.d(it.toString())
                showCoinPickerFor(it.coinList)
            }, {
                FileLog.e(it)
            })
    }

    /**
     * Sends the chosen coin and amounts for the same message and peer, and closes the screen only
     * on success; errors are logged and the screen stays open.
     */
    @SuppressLint("CheckResult")
    private fun submitReward() {
        if (selectedCoin == null) {
            showMessage("You must select a coin type")
            return
        }

        val config = AuthTypes.PeerConfigRequestOne()
        config.id = messageId
        config.peer = peer

        val answer = TLRPC.CaptchaAnswer()
        val gson = Gson()
        // The amounts go in as the values cached by the text watcher, not as freshly read field
        // text.
        answer.data =
            gson.toJson(
                RewardData(
                    selectedCoin!!.cointype,
                    maxAmount,
                    minAmount
                )
            )
        config.config = answer

        getConnectionsManager().sendRequestRx(config)
            .compose(RxSchedulers.applySchedulers())
            .doOnSubscribe {
                progressDialog.show()
            }
            .doFinally {
                progressDialog.dismiss()
            }
            .subscribe({
                FileLog.d(it.toString())
                finishFragment()
            }, {
                FileLog.e(it)
            })
    }

    /**
     * `create` is called on each click, building a new dialog from the stored builder.
     */
    private fun onCurrencyClick(view: View) {
        showDialog(coinPickerDialog?.create())
    }

    private fun onConfirmClick(view: View) {
        submitReward()
    }

    /**
     * Each call replaces the builder and its list, with one centred row per coin in server order,
     * each showing its coin type.
     */
    private fun showCoinPickerFor(coinList: ArrayList<AwardCoinConfig>) {
        // The first coin is preselected, so the filters, hints and currency value are set before
        // the user opens the picker.
        selectedCoin = coinList[0]
        refreshInputFilters()

        coinPickerDialog =
            BottomSheet.AlertDialogBuilder(context, false)
        val listLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        coinList.forEach { coin ->
            listLayout.addView(TextView(context).apply {
                textSize = AndroidUtilities.dpf(5f)
                gravity = Gravity.CENTER
                text = coin.cointype
                setTextColor(
                    Theme.getColor("moment_itemContentText")
                )
                // Each row captures its own coin, so a tap selects exactly the coin shown.
                setOnClickListener{
                    onCoinSelected(coin, it)
                }
            },
                LayoutHelper.createLinear(
                    -1,
                    45
                )
            )
        }
        coinPickerDialog?.setCustomView(listLayout)
    }

    /**
     * Amounts are checked again against the new coin's limits without reading the fields, then the
     * picker is closed.
     */
    private fun onCoinSelected(coin: AwardCoinConfig, view: View) {
        selectedCoin = coin
        refreshInputFilters()
        validateAmounts(minAmount, maxAmount)
        dismissCurrentDialog()
    }

    /**
     * Does nothing while no coin is selected. Otherwise it sets each amount field to accept the
     * coin's number of `decimals`, shows the coin type and uses its limits as hints.
     */
    private fun refreshInputFilters() {
        selectedCoin?.run {
            minItem.setFilters(
                arrayOf(
                    AmountInputFilter().setDecimals(decimals)
                )
            )
            maxItem.setFilters(
                arrayOf(
                    AmountInputFilter().setDecimals(decimals)
                )
            )
            currencyItem.setTitleAndValue(
                LocaleController.getString("Currency", R.string.reward_currency),
                this.cointype
            )
            minItem.setHint(minValue)
            maxItem.setHint(maxValue)
        }
    }

    /**
     * The first matching case wins. For a coin with limits "1" and "100": min 0.5 gives too small;
     * min 5 with max 200 gives too large; min 50 with max 10 gives min above max; min 5 with max
     * 50 hides the error.
     */
    private fun validateAmounts(minAmount: Double, maxAmount: Double) {
        if (selectedCoin != null) {
            when {
                minAmount < selectedCoin!!.minValue.toDouble() -> {
                    showError(
                        LocaleController.getString(
                            "tooSmall", R.string.reward_error_too_small
                        )
                    )
                }
                maxAmount > selectedCoin!!.maxValue.toDouble() -> {
                    showError(
                        LocaleController.getString(
                            "tooLarge", R.string.reward_error_too_large
                        )
                    )
                }
                minAmount > maxAmount -> {
                    showError(
                        LocaleController.getString(
                            "min>max", R.string.reward_error_min_bigger_than_max
                        )
                    )
                }
                maxAmount < minAmount -> {
                    showError(
                        LocaleController.getString(
                            "max<min", R.string.reward_error_max_bigger_than_min
                        )
                    )
                }
                // Reached only after the limit checks pass, so a zero here means a coin whose
                // minimum allows zero.
                minAmount == 0.00 || maxAmount == 0.00 -> {
                    showError(
                        LocaleController.getString(
                            "cantbe0", R.string.reward_error_amount_cant_be_0
                        )
                    )
                }
                else -> {
                    hideError()
                }
            }
        } else {
            // Every amount check is skipped until a coin is chosen.
            showError(
                LocaleController.getString(
                    "select", R.string.reward_error_select_coin
                )
            )
        }
    }

    /**
     * Passing true to `setConfirmEnabled` leaves the confirm button disabled while an error is on
     * screen.
     */
    private fun showError(content: String) {
        errorView.visibility = View.VISIBLE
        errorView.text = content
        setConfirmEnabled(true)
    }

    /**
     * This is the only path that enables confirm.
     */
    private fun hideError() {
        errorView.visibility = View.GONE
        setConfirmEnabled(false)
    }

    /**
     * The argument is true when the button should be off: the button's enabled state is its
     * negation, and the background is the disabled or normal drawable for the current theme.
     */
    private fun setConfirmEnabled(enabled: Boolean) {
        confirmButton.isEnabled = !enabled

        // Black text is used only when the button ends up enabled under a dark theme; every other
        // case uses white.
        val textColor = if (enabled || (!enabled && !Theme.isCurrentThemeDark())) "#ffffff" else "#000000"
        val background = if(Theme.isCurrentThemeDark()) {
            if(enabled) R.drawable.award_btn_disable_dark else R.drawable.award_btn_normal_dark
        } else {
            if(enabled) R.drawable.award_btn_disable else R.drawable.award_btn_normal
        }
        confirmButton.setTextColor(Color.parseColor(textColor))
        confirmButton.setBackgroundResource(background)
    }
}
