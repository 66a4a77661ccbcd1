/*
 * Shows a confirmation screen for buying a premium tier and drives the payment from button tap to
 * account update. onCreateView lays out the tier's price and payment method, a three-row summary
 * card and one or two buttons. The pay button sends a balance request and shows progress. A later
 * payConfigLoaded notification stores the pay config and opens the PaymentSheet when password pay
 * is supported. Paying in the sheet fetches an exchange public key, builds a VipTransferRequest
 * and sends it. The vipTransferResult notification then either marks the current user premium and
 * closes screens, or reports the failure.
 */
package org.normebex.ui.premium

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.security.Signature
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.AutoDeletePicker
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.PaymentSheet
import org.normebex.ui.components.common.RecyclerListView
import org.normebex.ui.transfer.PayPanel
import org.normebex.ui.wallet.BaseWalletFragment
import org.normebex.ui.wallet.CoinDetailFragment
import org.normebex.ui.wallet.model.PayConfigRes
import org.normebex.ui.wallet.model.TransferResponse
import org.normebex.ui.wallet.model.VipTransferRequest
import app.client.main.res.R

class PremiumBuyConfirmActivity() : BaseWalletFragment(), NotificationCenter.NotificationCenterDelegate {
    /**
     * Read only in onCreateView, so it must be set before the view is created. True places the
     * coin-purchase button beside the pay button; false centres the pay button alone.
     */
    var twoButtons: Boolean = false
    /**
     * Tier being bought. onCreateView tolerates null and leaves both texts empty, but onPayClicked
     * and buildPayment dereference it with !! and throw if it is still null.
     */
    var subscriptionTier: PremiumOffer? = null

    /**
     * Row indices are assigned in onCreateView and drive the adapter. rowCount ends at 3 and the
     * rows are 0, 1 and 2. The initial -1 matches no adapter position.
     */
    private var rowCount: Int = 0
    private var payeeRow: Int = -1
    private var orderInfoRow: Int = -1
    private var payMethodRow: Int = -1
    lateinit var listview: RecyclerListView

    /**
     * Created by setupPaymentSheet during onCreateView and reused for every payment attempt. It is
     * null before the view exists, a case that dismissPaymentSheet checks for.
     */
    private var paymentSheet: PaymentSheet? = null
    private var pendingRequest: VipTransferRequest? = null

    private var buyCoinButton: TextView? = null
    private var payButton: TextView? = null

    /**
     * Registers for both notifications that advance the payment. Each registration is paired with
     * a removal in onFragmentDestroy, so the two stay in step.
     */
    override fun onFragmentCreate(): Boolean {
        getNotificationCenter().addObserver(this, NotificationCenter.payConfigLoaded)
        getNotificationCenter().addObserver(this, NotificationCenter.vipTransferResult)
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        getNotificationCenter().removeObserver(this, NotificationCenter.payConfigLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.vipTransferResult)
    }

