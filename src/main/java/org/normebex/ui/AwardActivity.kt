/*
 * Lets the user choose an award amount for a channel message in the configured coin and then
 * request a payment link for it. `readArguments` takes the chat, hash and message ids and an
 * optional ready-made `AwardConfig`, and `createView` binds the views and either uses that config
 * or fetches one with `loadAwardConfig`. Each edit of the amount field updates `amount` and runs
 * `validateAmount`, which shows an error or a USD estimate and enables or disables the button.
 * Tapping the button runs `submitAward`, which sends the amount and coin and opens
 * `VirtualCurrencyActivity` with the returned URL.
 */
package org.normebex.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.messenger.client.res.R
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.math.BigDecimal
import org.normebex.messenger.AmountInputFilter
import org.normebex.messenger.AwardConfig
import org.normebex.messenger.AwardPayLink
import org.normebex.messenger.AwardPayLinkParams
import org.normebex.messenger.FileLog
import org.normebex.messenger.LocaleController
import org.normebex.messenger.setGone
import org.normebex.messenger.setVisible
import org.normebex.tgnet.AuthTypes
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.BackupImageView
import org.normebex.ui.components.dialog.ProgressDialog
import org.normebex.ui.moment.util.RxSchedulers

/**
 * The bundle is read only in `readArguments`; its keys are "chatID", "accessHash", "messageId" and
 * "coinConfigs".
 */
class AwardActivity(val args: Bundle) : BaseFragment() {

    /**
     * -1 marks a missing id; `readArguments` rejects the fragment when `chatId` or `messageId` is
     * still -1, but `accessHash` is not checked.
     */
    private var chatId = -1
    private var accessHash: Long = -1
    private var messageId = -1
    /**
     * Filled from `chatId` and `accessHash` in `createView` and reused by both the config request
     * and the submit request.
     */
    private var peer = TLRPC.InputChannel2()
    private var loadingDialog: ProgressDialog? = null

    // UI 控件
    private var coinTypeView: TextView? = null
    private var coinNameView: TextView? = null
    private var usdView: TextView? = null
    private var amountHintView: TextView? = null
    private var amountSuffixView: TextView? = null
    private var amountInput: EditText? = null
    private var coinIconView: BackupImageView? = null
    private var awardButton: Button? = null
    private var errorTextView: TextView? = null

    // 数据字段
    private var awardConfig: AwardConfig? = null
    /**
     * Holds the last entry of `coinList` whose `cointype` equals the config's `cointype`, and
     * stays null if none matches; while null, `submitAward` does nothing and no USD estimate is
     * shown.
     */
    private var selectedCoinType: AwardConfig.AwardCoinConfig? = null
    /**
     * Parsed from the config's `min` and `max` strings, with an empty string treated as "0.00", so
     * as 0.0.
     */
    private var minAmount: Double = 0.0
    private var maxAmount: Double = 0.0
    /**
     * Rewritten on every text change of `amountInput` and sent as a string by `submitAward`.
     */
    private var amount: Double = 0.0

