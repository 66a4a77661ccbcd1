/*
 * Runs a screen that sends coins either to one chat user or, in qrcode_pay mode, to a recipient
 * named by the guid and userName arguments. The screen shows the recipient, an amount field with a
 * coin picker, and a transfer button that stays disabled until the amount passes the balance and
 * range checks. readArguments registers the notification observers, onCreateView builds the views
 * and asks for wallet status, and the transferConfigLoaded notification then supplies the coin
 * list and preselects a coin. Pressing transfer requests pay configuration, and the
 * payConfigLoaded notification opens PayDialog, whose onPay picks the pay method; password-based
 * methods first run an EC key exchange whose shared key encrypts the password hash. The success,
 * failure and not-activated notifications then switch to the result page, an error dialog or a
 * tip. The fields carry the state from one asynchronous step to the next, so the steps must run in
 * this order.
 */
package org.normebex.ui.transfer

import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.nio.charset.Charset
import java.security.KeyPair
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Signature
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey
import org.normebex.messenger.FileLog
import org.normebex.messenger.Utilities
import org.normebex.messenger.UserObjectUtils
import org.normebex.messenger.config.AppConfig
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.FingerprintHelper
import org.normebex.messenger.DeviceUtils
import org.normebex.messenger.ExchgPubKey
import org.normebex.messenger.LocaleController
import org.normebex.messenger.WalletHelper
import org.normebex.tgnet.TLRPC
import org.normebex.tgnet.AuthTypes
import org.normebex.ui.ActionBar.AlertDialog
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BottomSheet
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.Cells.FraudFloatView
import org.normebex.ui.components.BackupImageView
import org.normebex.ui.components.ActionCallback
import org.normebex.ui.components.dialog.ProgressDialog
import org.normebex.ui.components.AvatarDrawable
import org.normebex.ui.components.PayDialog
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.myviews.LoadingView
import org.normebex.ui.wallet.model.TransferReq
import org.normebex.ui.wallet.model.PayConfigRes
import org.normebex.ui.wallet.model.QrCodeTransferReq
import org.normebex.ui.wallet.model.TransferConfigRes
import org.normebex.ui.wallet.BaseWalletFragment
import org.normebex.ui.wallet.BuyCoinFragment
import org.normebex.ui.walletactivities.ForgotPayPasswordActivity
import org.normebex.ui.walletactivities.SetPayPasswordActivity

class ChatTransferFragment : BaseWalletFragment(), NotificationCenter.NotificationCenterDelegate {
    companion object {
        /**
         * 0 and 1 match the argument setSubmitEnabled takes: 1 disables the transfer button and
         * any other value enables it.
         */
        const val STATE_ENABLED = 0
        const val STATE_DISABLED = 1
    }

    /**
     * Root of the screen; handleTransferError returns early while it is null, that is, before
     * onCreateView has run.
     */
    private var rootLayout: FrameLayout? = null
    private var avatarView: BackupImageView? = null
    private var buyCoinView: TextView? = null
    private var amountInput: EditText? = null
    private var coinTypeView: TextView? = null
    private var errorText: TextView? = null
    private var transferButton: TextView? = null
    /**
     * Kept so setSubmitEnabled can recolour the transfer button's shape without rebuilding its
     * background.
     */
    private var buttonBackground: GradientDrawable? = null
    private var loadingView: LoadingView? = null
    private var progressDialog: ProgressDialog? = null
    private var resultLayout: FrameLayout? = null
    private var resultIcon: ImageView? = null
    private var resultTitle: TextView? = null
    private var resultButton: TextView? = null
    private var fraudFloatView: FraudFloatView? = null
    private var popupView: FrameLayout? = null
    /**
     * Holds the non-cancelable progress popup from showProgressPopup, and dismissProgress closes
     * it. The coin sheet in showCoinSelector is a separate local and is not stored here.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Set in onCreateView before any builder runs. buildBuyCoinRow, buildResultView,
     * buildPayDialog and showProgressPopup read this field rather than the parent view's context.
     */
    private var context: Context? = null
    private var payDialog: PayDialog? = null
    /**
     * Created on the first showCoinSelector call and reused after that; later config loads refresh
     * its items through replaceAll.
     */
    private var coinAdapter: CoinAdapter? = null

    /**
     * Copied from waitPwd in PayDialog's onPay. After a successful pwdpay transfer it triggers one
     * setPasswordWithKeyExchange call and is then cleared.
     */
    private var waitingPayPassword = false
    private var user: TLRPC.User? = null

    /**
     * Id the server returns with its public key during exchangeKeyAndPay; it is sent with every
     * transfer request and stays 0 until an exchange succeeds.
     */
    private var pubKeyId = 0
    private var keyPair: KeyPair? = null
    /**
     * Result of combining keyPair's private key with the server's public key. pwdHash needs at
     * least 16 bytes of it, which exchangeKeyAndPay checks before continuing.
     */
    private var sharedKey: ByteArray? = null
    /**
     * Handed over by PayDialog in onPay and used only to sign the fingerpay request in
     * buildPayRequest.
     */
    private var signature: java.security.Signature? = null
    /**
     * Last TransferConfigRes received through transferConfigLoaded. Its data array is the coin
     * list and its token goes into every transfer request.
     */
    private var transferConfig: TransferConfigRes? = null

    /**
     * Written both by loadFraudAlert and by the float view's change callback; updateFraudFloat
     * reads whichever came last.
     */
    private var fraudAlert: AuthTypes.FraudAlert? = null

    /**
     * Null until transferConfigLoaded picks a coin. While it is null, requestTransferConfig does
     * nothing and amountChanged leaves the button state alone.
     */
    private var selectedCoin: TransferConfigRes.Data? = null

    /**
     * Filled from the arguments. toUserId is the chat recipient, guid and userName go only into
     * qrcode_pay requests, and coinType chooses the coin in that mode.
     */
    private var toUserId = 0
    private var guid: String = ""
    private var userName: String = ""
    private var coinType: String = ""
    //  UI construction