    /**
     * Builds the whole screen from top to bottom. The price and description read subscriptionTier
     * once, at this moment, so later changes to the tier are not shown.
     */
    override fun onCreateView(context: Context): View {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.setPadding(
            AndroidUtilities.dp(16.0f), AndroidUtilities.dp(30.0f),
            AndroidUtilities.dp(16.0f), AndroidUtilities.dp(20.0f)
        )
        linearLayout.gravity = Gravity.CENTER_HORIZONTAL
        fragmentView = linearLayout
        actionBar.setTitle(LocaleController.getStringForKey("PremiumBuyConfirmTitle", R.string.PremiumBuyConfirmTitle))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })

        val priceView = TextView(context)
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0f)
        priceView.setTextColor(Theme.getColor(Theme.key_primaryText))
        priceView.setText(subscriptionTier?.displayPerMonth)

        val descriptionView = TextView(context)
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
        descriptionView.setTextColor(Theme.getColor(Theme.key_secondaryText))
        descriptionView.setText(subscriptionTier?.paymentMethod)

        linearLayout.addView(priceView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL))
        linearLayout.addView(descriptionView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL))

        // Worked through: row is 0, so rowCount becomes 1 and payeeRow 0. orderInfoRow then takes
        // 1 and rowCount becomes 2. payMethodRow takes 2 and rowCount ends at 3, the adapter's
        // item count. Adding a row means another rowCount++ here and a matching branch in
        // onBindViewHolder.
        var row = 0
        rowCount = row + 1
        payeeRow = row
        orderInfoRow = rowCount++
        payMethodRow = rowCount++

        listview = RecyclerListView(context, null, null)
        listview.layoutManager = LinearLayoutManager(context)

        val adapter = Adapter()
        listview.setAdapter(adapter)

        linearLayout.addView(listview, LayoutHelper.createLinear(
            -1, -2, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0
        ))

        // The 22dp radius is half of the 44dp button height, so both ends of each button are fully
        // round.
        val payBackground = GradientDrawable()
        payBackground.cornerRadius = AndroidUtilities.dpf(22.0f)
        payBackground.setColor(Theme.getColor(Theme.key_buttonBackground))

        payButton = TextView(context)
        payButton?.setTextColor(Color.WHITE)
        payButton?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
        payButton?.setBackground(payBackground)
        payButton?.setGravity(Gravity.CENTER)
        payButton?.setText(LocaleController.getStringForKey("PremiumPay", R.string.PremiumPay))
        payButton?.setOnClickListener { v -> onPayClicked(v) }

        val coinBackground = GradientDrawable()
        coinBackground.cornerRadius = AndroidUtilities.dpf(22.0f)
        coinBackground.setColor(Theme.getColor(Theme.key_buttonBackground))

        buyCoinButton = TextView(context)
        buyCoinButton?.setTextColor(Color.WHITE)
        buyCoinButton?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
        buyCoinButton?.setBackground(coinBackground)
        buyCoinButton?.setGravity(Gravity.CENTER)
        buyCoinButton?.setText(LocaleController.getStringForKey("PremiumBuyCoin", R.string.PremiumBuyCoin))
        buyCoinButton?.setOnClickListener { v -> onBuyCoinClicked(v) }

        val buttonLayout = FrameLayout(context)
        // Both buttons are always created, but buyCoinButton is attached to the layout only in
        // two-button mode.
        if (twoButtons) {
            buttonLayout.addView(payButton, LayoutHelper.createFrame(150, 44, Gravity.START))
            buttonLayout.addView(buyCoinButton, LayoutHelper.createFrame(150, 44, Gravity.END))
        } else {
            buttonLayout.addView(payButton, LayoutHelper.createFrame(150, 44, Gravity.CENTER))
        }

        // Must run before the user can pay, because showPaymentSheet and the result handler reach
        // paymentSheet only through safe calls. If it were null, they would silently do nothing.
        setupPaymentSheet(context)

        linearLayout.addView(buttonLayout, LayoutHelper.createLinear(-1, -2, Gravity.CENTER_HORIZONTAL, 0, 50, 0, 0))
        return fragmentView
    }

    /**
     * Binds three fixed rows, each with a label and a value. isEnabled returns false, so no row
     * reacts to taps.
     */
    inner class Adapter : RecyclerListView.SelectionAdapter() {
        override fun getItemCount(): Int = rowCount
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = context
            val view = PremiumBuyCell(context)
            val holder = RecyclerListView.Holder(view)
            return holder
        }
        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            return false
        }
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cell = holder.itemView as PremiumBuyCell
            // The third argument is a corner code, not the adapter position. Payee passes 0 and
            // rounds the top, order info passes -1 and keeps square corners, and pay method passes
            // 1 and rounds the bottom, so the three cells read as one rounded card. highlighted is
            // true only for the first two rows, which draws a divider under each of them.
            if (position == payeeRow) {
                val description = LocaleController.getString(R.string.PremiumPayee)
                val value = LocaleController.getString(R.string.AppName)
                cell.bindValues(description, value, 0, true)
            } else if (position == orderInfoRow) {
                val description = LocaleController.getString(R.string.PremiumOrderInfo)
                val value = LocaleController.getString(R.string.PremiumServiceValue)
                cell.bindValues(description, value, -1, true)
            } else if (position == payMethodRow) {
                val description = LocaleController.getString(R.string.PremiumPayMethod)
                val value = LocaleController.getString(R.string.PremiumPayMethodCoin)
                cell.bindValues(description, value, 1, false)
            }
        }

        /**
         * Fixed-height row with a left-aligned label and a right-aligned value over a plain
         * background. The background drawable is kept in a field so bindValues can reshape it for
         * each row.
         */
        inner class PremiumBuyCell(context: Context) : FrameLayout(context) {
            val titleView: TextView
            val valueView: TextView
            val backgroundDrawable: GradientDrawable
            var isHighlighted: Boolean = false

            init {
                this.setPadding(AndroidUtilities.dp(16.0f), 0, 0, 0)
                backgroundDrawable = GradientDrawable()
                backgroundDrawable.setColor(Theme.getColor(Theme.key_cellBackground))
                this.background = backgroundDrawable

                titleView = TextView(context)
                titleView.setTextColor(Theme.getColor(Theme.key_secondaryText))
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
                titleView.setGravity(Gravity.CENTER)

                valueView = TextView(context)
                valueView.setTextColor(Theme.getColor(Theme.key_primaryText))
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
                valueView.setGravity(Gravity.CENTER)

                addView(titleView, LayoutHelper.createFrame(-2, -2, Gravity.START or Gravity.CENTER_VERTICAL))
                addView(valueView, LayoutHelper.createFrame(-2, -2f, Gravity.END or Gravity.CENTER_VERTICAL, 0f, 0f, 16f, 0f))
            }

            /**
             * Every call resets both texts, the divider flag and the corner shape. This matters
             * because RecyclerView reuses cells across positions. On GradientDrawable, setting
             * cornerRadii or cornerRadius replaces whichever shape was set before.
             */
            fun bindValues(description: String?, value: String, position: Int, highlighted: Boolean) {
                this.isHighlighted = highlighted
                titleView.setText(description)
                valueView.setText(value)

                val drawable = backgroundDrawable
                // 0 rounds the top corners, 1 the bottom ones, 2 all of them; anything else none
                when (position) {
                    0 -> {
                        // cornerRadii takes four x/y pairs in the order top-left, top-right,
                        // bottom-right, bottom-left. The first four values are therefore the two
                        // top corners.
                        drawable.cornerRadii = floatArrayOf(
                            AndroidUtilities.dpf(8.0f), AndroidUtilities.dpf(8.0f), AndroidUtilities.dpf(8.0f), AndroidUtilities.dpf(8.0f),
                            0.0f, 0.0f, 0.0f, 0.0f
                        )
                    }
                    1 -> {
                        drawable.cornerRadii = floatArrayOf(
                            0.0f, 0.0f, 0.0f, 0.0f,
                            AndroidUtilities.dpf(8.0f), AndroidUtilities.dpf(8.0f), AndroidUtilities.dpf(8.0f), AndroidUtilities.dpf(8.0f)
                        )
                    }
                    2 -> {
                        drawable.cornerRadius = AndroidUtilities.dpf(8.0f)
                    }
                    else -> {
                        drawable.cornerRadius = 0f
                    }
                }
            }

            /**
             * The divider runs from 16dp, matching the left padding, to the full width, 1dp above
             * the bottom edge. A new Paint copied from Theme.dividerPaint is made on each draw.
             */
            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)
                if (isHighlighted) {
                    canvas.drawLine(AndroidUtilities.dpf(16f).toFloat(), measuredHeight - AndroidUtilities.dpf(1f),
                        measuredWidth.toFloat(), measuredHeight - AndroidUtilities.dpf(1f).toFloat(), Paint(Theme.dividerPaint))
                }
            }

            /**
             * Keeps the width the parent offers but forces the height to 44dp, whatever the
             * content or the height spec.
             */
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(44.0f))
            }
        }
    }

    private fun setupPaymentSheet(context: Context) {
        paymentSheet = PaymentSheet(context, this)
        // QR pay is enabled only when the stored pay type is already qrcode_pay at the moment the
        // sheet is built.
        if (getPayType() == "qrcode_pay") {
            paymentSheet?.setQrCodeEnabled(true)
        }
        paymentSheet?.setListener(object : PayPanel.PayCallback {
            override fun onDismiss() {
                paymentSheet?.dismiss()
            }

            // Once qrcode_pay is the stored type, the type the sheet reports never replaces it.
            // Any other stored type is overwritten by payType.
            override fun onPay(payType: String, signature: Signature?, valid: Boolean) {
                if (getPayType() != "qrcode_pay") {
                    setPayType(payType)
                }

                // "fingerpay" starts no transfer here
                when (payType) {
                    "qrcode_pay", "pwdpay" -> {
                        // For qrcode_pay and pwdpay, the handler shows progress, fetches the
                        // exchange public key and sends a transfer built from the first entry. An
                        // empty result or a null first entry sends nothing, and other pay types
                        // take no action.
                        showProgress { }
                        requestExchangePublicKey { loginStrings ->
                            loginStrings.let {
                                if (it.isNotEmpty()) {
                                    val key = it[0]
                                    key?.let { exchangeKey ->
                                        val newPayment = buildPayment(exchangeKey as BaseWalletFragment.ExchangePublicKeyData)
                                        getWalletRequestManager().sendVipTransfer(newPayment)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        )
    }

    /**
     * Opens the sheet and binds it to the tier and the stored config. After 200 ms it taps the
     * sheet's pay view in code. Without pwdpay support the sheet stays closed and
     * onPasswordPayUnavailable runs instead.
     */
    private fun showPaymentSheet() {
        if (isPwdPaySupported()) {
            paymentSheet?.show()
            paymentSheet?.bind(subscriptionTier, getPayConfig())
            AndroidUtilities.runOnUIThread({ clickPayView() }, 200)
        } else {
            onPasswordPayUnavailable()
        }
    }

    private fun clickPayView() {
        paymentSheet?.getPayView()?.performClick()
    }

    /**
     * Scans every payway_get entry. When several entries have type pwdpay, the last one decides. A
     * null config, a null list or no match yields false. Example: entries pwdpay/1 then pwdpay/0
     * return false.
     */
    private fun isPwdPaySupported(): Boolean {
        var support = false
        val payConfig = getPayConfig()
        val payWays = payConfig?.payway_get
        payWays?.let { pw ->
            for (way in pw) {
                if (way.type.equals("pwdpay")) {
                    support = way.support == 1
                }
            }
        }
        return support
    }

    /**
     * Builds the request and keeps it in pendingRequest. The sender is the sheet's public key
     * encrypted with the exchange key, the recipient is that key's id, the amount is the tier's
     * displayPerMonth, and the reference is the current time in milliseconds as a decimal string.
     */
    private fun buildPayment(key: BaseWalletFragment.ExchangePublicKeyData): VipTransferRequest {
        val publicKey = paymentSheet?.getPublicKey() ?: ""
        var from = encryptWithExchangeKey(publicKey, key)
        var to = key.getKeyId()
        var referenceID = System.currentTimeMillis().toString()
        var value = subscriptionTier!!.displayPerMonth
        var request = VipTransferRequest(from, to, value, referenceID)
        pendingRequest = request
        return request
    }

    /**
     * Starts the flow by sending the balance request with the tier's payment method and monthly
     * amount, then showing progress. Progress is hidden again only in didReceivedNotification.
     */
    private fun onPayClicked(view: View) {
        getWalletRequestManager().sendSmallAppBalance(false,
            subscriptionTier!!.paymentMethod,
            subscriptionTier!!.displayPerMonth)
        showProgress { }
    }

    private fun onBuyCoinClicked(view: View) {
        // Opens CoinDetailFragment and leaves the state of this screen unchanged.
        this@PremiumBuyConfirmActivity.presentFragment(CoinDetailFragment())
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.payConfigLoaded) {
            // With no payload, the progress indicator stays up and no sheet opens.
            if (args.isEmpty()) return
            hideProgress()
            setPayConfig(args[0] as PayConfigRes)
            showPaymentSheet()
        } else if (id == NotificationCenter.vipTransferResult) {
            // Progress and the sheet are cleared before the result is examined, so they close on
            // success, on failure and on unrecognised payloads alike.
            hideProgress()
            dismissPaymentSheet()
            if (args.isEmpty()) {
                AutoDeletePicker.showError(parentActivity, this@PremiumBuyConfirmActivity,
                    LocaleController.getString(R.string.PremiumBuyFailed))
                return
            }
            when (args[0]) {
                is TransferResponse -> {
                    val transferResponse = args[0] as TransferResponse
                    // Success needs three checks: e is 0, the result type is viptransfer, and
                    // status is 1. If e is 0 but the type or status differs, the generic failure
                    // dialog appears. A non-zero e shows the server's own message as a toast.
                    if (transferResponse.e == 0) {
                        val transferResult = transferResponse.result
                        if (transferResult.type == "viptransfer" && transferResult.status == 1) {
                            AndroidUtilities.showToast(LocaleController.getString(R.string.PremiumBuySuccess))
                            // The premium flag is set on the cached current user and, when
                            // present, on the full-user record. The user is then stored, broadcast
                            // through userInfoDidLoad, reloaded and the premium state refreshed,
                            // all before closeFragments runs.
                            val user = getUserConfig().getCurrentUser()
                            user?.premium = true
                            val userFull = getMessagesController().getUserFull()
                            if (userFull?.user_full?.user != null) {
                                userFull?.user_full?.user?.premium = true
                            }
                            getMessagesController().putUser(getUserConfig().getCurrentUser(), false)
                            getNotificationCenter().postNotificationName(NotificationCenter.userInfoDidLoad,
                                getUserConfig().getClientUserId(),
                                getMessagesController().getUserFull())
                            getMessagesController().loadFullUser(getUserConfig().getCurrentUser(), classGuid, true, null, true)
                            getMessagesController().updatePremiumState()
                            closeFragments(2)
                        } else {
                            val message = LocaleController.getString(R.string.PremiumBuyFailed)
                            AutoDeletePicker.showError(parentActivity, this@PremiumBuyConfirmActivity, message)
                        }
                    } else {
                        val message = transferResponse.message
                        AndroidUtilities.showToast(message)
                    }
                }
                is TLRPC.RpcError -> {
                    // An RpcError shows the generic failure as a toast. Any other payload type
                    // shows nothing.
                    val message = LocaleController.getString(R.string.PremiumBuyFailed)
                    AndroidUtilities.showToast(message)
                }
            }
        }
    }

    /**
     * Hides the keyboard tied to the pay view before dismissing the sheet. With a null sheet, it
     * does nothing.
     */
    private fun dismissPaymentSheet() {
        if (paymentSheet == null) return
        AndroidUtilities.hideKeyboard(paymentSheet?.getPayView())
        paymentSheet?.dismiss()
    }
}