    /**
     * A missing "coinConfigs" value makes the non-null cast throw; the exception is caught here,
     * `awardConfig` stays null and `createView` fetches the config over the network instead.
     */
    override fun readArguments(): Boolean {
        chatId = args.getInt("chatID", -1)
        accessHash = args.getLong("accessHash", -1)
        messageId = args.getInt("messageId", -1)
        try {
            awardConfig = args.getSerializable("coinConfigs") as AwardConfig
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return chatId != -1 && messageId != -1
    }

    override fun createView(context: Context): View {
        actionBar.setTitle(LocaleController.getString("reward", R.string.reward))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                finishFragment()
            }
        })

        // One dialog is shared by both requests and is shown on subscribe and dismissed in
        // `doFinally`.
        loadingDialog = ProgressDialog(context)

        // `peer` must be filled before `loadAwardConfig` below puts it into the request.
        peer.channel_id = chatId
        peer.access_hash = accessHash

        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_award, null)
        // The empty listener makes the root clickable, so taps on blank parts of the screen are
        // consumed here.
        fragmentView.setOnClickListener { }
        val decorView: View = fragmentView.findViewById(R.id.decorView)
        decorView.setBackgroundColor(Theme.getColor("key_setRewardBg"))

        val contentContainer = fragmentView.findViewById<View>(R.id.contentContainer)
        contentContainer.setBackgroundColor(Theme.getColor("key_rewardContainerBg"))

        errorTextView = fragmentView.findViewById(R.id.errorText)
        coinTypeView = fragmentView.findViewById(R.id.coinType)
        coinNameView = fragmentView.findViewById(R.id.coinName)
        usdView = fragmentView.findViewById(R.id.usd)
        amountHintView = fragmentView.findViewById(R.id.award_amount_hint)
        awardButton = fragmentView.findViewById(R.id.award_btn)
        amountInput = fragmentView.findViewById(R.id.award_amount_input)
        amountSuffixView = fragmentView.findViewById(R.id.award_amount_suffix)
        coinIconView = fragmentView.findViewById(R.id.coinIcon)

        errorTextView?.let { it.setGone() }

        errorTextView?.setBackgroundColor(Theme.getColor("key_setRewardErrorBg"))
        errorTextView?.setTextColor(Theme.getColor("key_setRewardErrorContent"))

        coinTypeView?.setTextColor(Theme.getColor("key_setRewardItemContent"))
        coinTypeView?.text = LocaleController.getString("cointype", R.string.reward_coin_type)

        amountHintView?.text = LocaleController.getString("awardAmount", R.string.reward_amount)
        amountHintView?.setTextColor(Theme.getColor("key_setRewardItemContent"))

        coinNameView?.text = ""
        coinNameView?.setTextColor(Theme.getColor("key_setRewardCurrency"))
        amountSuffixView?.setTextColor(Theme.getColor("key_setRewardItemContent"))

        usdView?.let { it.setGone() }

        // The button starts disabled and is enabled only when `validateAmount` reaches its final
        // branch.
        awardButton?.isEnabled = false
        awardButton?.text = LocaleController.getString("payNow", R.string.reward_confirm)
        awardButton?.setBackgroundResource(if (Theme.isDarkTheme()) R.drawable.award_btn_disable_dark else R.drawable.award_btn_disable)
        awardButton?.setOnClickListener { submitAward() }


        amountInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // No-op
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // No-op
            }

            override fun afterTextChanged(s: Editable) {
                // Empty text becomes 0.0, and text that does not parse, such as a lone ".", also
                // becomes 0.0; "12.5" gives 12.5.
                amount = s.toString().ifEmpty { "0.00" }.toDoubleOrNull() ?: 0.0
                validateAmount()
            }
        })
        amountInput?.setTextColor(Theme.getColor("key_setRewardItemContent"))
        amountInput?.setHintTextColor(Theme.getColor("key_setRewardItemContentHint"))
        // Divider
        val divider1 = fragmentView.findViewById<View>(R.id.divider1)
        val divider2 = fragmentView.findViewById<View>(R.id.divider2)

        divider1.setBackgroundColor(Theme.getColor("key_rewardDivider"))
        divider2.setBackgroundColor(Theme.getColor("key_rewardDivider"))

        // Load Config
        if (awardConfig == null) {
            loadAwardConfig()
        } else {
            // Same parsing and coin selection as the success branch of `loadAwardConfig`, but
            // applied straight away to the config passed in the bundle.
            minAmount = awardConfig!!.min.ifEmpty { "0.00" }.toDouble()
            maxAmount = awardConfig!!.max.ifEmpty { "0.00" }.toDouble()
            awardConfig!!.coinList.forEach {
                if (awardConfig!!.cointype == it.cointype) {
                    selectedCoinType = it
                }
            }
            updateCoinInfo()
        }
        return fragmentView
    }

    /**
     * 加载打赏配置。
     */
    @SuppressLint("CheckResult")
    private fun loadAwardConfig() {
        // The request carries the message id, the peer and an empty `CaptchaAnswer`. The reply's
        // `data` field holds the JSON that is parsed into `AwardConfig`.
        val request = AuthTypes.PeerConfigRequestFour()
        request.id = messageId
        request.peer = peer
        request.config = TLRPC.CaptchaAnswer()

        getConnectionsManager()
            .sendRequestRx(request) // 发送网络请求
            .map { result ->
                if (result !is TLRPC.CaptchaAnswer) {
                    // Any other reply type goes to the error callback, which shows this message in
                    // `errorTextView`.
                    throw Exception("Illegal Return Type.")
                }
                GsonBuilder().create().fromJson(result.data, AwardConfig::class.java)
            }
            .observeOn(RxSchedulers.mainThread())
            .map { config -> // 验证数据并进行其他准备工作
                awardConfig = config

                // 处理 coinList 为空的异常情况
                if (config.coinList.isEmpty()) {
                    // `awardConfig` is already set when this throws, so the error callback has to
                    // clear it again.
                    throw Exception("There is no enabled coin type.")
                }
                config // 传递完整的 AwardConfig 对象
            }
            .doOnSubscribe {
                // 在开始订阅时显示加载对话框
                loadingDialog?.show()
            }
            .doFinally {
                // 在完成或错误时关闭加载对话框
                loadingDialog?.dismiss()
            }
            .subscribe(
                { config ->
                    // 成功处理
                    FileLog.debug(config.toString())

                    // Fields are written only after `observeOn`, so they are touched on the main
                    // thread like the views.
                    minAmount = config.min.ifEmpty { "0.00" }.toDouble()
                    maxAmount = config.max.ifEmpty { "0.00" }.toDouble()

                    // 找到并设置 selectedCoinType
                    config.coinList.forEach { coin ->
                        if (config.cointype == coin.cointype) {
                            // There is no break, so when several coins share the type the last one
                            // wins.
                            selectedCoinType = coin
                        }
                    }

                    updateCoinInfo() // 配置加载完成后刷新UI
                },
                { t ->
                    // 错误处理
                    FileLog.error(t)
                    // With `awardConfig` null, `validateAmount` returns early, so the button stays
                    // disabled while the error text is shown.
                    awardConfig = null
                    errorTextView?.text = t.message ?: ""
                    errorTextView?.let { it.setVisible() }
                }
            )
    }

    /**
     * 提交打赏请求。
     */
    @SuppressLint("CheckResult")
    private fun submitAward() {
        // 未选择币种时不提交
        val coin = selectedCoinType ?: return

        // The payload is JSON built from `amount.toString()` and the coin type; for example, 12.5
        // and a coin "X" give the strings "12.5" and "X". A reply of any type other than
        // `CaptchaAnswer` fails. On success, only the `url` of the parsed `AwardPayLink` is passed
        // on. Errors are only logged, and the user sees nothing apart from the dialog closing.
        val request = AuthTypes.PeerConfigRequestThree()
        request.id = messageId
        request.peer = peer
        val captchaAnswer = TLRPC.CaptchaAnswer()
        captchaAnswer.data = Gson().toJson(
            AwardPayLinkParams(
                amount.toString(),
                coin.cointype
            )
        )
        request.config = captchaAnswer

        getConnectionsManager()
            .sendRequestRx(request) // 发送请求
            .map { response ->
                // 转换结果：data -> AwardPayLink
                if (response !is TLRPC.CaptchaAnswer) {
                    throw Exception("Invalid return type")
                }
                GsonBuilder().create().fromJson(response.data, AwardPayLink::class.java)
            }
            .observeOn(RxSchedulers.mainThread())
            .doOnSubscribe {
                // 开始订阅时显示加载对话框
                loadingDialog?.show()
            }
            .doFinally {
                // 完成或出错时关闭加载对话框
                loadingDialog?.dismiss()
            }
            .subscribe(
                { paymentLink ->
                    // 成功处理
                    val fragmentArgs = Bundle()
                    // `VirtualCurrencyActivity` reads the link from its arguments under the "url"
                    // key.
                    fragmentArgs.putString("url", paymentLink.url)
                    val virtualCurrencyActivity = VirtualCurrencyActivity(fragmentArgs)
                    presentFragment(virtualCurrencyActivity, true)
                },
                { t ->
                    // 错误处理
                    FileLog.error(t)
                }
            )
    }

    /**
     * 更新币种信息和输入框提示。
     */
    private fun updateCoinInfo() {
        // The hint shows the raw `min` and `max` strings from the config, not the parsed doubles.
        awardConfig?.let { config ->
            amountInput?.hint = LocaleController.formatString("amountRange", R.string.reward_amount_range, config.min, config.max)
        }

        selectedCoinType?.let { coin ->
            amountInput?.filters = arrayOf(AmountInputFilter().setDecimals(coin.decimals))
            coinNameView?.text = coin.cointype
            amountSuffixView?.text = coin.cointype
            coinIconView?.setImage(coin.icon, null, null)
        }
    }

    /**
     * 对数额进行检查并更新按钮状态和提示信息。
     */
    @SuppressLint("SetTextI18n")
    private fun validateAmount() {
        // Any old USD estimate is hidden first, so it shows again only when the final branch
        // recomputes it. If the config is null, the method stops here and leaves the error text
        // and button as they were.
        usdView?.let { it.setGone() }

        // 确保 awardConfig 非空
        val config = awardConfig ?: return

        // Branches are tried in order. With min "1" and max "100", 0.5 gives the "smaller than"
        // error, 150 gives the "bigger than" error and 50 passes. The zero branch is reached only
        // when 0.0 already passes both range checks, for example with min 0.
        when {
            amount < minAmount -> {
                errorTextView?.text = LocaleController.formatString("smallerThan", R.string.reward_error_smaller_than, config.min)
                errorTextView?.let { it.setVisible() }
                updateButtonState(true)
            }
            amount > maxAmount -> {
                errorTextView?.text = LocaleController.formatString("biggerThan", R.string.reward_error_bigger_than, config.max)
                errorTextView?.let { it.setVisible() }
                updateButtonState(true)
            }
            amount == 0.0 -> {
                errorTextView?.text = LocaleController.getString("cantbe0", R.string.reward_error_amount_cant_be_0)
                errorTextView?.let { it.setVisible() }
                updateButtonState(true)
            }
            else -> {
                // 检查 selectedCoinType 并计算 USD
                selectedCoinType?.let { coin ->
                    val exchange = BigDecimal(coin.usd).multiply(BigDecimal(amount)).setScale(2, BigDecimal.ROUND_HALF_UP)

                    if (exchange.toDouble() >= 0.01) {
                        usdView?.let { it.setVisible() }
                        usdView?.text = LocaleController.formatString("rate", R.string
                            .rewardexchange_rate, exchange.toPlainString())
                    }
                }

                // 移除 errorTextView 的可见性
                errorTextView?.let { it.setGone() }
                // Reached only for amounts inside the range and not zero, and this is the only
                // place that enables the button.
                updateButtonState(false)
            }
        }
    }

    /**
     * 更新按钮状态（启用/禁用）和背景。
     * @param disable 是否禁用按钮。
     */
    private fun updateButtonState(disable: Boolean) {
        // The text is white when the button is disabled or the theme is light, and black only for
        // an enabled button in the dark theme. The background drawable is chosen from the same two
        // flags.
        awardButton?.isEnabled = !disable

        val textColor = if (disable || !Theme.isDarkTheme()) Color.parseColor("#ffffff") else Color.parseColor("#000000")
        awardButton?.setTextColor(textColor)

        val drawableRes = if (Theme.isDarkTheme()) {
            if (disable) R.drawable.award_btn_disable_dark else R.drawable.award_btn_normal_dark
        } else {
            if (disable) R.drawable.award_btn_disable else R.drawable.award_btn_normal
        }
        awardButton?.setBackgroundResource(drawableRes)
    }
}