    private fun configureActionBar() {
        // Sets up the back arrow and title; the listener below is the screen's only menu handling.
        actionBar.setBackButtonImage(com.tato.yoo.R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("Transfer", com.tato.yoo.R.string.Transfer))
        actionBar.setAllowOverlayTitle()
        // Item -1 closes the screen; no other item id is handled.
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(i: Int) {
                if (i == -1) {
                    finishFragment()
                }
            }
        })
    }

    private fun buildFraudView(parent: LinearLayout) {
        // Added first so it sits at the top of the column, then hidden at once. It only appears
        // when updateFraudFloat finds an alert that is open.
        fraudFloatView = FraudFloatView(parent.context)
        fraudFloatView!!.setBackgroundColor(Theme.getColor("key_chat_potato_rpm_prompt_color"))
        fraudFloatView?.setButtonColor(Theme.getColor("key_chat_potato_rpm_button_default_color"))
        fraudFloatView?.applyStyle()
        fraudFloatView?.setContentTextSize(14f)
        parent.addView(fraudFloatView)
        fraudFloatView?.hide(false) {}
        // Keeps the field in step with alert changes the view reports, then redraws through the
        // same path loadFraudAlert uses.
        fraudFloatView?.setOnAlertChanged { fraudAlert ->
            this@ChatTransferFragment.fraudAlert = fraudAlert
            updateFraudFloat()
        }

        // Shows validation messages from setAmountError and stays hidden while the amount is empty
        // or valid.
        errorText = TextView(parent.context)
        errorText!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        errorText?.setBackgroundColor(Theme.getColor("key_chat_potato_rpm_prompt_color"))
        errorText?.gravity = Gravity.CENTER
        errorText?.setTextColor(Theme.getColor("key_chat_potato_rpm_button_default_color"))
        parent.addView(errorText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 33))
        errorText?.visibility = View.GONE
    }

    private fun buildAvatarRow(parent: LinearLayout) {
        val layout = LinearLayout(parent.context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        parent.addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 134, 0f, 21f, 0f, 0f))

        avatarView = BackupImageView(parent.context)
        avatarView!!.setRoundRadius(AndroidUtilities.dp(50f))
        layout.addView(avatarView, LayoutHelper.createLinear(100, 100))
        // Relies on user having been set in readArguments, which runs before onCreateView.
        loadAvatar()

        val nameLabel = TextView(parent.context)
        nameLabel.setTextColor(Theme.getColor("key_day414141_nightffffff"))
        nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(32).toFloat())
        // When no user is cached for toUserId, a generic payment label replaces the display name.
        if (user == null) {
            nameLabel.text = LocaleController.getString("PotatoPaymentLower", com.tato.yoo.R.string.PotatoPaymentLower)
        } else {
            nameLabel.text = UserObjectUtils.getDisplayName(user)
        }
        nameLabel.setSingleLine()
        nameLabel.ellipsize = TextUtils.TruncateAt.END
        layout.addView(nameLabel, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 10, 10, 10, 0))
    }

    private fun buildAmountRow(parent: LinearLayout) {
        val rowBg = LinearLayout(parent.context)
        rowBg.gravity = Gravity.CENTER_VERTICAL
        rowBg.orientation = LinearLayout.VERTICAL
        rowBg.background = pickGradientBackground()

        val amountLabel = TextView(parent.context)
        amountLabel.text = LocaleController.getString("PotatoTransferAmount", com.tato.yoo.R.string.PotatoTransferAmount)
        amountLabel.setTextColor(Theme.getColor("key_day414141_nightffffff"))
        amountLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(32).toFloat())
        rowBg.addView(amountLabel, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 23, 0, 0, 0))

        // A custom layout lets this row draw its bottom divider. setWillNotDraw(false) is needed
        // because a FrameLayout skips onDraw by default.
        val inputRow = DividerFrameLayout(parent.context)
        inputRow.setWillNotDraw(false)

        amountInput = EditText(parent.context)
        amountInput!!.background = null
        // Allows digits and a decimal point; filterAmountEdit enforces the finer rules.
        amountInput!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        amountInput!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(32).toFloat())
        amountInput!!.setTextColor(Theme.getColor("key_day414141_nightffffff"))
        amountInput!!.hint = LocaleController.getString("transfer_amount_hint", com.tato.yoo.R.string.transfer_amount_hint)
        amountInput!!.setHintTextColor(Theme.getColor("key_daye9e9e9_night414141"))
        amountInput!!.gravity = Gravity.CENTER_VERTICAL or (if (LocaleController.isRtl) Gravity.RIGHT else Gravity.LEFT)
        // The 70 dp right margin leaves room for the coin label and arrow, which share this frame
        // on the right.
        inputRow.addView(amountInput, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT.toFloat(), Gravity.CENTER_VERTICAL, 0f, 0f, 70f, 0f))
        amountInput!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // filterAmountEdit may edit s, and each such edit fires this watcher again. It then
            // returns false, so validation runs on the next pass with the corrected text: typing
            // "05" deletes the 0, and the re-entrant call validates "5".
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val shouldProceed = filterAmountEdit(s)
                    if (shouldProceed) {
                        amountChanged(s.toString())
                    }
                }
            }
        })

        coinTypeView = TextView(parent.context)
        coinTypeView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(32).toFloat())
        coinTypeView!!.setTextColor(Theme.getColor("key_day007ee5_nightffffff"))
        inputRow.addView(coinTypeView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT or Gravity.CENTER_VERTICAL))
        // In qrcode_pay mode the coin is fixed by the coinType argument, so the label ignores
        // taps.
        coinTypeView!!.setOnClickListener {
            if (payType() != "qrcode_pay") {
                showCoinSelector()
            }
        }
        // The arrow, and the 20 dp padding that keeps the label clear of it, are added only when
        // the coin can be changed.
        if (payType() != "qrcode_pay") {
            coinTypeView!!.setPadding(0, 0, AndroidUtilities.dp(20f), 0)
            val arrow = ImageView(parent.context)
            val arrowDrawable = Theme.createDrawable(parent.context, com.tato.yoo.R.drawable.btn_arrow_r, Theme.getColor("key_day007ee5_nightffffff")).mutate()
            arrow.setImageDrawable(arrowDrawable)
            inputRow.addView(arrow, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT or Gravity.CENTER_VERTICAL))
            arrow.setOnClickListener {
                if (payType() != "qrcode_pay") {
                    showCoinSelector()
                }
            }
        }


        rowBg.addView(inputRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50, 20f, 10f, 20f, 0f))

        parent.addView(rowBg, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 126, 20f, 20f, 20f, 0f))
    }

    private fun buildTransferButton(parent: LinearLayout) {
        transferButton = TextView(parent.context)
        transferButton!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(30).toFloat())
        transferButton!!.text = LocaleController.getString("Transfer", com.tato.yoo.R.string.Transfer)
        transferButton!!.setTextColor(Theme.getColor("key_dayffffff_night323232"))
        transferButton!!.gravity = Gravity.CENTER
        buttonBackground = GradientDrawable()
        buttonBackground!!.cornerRadius = AndroidUtilities.dp(10f).toFloat()
        transferButton!!.background = Theme.createBackground(buttonBackground)
        // The button starts disabled; only amountChanged enables it once a valid amount is
        // entered.
        setSubmitEnabled(1)
        parent.addView(transferButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 49, 20f, 40f, 20f, 0f))
        // A press only asks for pay configuration; the pay dialog opens later, from the
        // payConfigLoaded notification.
        transferButton!!.setOnClickListener { requestTransferConfig() }
    }

    private fun buildBuyCoinRow(parent: LinearLayout) {
        // Uses the context field, so it must run after onCreateView has set it.
        buyCoinView = TextView(context)
        buyCoinView!!.setTextColor(Theme.getColor(Theme.key_accentColor))
        buyCoinView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(32).toFloat())
        buyCoinView!!.text = LocaleController.getString("BuyCoinTitle", com.tato.yoo.R.string.BuyCoinTitle)
        parent.addView(buyCoinView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 14, 0, 0))
        // Hidden until updateBuyCoinVisibility sees a coin whose BUY_COINS.BUY_SUPPORT is 1.
        buyCoinView!!.visibility = View.GONE
        buyCoinView!!.setOnClickListener { openBuyCoin() }
    }

    private fun buildLoadingView(parent: FrameLayout) {
        loadingView = LoadingView(parent.context)
        // Covers the whole screen while wallet status or pay configuration is loading.
        loadingView!!.visibility = View.GONE
        parent.addView(loadingView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    private fun buildResultView(parent: FrameLayout) {
        // One full-screen page serves both outcomes. It starts as the success page, and
        // showTransferFailed swaps its icon, title and button text.
        resultLayout = FrameLayout(parent.context)
        resultLayout!!.setBackgroundColor(Theme.getColor("discoveryItemBackground"))

        resultIcon = ImageView(parent.context)
        val iconDrawable = Theme.createDrawable(context, com.tato.yoo.R.drawable.icon_transfer_success_night, Theme.getColor(Theme.key_accentColor)).mutate()
        iconDrawable.setBounds(0, 0, iconDrawable.intrinsicWidth, iconDrawable.intrinsicHeight)
        resultIcon!!.setImageDrawable(iconDrawable)
        resultLayout!!.addView(resultIcon, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT.toFloat(), Gravity.CENTER_HORIZONTAL, 0f, 70f, 0f, 0f))

        resultTitle = TextView(parent.context)
        resultTitle!!.setTextColor(Theme.getColor("key_day323232_nightffffff"))
        resultTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(30).toFloat())
        resultTitle!!.text = LocaleController.getString("PotatoTransferSuccess", com.tato.yoo.R.string.PotatoTransferSuccess)
        resultLayout!!.addView(resultTitle, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT.toFloat(), Gravity.CENTER_HORIZONTAL, 0f, 157f, 0f, 0f))

        // Clickable so that touches on the result page do not reach the form underneath it.
        resultLayout!!.isClickable = true
        resultButton = TextView(parent.context)

        val btnBg = GradientDrawable()
        btnBg.cornerRadius = AndroidUtilities.dp(5f).toFloat()
        btnBg.setColor(Theme.getColor(Theme.key_accentColor))
        resultButton!!.background = Theme.createBackground(btnBg)
        resultButton!!.text = LocaleController.getString("", com.tato.yoo.R.string.Completed)
        resultButton!!.setTextColor(Theme.getColor("key_dayffffff_night323232"))
        resultButton!!.gravity = Gravity.CENTER
        resultLayout!!.addView(resultButton, LayoutHelper.createFrame(157, 49f, Gravity.CENTER_HORIZONTAL, 0f, 318f, 0f, 0f))
        parent.addView(resultLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))

        resultLayout!!.visibility = View.GONE
        // In both outcomes the button closes the screen.
        resultButton!!.setOnClickListener { finishFragment() }
    }

    private fun buildPayDialog(parent: FrameLayout) {
        // The dialog is null when there is no context, so every later use goes through a safe
        // call.
        payDialog = if (context != null) PayDialog(context!!, this) else null
        // In QR code mode the dialog is told so, and the pay type is never replaced by the method
        // the dialog reports.
        if (payType() == "qrcode_pay") {
            payDialog?.setQrCodeMode(true)
        }
        payDialog?.setPayListener(object : PayPanel.PayCallback {
            override fun onPay(method: String, sig: java.security.Signature?, waitPwd: Boolean) {
                // Keeps qrcode_pay as the pay type so buildPayRequest still takes its QR code
                // branch, whatever method the dialog reports.
                if (payType() != "qrcode_pay") {
                    setPayType(method)
                }
                waitingPayPassword = waitPwd
                signature = sig
                when (method) {
                    "fingerpay" -> buildPayRequest()
                    "qrcode_pay","pwdpay" -> exchangeKeyAndPay()
                    "nosecrectpay" -> buildPayRequest()
                }
            }

            override fun onDismiss() {
                payDialog?.dismiss()
            }
        })
    }

    // transfer & logic

    private fun requestTransferConfig() {
        // Nothing happens until a coin has been selected.
        val coin = selectedCoin ?: return
        loadingView?.visibility = View.VISIBLE
        // Sends the coin type and the typed amount, then marks that the next payConfigLoaded
        // belongs to this press; didReceivedNotification ignores payConfigLoaded while the flag is
        // false.
        walletRequestManager.sendSmallAppBalance(false, coin.COIN_TYPE, amountText())
        awaitingPayConfig = true
    }

    /**
     * Remembers the coin and pay type of a successful transfer so that the next
     * transferConfigLoaded preselects that coin, then shows the success page.
     */
    private fun initAppConfig() {
        val appConfig = AppConfig.getInstance(currentAccount)
        appConfig.setLastCoinType(if (selectedCoin == null) null else selectedCoin!!.COIN_TYPE)
        AppConfig.getInstance(currentAccount).setLastPayType(payType())
        resultLayout?.visibility = View.VISIBLE
    }

    private fun exchangeKeyAndPay() {
        // Any connection state other than 3 stops here with the NetworkDisable alert. When
        // DeviceUtils.isActive() is true, the typed password is cleared first.
        if (connectionsManager().getConnectionState() != 3) {
            if (DeviceUtils.isActive()) {
                payDialog?.getPasswordView()?.clear()
            }
            AndroidUtilities.showAlertText(LocaleController.getString("NetworkDisable", com.tato.yoo.R.string.NetworkDisable), context)
            return
        }
        // The popup stays up through the exchange and the transfer; each failure path below closes
        // it with dismissProgress.
        showProgressPopup()
        try {
            // A fresh key pair is made for every attempt, so each payment uses a new shared key.
            keyPair = Utilities.generateKeyPair()
            if (keyPair == null) {
                FileLog.w("RPM-> generate pubkey error 01")
                dismissProgress()
                return
            }
        } catch (e: Exception) {
            FileLog.w("RPM-> generate pubkey error 02$e")
            e.printStackTrace()
            dismissProgress()
            return
        }
        val key = keyPair?.public
        // Sends the public point in compressed form, hex encoded. The cast requires
        // generateKeyPair to return a Spongy Castle BCECPublicKey.
        val publicKey = Utilities.bytesToHex((key as BCECPublicKey).q.getEncoded(true))
        walletRequestManager.exchangePublicKey(publicKey, object : ActionCallback {
            override fun onAction(vararg args: Any?) {
                // The result is handled on the UI thread because it touches dialogs and fields
                // that the UI also reads.
                AndroidUtilities.runOnUIThread {
                    if (args.isNotEmpty()) {
                        val pubKey = args[0] as ExchgPubKey
                        if (pubKey.errno == "ERR_OK") {
                            sharedKey = Utilities.computeSharedKey(keyPair?.private, pubKey.data.publickey)
                            pubKeyId = pubKey.data.pubkeyid
                            // pwdHash copies 16 bytes from each end of the shared key, so a
                            // shorter key stops here instead of reaching it.
                            if (sharedKey != null && (sharedKey?.size ?: 0) >= 16) {
                                buildPayRequest()
                            } else {
                                dismissProgress()
                            }
                        } else {
                            dismissProgress()
                        }
                    } else {
                        dismissProgress()
                        FileLog.w("RPM_v2-> exchange pubkey error")
                    }
                }
            }
        })
    }

    /**
     * Set by requestTransferConfig and cleared once the matching payConfigLoaded has opened the
     * pay dialog.
     */
    private var awaitingPayConfig = false

    private fun showCoinSelector() {
        // Without a loaded coin list there is nothing to show, so the tap is ignored.
        if (transferConfig == null || transferConfig!!.data == null) return
        if (coinAdapter == null) {
            if (transferConfig == null) {
                AndroidUtilities.showToast(LocaleController.getString("INTERNAL", com.tato.yoo.R.string.INTERNAL))
                showLoadingOnly()
                return
            }
            if (transferConfig!!.data == null) {
                AndroidUtilities.showToast(LocaleController.getString("INTERNAL", com.tato.yoo.R.string.INTERNAL))
                showLoadingOnly()
                return
            }
            // The adapter gets a copy of the coin array and the current coin, so the first open
            // needs selectedCoin to be set.
            coinAdapter = CoinAdapter(context!!, ArrayList(listOf(*transferConfig!!.data!!)), selectedCoin!!)
            coinAdapter!!.setOnItemClick(object : CoinAdapter.OnItemClick {
                override fun onItemClick(i: Int) {
                    if (transferConfig != null && transferConfig!!.data != null) {
                        // Picking a coin clears the amount, so amountChanged sees an empty string
                        // and disables the button until a new amount is typed; the sheet then
                        // closes.
                        if (i < (if (transferConfig == null || transferConfig!!.data == null) null else transferConfig!!.data!!.size)!!) {
                            val data = transferConfig!!.data!![i]
                            amountInput?.setText("")
                            setSelectedCoin(data)
                            amountChanged(amountText())
                            dismissCurrentDialog()
                        }
                    }
                }
            })
        }
        // A new bottom sheet is built on every open, while the adapter view is reused. This local
        // sheet is not the alertDialog field, so dismissProgress does not close it.
        val builder = BottomSheet.Builder(parentActivity(), false)
        val alertDialog = builder.create()
        builder.setCustomView(coinAdapter)
        builder.setUseHardwareLayer(false)
        builder.setDimBehind(false)
        alertDialog.setApplyBottomPadding(false)
        alertDialog.setFullWidth(true)
        showDialog(alertDialog)
    }

    /**
     * The one place that changes the coin. It keeps the adapter highlight, the coin label and the
     * buy link in step.
     */
    private fun setSelectedCoin(selectedCoin: TransferConfigRes.Data) {
        this.selectedCoin = selectedCoin
        coinAdapter?.setSelected(selectedCoin)
        coinTypeView?.text = this.selectedCoin?.COIN_TYPE
        updateBuyCoinVisibility()
    }

    private fun updateBuyCoinVisibility() {
        val coin = selectedCoin
        if (coin != null) {
            // A coin without BUY_COINS counts as not buyable. With no coin selected, the link
            // keeps its current visibility.
            val buySupport = if (coin.BUY_COINS != null && coin.BUY_COINS!!.BUY_SUPPORT == 1) 1 else 0
            if (buySupport != 0) {
                buyCoinView?.visibility = View.VISIBLE
            } else {
                buyCoinView?.visibility = View.GONE
            }
        }
        // qrcode_pay always hides the link, overriding the coin's setting.
        if (payType() == "qrcode_pay") {
            buyCoinView?.visibility = View.GONE
        }
    }

    /**
     * The balance is checked before the range, so an amount above both shows only the balance
     * message. With balance 10, min 1 and max 100: "20" gives BalanceNotEnough; "0.5" gives the
     * amountRange text filled with min and max; "5" hides the error and enables the button.
     */
    private fun amountChanged(value: String) {
        try {
            // An empty field hides any error but leaves the button disabled.
            if (value.isEmpty()) {
                setAmountError("")
                setSubmitEnabled(1)
                return
            }
            val amount = value.toFloat()
            val currentCoin = selectedCoin
            // Before a coin is selected no check runs, and the button keeps its state.
            if (currentCoin != null) {
                val max = currentCoin.TRANSFER_MAX!!.toFloat()
                val min = currentCoin.TRANSFER_MIN!!.toFloat()
                if (amount > currentCoin.BALANCE!!.toFloat()) {
                    val balanceError = LocaleController.getString("BalanceNotEnough", com.tato.yoo.R.string.BalanceNotEnough)
                    setAmountError(balanceError)
                    setSubmitEnabled(1)
                    return
                }
                if (amount < min || amount > max) {
                    setSubmitEnabled(1)
                    setAmountError(String.format(LocaleController.getString("amountRange", com.tato.yoo.R.string.amountRange), currentCoin.TRANSFER_MIN, currentCoin.TRANSFER_MAX))
                    return
                }
                setSubmitEnabled(0)
                setAmountError("")
            }
        } catch (ignored: Exception) {
            // If parsing throws, the field is cleared; that edit fires the watcher again, which
            // runs this method with an empty string.
            amountInput?.setText("")
        }
    }

    /**
     * Each branch that edits deletes one character and returns false, relying on the watcher to
     * call again with the shorter text until it passes. A leading "00" loses one zero, "0"
     * followed by a digit 1 to 9 loses the zero while "0." passes, and a lone "." is cleared.
     */
    private fun filterAmountEdit(s: Editable): Boolean {
        if (s.startsWith("00", ignoreCase = false)) {
            s.delete(0, 1)
            return false
        } else if (s.length == 2 && s.startsWith("0", ignoreCase = false) && "123456789".contains(s[1], ignoreCase = false)) {
            s.delete(0, 1)
            return false
        }
        val decimalPos = s.indexOf(".")
        val maxLength = maxDecimals()
        // keeps at most maxDecimals() digits after the decimal point
        if (decimalPos >= 0 && s.length - decimalPos - 1 > maxLength) {
            // Removes the first digit past the limit. With maxDecimals() of 4, "1.23456" has
            // decimalPos 1 and 5 decimals, so index 6 is deleted and the text becomes "1.2345"; a
            // longer paste is trimmed one digit per pass.
            s.delete(decimalPos + maxLength + 1, decimalPos + maxLength + 2)
            return false
        }
        if (s.toString() == ".") {
            s.delete(0, 1)
            return false
        }
        return true
    }

    /**
     * An empty message means the amount is valid, so the error row is hidden instead of showing a
     * blank bar.
     */
    private fun setAmountError(s: String) {
        if (s.isEmpty()) {
            errorText?.visibility = View.GONE
            return
        }
        errorText?.visibility = View.VISIBLE
        errorText?.text = s
    }

    /**
     * 1 disables the button and gives it the muted colour; any other value enables it and switches
     * to the second colour.
     */
    private fun setSubmitEnabled(i: Int) {
        if (i == 1) {
            buttonBackground?.setColor(Theme.getColor("key_dayd6edff_night1c1c1e"))
            transferButton?.isEnabled = false
        } else {
            buttonBackground?.setColor(Theme.getColor("key_day007ee5_nightffffff"))
            transferButton?.isEnabled = true
        }
    }

    // payment

    private fun showPayPasswordDialog() {
        // Shows the recipient, the amount as typed, the coin and the current pay-way info in the
        // pay dialog.
        payDialog?.show()
        payDialog?.showPayInfo(user, amountText(), selectedCoin, payWayInfo())
    }

    private fun buildPayRequest() {
        val req = TransferReq()
        // A missing coin or token becomes an empty string rather than null.
        req.coin_type = if (selectedCoin == null || selectedCoin!!.COIN_TYPE == null) "" else selectedCoin!!.COIN_TYPE
        req.transfertoken = if (transferConfig == null || transferConfig!!.token == null) "" else transferConfig!!.token
        req.amount = amountText()
        req.to = toUserId
        req.pubkeyid = pubKeyId
        req.payType = payType()
        val payWays = payWayInfo()?.payway_get ?: return
        for (config in payWays) {
            if (payType() == "pwdpay" && config.type == "pwdpay") {
                // password pay
                val pwdHash = pwdHash()
                walletRequestManager.sendTransfer(if (selectedCoin == null || selectedCoin!!.COIN_TYPE == null) "" else selectedCoin!!.COIN_TYPE, if (transferConfig == null || transferConfig!!.token == null) "" else transferConfig!!.token, amountText(), toUserId, pwdHash, pubKeyId)
                return
            } else if (payType() == "nosecrectpay" && config.type == "nosecrectpay") {
                // no secret pay
                walletRequestManager.sendPayRequest(req)
                return
            } else if (payType() == "fingerpay" && config.type == "fingerpay") {
                // fingerprint pay
                req.token = config.token
                req.nonce = config.nonce
                // The JSON is computed before sign is assigned, so the signed bytes come from the
                // request before its signature is attached.
                val jsonData = Utilities.encodeMapData(Utilities.mapToString(req.toJson().data))
                // Uses the Signature object that PayDialog handed to onPay.
                val sign = FingerprintHelper.getInstance().sign(jsonData.toByteArray(Charset.defaultCharset()), signature)
                req.sign = sign
                walletRequestManager.sendPayRequest(req)
            } else if (payType() == "qrcode_pay") {
                val pwdHash = pwdHash()
                val qrCodeReq = QrCodeTransferReq()
                qrCodeReq.amount = amountText()
                qrCodeReq.coin_type = if (selectedCoin == null  || selectedCoin!!.COIN_TYPE == null) "" else selectedCoin!!.COIN_TYPE
                // dedup is the send time in milliseconds.
                qrCodeReq.dedup = System.currentTimeMillis()
                qrCodeReq.guid = guid
                // The QR request declares pwdpay and carries the encrypted password hash in pwd.
                qrCodeReq.payType = "pwdpay"
                qrCodeReq.origin = "origin"
                qrCodeReq.pubkeyid = pubKeyId
                qrCodeReq.pwd = pwdHash
                qrCodeReq.username = userName
                walletRequestManager.sendQrCodeTransfer(qrCodeReq)
                return
            }
        }

    }
    // helpers

    private fun pwdHash(): String {
        // Turns the typed password into hex. It first applies Utilities.hashPassword, then SHA-256
        // over that hash followed by the bytes of a fixed suffix, since update and digest are
        // chained into one 32-byte digest. The result is AES-encrypted with material from the
        // shared key. If SHA-256 is unavailable, the hashPassword output is encrypted as it is.
        val payInfo = Utilities.hashPassword(payDialog?.getPassword()?.toByteArray(Charsets.UTF_8))
        var finalInfo = payInfo
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(payInfo)
            val ff = "PCPAY".toByteArray(Charsets.UTF_8)
            finalInfo = digest.digest(ff)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            FileLog.w("RPM-> SHA256 error")
        }
        val first16 = ByteArray(16)
        val last16 = ByteArray(16)

        // key and IV are the first and last 16 bytes of the shared key
        val key = sharedKey
        if (key != null) {
            // Needs sharedKey.size of at least 16, which exchangeKeyAndPay checks. For a 32-byte
            // key the two ranges are bytes 0 to 15 and bytes 16 to 31.
            System.arraycopy(key, 0, first16, 0, 16)
            System.arraycopy(key, key.size - 16, last16, 0, 16)
        }

        return Utilities.bytesToHex(Utilities.aesEncrypt(finalInfo, first16, last16))
    }

    private fun dismissPayDialog() {
        payDialog?.dismiss()
    }

    /**
     * Closes only the progress popup held in alertDialog; the pay dialog has its own
     * dismissPayDialog.
     */
    private fun dismissProgress() {
        alertDialog?.dismiss()
    }

    /**
     * Clears the typed password so it can be entered again, and closes the alert.
     */
    private fun onRetryLater(dialog: DialogInterface?) {
        payDialog?.clearInput()
        dialog?.dismiss()
    }

    /**
     * Closes the pay dialog before opening the password reset screen.
     */
    private fun onForgotPassword(dialog: DialogInterface?) {
        payDialog?.dismiss()
        presentFragment(ForgotPayPasswordActivity())
    }

    /**
     * Only password-based pay types get the Forgot and Retry alert; for other types the error is
     * not shown.
     */
    private fun showPasswordError(error: String) {
        if (payType() == "pwdpay" || payType() == "qrcode_pay") {
            showAlertDialog(
                error,
                LocaleController.getString("ForgotPassword", com.tato.yoo.R.string.ForgotPassword),
                DialogInterface.OnClickListener { dialog, i -> onPasswordForgot(dialog) },
                LocaleController.getString("Retry", com.tato.yoo.R.string.Retry),
                DialogInterface.OnClickListener { dialog, i -> onPasswordRetry(dialog) }
            )
        }
    }

    private fun onPasswordForgot(dialog: DialogInterface?) {
        payDialog?.dismiss()
        presentFragment(ForgotPayPasswordActivity())
    }

    private fun onPasswordRetry(dialog: DialogInterface) {
        payDialog?.clearInput()
        dialog.dismiss()
    }

    /**
     * Closes the pay dialog first. Set opens SetPayPasswordActivity, and Cancel closes this
     * screen.
     */
    private fun showNoPasswordGuide() {
        dismissPayDialog()
        showAlertDialog(
            LocaleController.getString("", com.tato.yoo.R.string.NoPasswordGuide),
            LocaleController.getString("", com.tato.yoo.R.string.Set),
            DialogInterface.OnClickListener { dialog, i -> presentFragment(SetPayPasswordActivity(), true) },
            LocaleController.getString("", com.tato.yoo.R.string.cancel),
            DialogInterface.OnClickListener { dialog, i -> finishFragment() }
        )
    }

    /**
     * Used for code 400 with ErrRpmPrivacyDenied. The pay dialog stays open with its input
     * cleared.
     */
    private fun showUserNotReceive() {
        payDialog?.clearInput()
        val b = AlertDialog.Builder(parentActivity())
        b.setTitle(LocaleController.getString("AppName", com.tato.yoo.R.string.AppName))
        b.setMessage(LocaleController.getString("", com.tato.yoo.R.string.UserNotReceiveMsg))
        b.setPositiveButton(LocaleController.getString("", com.tato.yoo.R.string.OK), null)
        showDialog(b.create())
    }

    /**
     * Reuses the success page, swapping in the error icon, the TransferFaile title and the Back
     * label; the button still closes the screen.
     */
    private fun showTransferFailed() {
        dismissPayDialog()
        resultLayout?.visibility = View.VISIBLE
        val errorDrawable = Theme.createDrawable(context, com.tato.yoo.R.drawable.icon_transfer_defead_night, Theme.getColor(Theme.key_errorColor))
        errorDrawable.setBounds(0, 0, errorDrawable.intrinsicWidth, errorDrawable.intrinsicHeight)
        resultIcon?.setImageDrawable(errorDrawable)
        resultTitle?.text = LocaleController.getString("TransferFaile", com.tato.yoo.R.string.TransferFaile)
        resultButton?.text = LocaleController.getString("", com.tato.yoo.R.string.Back)
    }

    /**
     * The content view is built once and reused, but each call creates a new non-cancelable
     * dialog, so only dismissProgress can close it.
     */
    private fun showProgressPopup() {
        if (popupView == null) {
            popupView = DotsFrameLayout(context!!)
            popupView!!.setWillNotDraw(false)
            val bg = GradientDrawable()
            bg.cornerRadius = AndroidUtilities.dp(5f).toFloat()
            bg.setColor(Color.BLACK)
            // An alpha of 102 out of 255 makes the black card about 40% opaque.
            bg.setAlpha(102)
            popupView?.background = bg

            val icon = ImageView(context!!)
            icon.setImageResource(com.tato.yoo.R.drawable.logo_login)
            popupView?.addView(icon, LayoutHelper.createFrame(30, 30f, Gravity.CENTER_HORIZONTAL, 0f, 15f, 0f, 0f))

            val populationText = TextView(context!!)
            populationText.setTextColor(-0x1)
            populationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(28).toFloat())
            populationText.text = LocaleController.getString("", com.tato.yoo.R.string.PotatoPayment)
            populationText.minWidth = AndroidUtilities.dp(110f)
            populationText.gravity = Gravity.CENTER
            popupView?.addView(populationText, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT.toFloat(), Gravity.CENTER_HORIZONTAL, 0f, 58f, 0f, 0f))
            popupView?.layoutParams = LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 114, Gravity.CENTER_HORIZONTAL)
        }

        val builder = AlertDialog.Builder(context)
        builder.setView(popupView)
        builder.setCanceledOnTouchOutside(false)
        alertDialog = builder.create()
        alertDialog?.setCancelable(false)
        alertDialog?.setCanceledOnTouchOutside(false)
        alertDialog?.setDimBehind(true)
        alertDialog?.show()
    }

    /**
     * Without a user, a day or night default picture is shown. Otherwise the small profile photo
     * is loaded, with an AvatarDrawable built from the user passed along.
     */
    private fun loadAvatar() {
        if (user == null) {
            avatarView?.setImageResource(if (Theme.isDark()) com.tato.yoo.R.drawable.ic_transfer_avatar_def_night else com.tato.yoo.R.drawable.ic_transfer_avatar_def)
            return
        }
        val avatarDrawable = AvatarDrawable()
        avatarDrawable.setInfo(user)
        val photo = user?.photo
        val photoSmall = photo?.photo_small
        avatarView?.setImage(photoSmall, "50_50", avatarDrawable)
    }

    private fun pickGradientBackground(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = AndroidUtilities.dp(10f).toFloat()
        drawable.setColor(Theme.getColor("key_dayffffff_night1C1C1E"))
        return drawable
    }

    /**
     * Matches the coin type case-insensitively: "POC" and "eos" allow 4 places, usdt allows 6, and
     * any other or missing type allows 8.
     */
    private fun maxDecimals(): Int {
        val type = if (selectedCoin == null) null else selectedCoin!!.COIN_TYPE
        if (type != null) {
            when (type.lowercase()) {
                "poc" -> return 4
                "eos" -> return 4
                "usdt" -> return 6
            }
        }
        return 8
    }

    /**
     * Returns the raw text, so requests carry the amount exactly as typed, for example "1.50".
     */
    private fun amountText(): String {
        return if (amountInput == null) "" else amountInput!!.text.toString()
    }

    /**
     * Returns the token of the first fingerpay entry in the pay ways, or an empty string when
     * there is none.
     */
    private fun fingerPayToken(): String {
        val payWays = payWayInfo()?.payway_get
        if (payWays != null) {
            for (config in payWays) {
                if (config.type == "fingerpay") {
                    return config.token
                }
            }
        }
        return ""
    }

    /**
     * Passes the selected coin type to BuyCoinFragment; does nothing when no coin is selected.
     */
    private fun openBuyCoin() {
        val coin = selectedCoin ?: return
        val buyCoinFragment = BuyCoinFragment()
        val args = Bundle()
        args.putString("coinType", coin.COIN_TYPE)
        buyCoinFragment.setArguments(args)
        presentFragment(buyCoinFragment)
    }

    /**
     * Fixes the screen to portrait and turns off swipe-back while it is open; onDestroy restores
     * the orientation.
     */
    private fun lockOrientation() {
        swipeBackEnabled = false
        val activity = parentActivity()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * The callback's first argument must be an AuthTypes.FraudAlert. The result replaces whatever
     * the float view last reported.
     */
    private fun loadFraudAlert() {
        userController().requestFraudAlert(2, userController().getInputPeer(toUserId)) { os ->
            fraudAlert = os[0] as AuthTypes.FraudAlert
            updateFraudFloat()
        }
    }

    // Notification registration

    private fun registerNotifications() {
        // Called from readArguments. Every observer added here is removed in
        // unregisterNotifications, which onDestroy calls.
        baseController().addObserver(this, NotificationCenter.transferConfigLoaded)
        baseController().addObserver(this, NotificationCenter.payConfigLoaded)
        baseController().addObserver(this, NotificationCenter.transferSucceeded)
        baseController().addObserver(this, NotificationCenter.walletRequestFailed)
        baseController().addObserver(this, NotificationCenter.transferFailed)
        baseController().addObserver(this, NotificationCenter.walletNotActivated)
    }

    private fun unregisterNotifications() {
        baseController().removeObserver(this, NotificationCenter.transferConfigLoaded)
        baseController().removeObserver(this, NotificationCenter.payConfigLoaded)
        baseController().removeObserver(this, NotificationCenter.transferSucceeded)
        baseController().removeObserver(this, NotificationCenter.walletRequestFailed)
        baseController().removeObserver(this, NotificationCenter.transferFailed)
        baseController().removeObserver(this, NotificationCenter.walletNotActivated)
    }

    // BaseFragment

    override fun onDestroy() {
        super.onDestroy()
        // Removes the observers so no notification reaches a destroyed fragment, then undoes the
        // portrait lock.
        unregisterNotifications()
        val activity = parentActivity()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Hides the float for a missing, empty or closed alert, and otherwise shows it with the
     * alert's content.
     */
    private fun updateFraudFloat() {
        val alert = fraudAlert
        if (alert == null ||
            alert is AuthTypes.FraudAlertEmpty ||
            alert.closed
        ) {
            fraudFloatView?.hide(false) {}
        } else {
            fraudFloatView?.setFraudAlert(alert)
            fraudFloatView?.show(true) {}
        }
    }

    /**
     * Runs before onCreateView. It reads the recipient and mode, looks up the user for the avatar
     * row, registers the observers and starts the fraud alert request. The pay type defaults to
     * pwdpay when the argument is missing.
     */
    override fun readArguments(): Boolean {
        val args = arguments
        if (args != null) {
            toUserId = args.getInt("user_id")
            guid = args.getString("guid") ?: ""
            val startPayType = args.getString("currentPayType", "pwdpay")
            setPayType(startPayType)
            userName = args.getString("userName", "")
            coinType = args.getString("coinType", "")
        }
        user = userController().getUser(toUserId)
        registerNotifications()

        loadFraudAlert()
        return true
    }

    /**
     * Order matters here. The context is stored before any builder uses it, the children of
     * contentLayout stack top to bottom in build order, and rootLayout's later children, the
     * loading view and the result page, are drawn over the form. The pay dialog is not added to
     * the layout.
     */
    override fun onCreateView(context: Context?): View {
        lockOrientation()
        this.context = context
        configureActionBar()
        rootLayout = FrameLayout(context!!)
        val contentLayout = LinearLayout(context)
        rootLayout?.addView(contentLayout, -1, -1)
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.setBackgroundColor(Theme.getColor("key_chat_transfer_bg"))
        fragmentView = rootLayout
        buildFraudView(contentLayout)
        buildAvatarRow(contentLayout)
        buildAmountRow(contentLayout)
        buildTransferButton(contentLayout)
        buildBuyCoinRow(contentLayout)
        buildPayDialog(rootLayout!!)
        buildLoadingView(rootLayout!!)
        buildResultView(rootLayout!!)
        progressDialog = ProgressDialog(context)
        // The screen starts with the loading view; transferConfigLoaded or walletRequestFailed
        // hides it.
        showLoadingOnly()
        return fragmentView!!
    }

    private fun showLoadingOnly() {
        loadingView?.visibility = View.VISIBLE
        walletRequestManager.fetchWalletStatus(null)
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to the pay dialog.
        payDialog?.onPause()
    }

    override fun onResume() {
        super.onResume()
        val activity = parentActivity()
        if (activity != null) {
            val window = activity.window
            // Pan mode keeps the focused amount field visible above the keyboard.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    // NotificationCenterDelegate

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // Checks run in this order: refresh the picker, stop on a missing or empty list, show the
        // password guide when pwdSetState is 0, then pick a coin. Outside qrcode_pay the last used
        // coin wins. qrcode_pay takes the coin whose type equals the coinType argument and leaves
        // none selected when nothing matches. Otherwise the first coin is used.
        if (id == NotificationCenter.transferConfigLoaded) {
            loadingView?.visibility = View.GONE
            transferConfig = args[0] as TransferConfigRes
            if (transferConfig!!.data != null) {
                coinAdapter?.replaceAll(ArrayList(listOf(*transferConfig!!.data!!)))
            }
            if (transferConfig == null || transferConfig!!.data == null) return
            if (transferConfig!!.data!!.isEmpty()) return
            // With no pay password set, no coin is selected and the guide is shown instead.
            if (transferConfig != null && transferConfig!!.pwdSetState == 0) {
                showNoPasswordGuide()
                return
            }
            for (coin in transferConfig!!.data!!) {
                if (coin.COIN_TYPE == AppConfig.getInstance(currentAccount).getLastCoinType() && payType() != "qrcode_pay") {
                    setSelectedCoin(coin)
                    return
                }
            }
            if (payType() == "qrcode_pay") {
                for (coin in transferConfig!!.data!!) {
                    if (coin.COIN_TYPE == coinType) {
                        setSelectedCoin(coin)
                    }
                }
            } else {
                setSelectedCoin(transferConfig!!.data!![0])
            }
        } else if (id == NotificationCenter.payConfigLoaded) {
            // Only a config requested by requestTransferConfig opens the pay dialog, and the flag
            // is cleared after use.
            if (awaitingPayConfig) {
                loadingView?.visibility = View.GONE
                setPayInfo(args[0] as PayConfigRes)
                showPayPasswordDialog()
                awaitingPayConfig = false
            }
        } else if (id == NotificationCenter.transferSucceeded) {
            // Closes both dialogs, records the coin and pay type, and shows the success page.
            dismissProgress()
            dismissPayDialog()
            initAppConfig()
            // When onPay reported waitPwd as true, a successful pwdpay transfer passes the typed
            // password on once, along with the fingerprint token or an empty string.
            if (payType() == "pwdpay" && waitingPayPassword) {
                waitingPayPassword = false
                walletRequestManager.setPasswordWithKeyExchange(
                    payDialog?.getPassword() ?: "",
                    fingerPayToken()
                )
            }
        } else if (id == NotificationCenter.walletRequestFailed) {
            loadingView?.visibility = View.GONE
            dismissPayDialog()
            // args[0] is the message shown to the user.
            AndroidUtilities.showAlertText(args[0] as String, parentActivity())
        } else if (id == NotificationCenter.transferFailed) {
            dismissProgress()
            // args[0] is the error text and args[1] its numeric code.
            handleTransferError(args[0] as String, args[1] as Int)
        } else if (id == NotificationCenter.walletNotActivated) {
            dismissProgress()
            dismissPayDialog()
            WalletHelper.showActivateTip(this, LocaleController.getString("WalletNotActivatedTip", com.tato.yoo.R.string.WalletNotActivatedTip))
        }
    }

    // Main logic
    private fun handleTransferError(error: String, code: Int) {
        // Does nothing before the views exist. Code 400 shows the not-receive alert for
        // ErrRpmPrivacyDenied and the failure page otherwise. 100004 toasts AccountLocked, 100005
        // offers Retry later or Forgot password, and 100006 shows the no-password guide. 100020
        // and 100021 toast the server text, and 100010 shows the password error. 100009 shows the
        // failure page in qrcode_pay and the password error otherwise. Any other code shows the
        // failure page.
        if (rootLayout == null) return
        when (code) {
            400 -> if (error == "ErrRpmPrivacyDenied") showUserNotReceive() else showTransferFailed()
            100004 -> {
                AndroidUtilities.showToast(LocaleController.getString("AccountLocked", com.tato.yoo.R.string.AccountLocked))
                dismissPayDialog()
            }
            100005 -> showAlertDialog(
                error,
                LocaleController.getString("RetryLater", com.tato.yoo.R.string.RetryLater),
                DialogInterface.OnClickListener { dialog, i -> onRetryLater(dialog) },
                LocaleController.getString("ForgotPassword", com.tato.yoo.R.string.ForgotPassword),
                DialogInterface.OnClickListener { dialog, i -> onForgotPassword(dialog) }
            )
            100006 -> showNoPasswordGuide()
            100020, 100021 -> {
                AndroidUtilities.showToast(error)
                dismissPayDialog()
            }
            100010 -> showPasswordError(error)
            100009 -> {
                if (payType() == "qrcode_pay") {
                    showTransferFailed()
                } else
                    showPasswordError(error)
            }
            else -> showTransferFailed()
        }
    }
}
