/*
 * Shows an image captcha during login or sign-up, takes the code the user types, and sends it down
 * one of three routes. The route depends on the arguments: a third-party captcha check through
 * RegisterVerify, handing the code back to the callback for login types -1 and -2, or an
 * account-controller login. Replies arrive in handleLoginResponse, handleCaptchaResult,
 * handleRetryResult or the codeSentResult notification. Each one either swaps in a new image and
 * token or closes the screen and reports to the callback. Setting rawImageValue fills imageData,
 * which updateVerifyImage decodes off the main thread, so every image swap needs both steps in
 * that order.
 */
package org.normebex.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.messenger.main.res.R

import com.google.android.gms.common.util.Base64Utils
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.tgnet.AuthTypes
import org.normebex.tgnet.TLRPC
import org.normebex.tgnet.TlObject
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.AlertDialog
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.registeverify.RegisterVerify

/**
 * Reads its setup from the Bundle keys "captcha_token", "login_type", "forThirdPartSignUpType",
 * "login_pwd", "account", "data" and "forThirdPartSignUp", and listens for codeSentResult while it
 * is alive.
 */
class ImageVerifyActivity(args: Bundle) : BaseFragment(args), NotificationCenter.NotificationCenterDelegate {

    /**
     * Sent with every check and login, and replaced together with the image whenever a reply
     * carries a new captcha, so the token goes with the picture on screen.
     */
    private var captchaToken: String? = null
    private var account: String? = null
    /**
     * -1 and -2 pick the sign-up routes in requestVerification and submitVerifyCode; any other
     * value goes through getAccountController().login.
     */
    private var loginType: Int = 0
    private var thirdPartSignUpType: Int = 0
    private var loginPwd: String? = null
    /**
     * When true, this wins over loginType in both requestVerification and submitVerifyCode.
     */
    private var forThirdPartSignUp: Boolean = false
    private var verifying = false

    /**
     * Base64 text taken from rawImageValue; stays null until a JSON object with a string "data"
     * entry has been parsed.
     */
    private var imageData: String? = null
    private var verifyImage: ImageView? = null
    private var codeInput: EditText? = null
    private var errorView: TextView? = null
    private var tipsAnimator: AnimatorSet? = null

    /**
     * Rounded 10dp outline given to the code input in createView.
     */
    private val normalBackground = GradientDrawable().apply {
        cornerRadius = AndroidUtilities.dpf(10f)
        setStroke(AndroidUtilities.dp(1f), Theme.getColor("key_dayededed_night1C1C1E"))
    }
    private val errorBackground = GradientDrawable().apply {
        cornerRadius = AndroidUtilities.dpf(10f)
        setStroke(AndroidUtilities.dp(1f), 0xFFFF3e3e.toInt())
    }

    // Raw captcha JSON; its "data" entry holds the base64 image.
    var rawImageValue: String = ""
        set(value) {
            // The raw text is stored before parsing, so it is kept even when the JSON cannot be
            // read.
            field = value
            // Bad JSON, or a "data" entry that is not a string, throws inside runCatching and
            // leaves imageData at its previous value; for example {"data":"abc"} sets imageData to
            // "abc".
            runCatching {
                val map = AndroidUtilities.gson.fromJson(value, HashMap::class.java)
                if (map != null) {
                    // The setter does not redraw anything; each caller runs updateVerifyImage
                    // right after.
                    imageData = map["data"] as String?
                }
            }
        }

    var callback: RegisterVerify.Callback? = null

    /**
     * Runs before createView, so imageData is already filled when the view first draws; a missing
     * "data" argument becomes an empty string.
     */
    override fun onFragmentCreate(): Boolean {
        captchaToken = arguments.getString("captcha_token")
        loginType = arguments.getInt("login_type")
        thirdPartSignUpType = arguments.getInt("forThirdPartSignUpType")
        loginPwd = arguments.getString("login_pwd", null)
        account = arguments.getString("account")
        rawImageValue = arguments.getString("data") ?: ""
        forThirdPartSignUp = arguments.getBoolean("forThirdPartSignUp", false)
        // Paired with the removal in onFragmentDestroy, so replies reach this screen only while it
        // exists.
        getNotificationCenter().addObserver(this, NotificationCenter.codeSentResult)
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        getNotificationCenter().removeObserver(this, NotificationCenter.codeSentResult)
    }

    /**
     * Builds the screen as one vertical column: title, description, captcha image, floating-label
     * input, hidden error line and Next button.
     */
    override fun createView(context: Context): View {
        hasOwnBackground = true
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.createMenu().addItem(1, R.drawable.btn_verification_refresh)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // -1 is the back arrow and 1 is the refresh item added just above.
                if (id == -1) {
                    finishFragment()
                } else if (id == 1) {
                    requestVerification()
                }
            }
        })

        // These three are created early because the text watcher and focus listener below capture
        // them before they are set up.
        errorView = TextView(context)
        val tvEnterTips = TextView(context)
        val sendCodeButton = Button(context)

        val layout = LinearLayout(context)
        layout.isClickable = true
        layout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"))
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(AndroidUtilities.dp(20f), 0, AndroidUtilities.dp(20f), 0)

        val titleTextView = TextView(context)
        titleTextView.gravity = Gravity.LEFT or Gravity.CENTER
        titleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.icon_login_logo,
            0,
            0,
            0,
        )
        titleTextView.setLineSpacing(AndroidUtilities.dp(7f).toFloat(), 1f)
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
        titleTextView.compoundDrawablePadding = AndroidUtilities.dp(11f)
        titleTextView.text = LocaleController.getString("AppName", R.string.AppName)
        titleTextView.setTextColor(Theme.getColor(Theme.key_textBlack))
        layout.addView(titleTextView)

        val descriptionText = TextView(context)
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        descriptionText.setTextColor(Theme.getColor(Theme.key_textBlack))
        descriptionText.text = LocaleController.getString("EnterImageCode", R.string.EnterImageCode)
        layout.addView(descriptionText, LayoutHelper.createLinear(-2, -2, 0f, 10f, 0f, 0f))

        // Fixed 80dp height with wrapped width; adjustViewBounds keeps the picture's aspect ratio
        // inside that height.
        verifyImage = ImageView(context).apply {
            adjustViewBounds = true
        }
        layout.addView(
            verifyImage,
            LayoutHelper.createLinear(-2, 80, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0),
        )

        val phoneBox = EditText(context)
        phoneBox.setPadding(
            AndroidUtilities.dp(16f),
            AndroidUtilities.dp(13f),
            AndroidUtilities.dp(16f),
            AndroidUtilities.dp(13f),
        )
        phoneBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        phoneBox.setTextColor(Theme.getColor(Theme.key_textBlack))
        phoneBox.maxLines = 1
        phoneBox.setSingleLine(true)
        phoneBox.background = normalBackground
        phoneBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Next is enabled only while the input has text; it starts disabled further down,
                // so an empty code can never be submitted.
                sendCodeButton.isEnabled = phoneBox.text.toString().isNotEmpty()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        phoneBox.setOnFocusChangeListener { view, hasFocus ->
            animateTipsOnFocus(phoneBox, tvEnterTips, view, hasFocus)
        }
        codeInput = phoneBox

        // The FrameLayout lets the hint label tvEnterTips lie on top of the input, like a floating
        // label.
        val phoneBoxLayout = FrameLayout(context)
        phoneBoxLayout.addView(
            phoneBox,
            LayoutHelper.createFrame(-1, 48f, Gravity.CENTER_VERTICAL, 0f, 8f, 0f, 8f),
        )

        tvEnterTips.setPadding(AndroidUtilities.dp(6f), 0, AndroidUtilities.dp(6f), 0)
        tvEnterTips.setBackgroundColor(Theme.getColor("windowBackgroundWhite"))
        tvEnterTips.maxLines = 1
        tvEnterTips.setSingleLine(true)
        tvEnterTips.setTextColor(Theme.getColor("key_dayb2b2b2_night777777"))
        tvEnterTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        tvEnterTips.text = LocaleController.getString("ImageVerifyTitle", R.string.ImageVerifyTitle)
        // A top-left pivot makes the 0.7 scale shrink the label toward its starting corner, so it
        // stays lined up with the input edge as it rises.
        tvEnterTips.pivotX = 0f
        tvEnterTips.pivotY = 0f
        // With an 8dp top margin on the 48dp input, the box spans 8dp to 56dp, so the label's 22dp
        // top offset puts it inside the box; the 21dp rise in animateTipsOnFocus lifts it to about
        // 1dp, over the border.
        phoneBoxLayout.addView(
            tvEnterTips,
            LayoutHelper.createFrame(
                -2,
                -2f,
                Gravity.TOP,
                10f,
                22f,
                10f,
                0f,
            ),
        )

        layout.addView(phoneBoxLayout, LayoutHelper.createLinear(-1, 64, 0f, 30f, 0f, 0f))

        // Starts GONE, with a warning icon and the localized code-error text.
        errorView?.apply {
            visibility = View.GONE
            compoundDrawablePadding = AndroidUtilities.dp(6f)
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                Theme.createTintedDrawable(0xFFFF223B.toInt(), R.drawable.icon_login_warning),
                null,
                null,
                null,
            )
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(0xFFFF223B.toInt())
            text = LocaleController.getString("ImageVerifyCodeError", R.string.ImageVerifyCodeError)
            errorView?.let { view ->
                layout.addView(
                    view,
                    LayoutHelper.createLinear(-1, -2, 16f, 8f, 16f, 0f),
                )
            }
        }

        sendCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        sendCodeButton.gravity = Gravity.CENTER
        sendCodeButton.isEnabled = false
        sendCodeButton.text = LocaleController.getString("Next", R.string.Next)
        // Picks the button text color from the enabled state, matching the background states
        // below.
        val universalStateListDrawable =
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled),
                ),
                intArrayOf(Theme.getColor(Theme.key_buttonText), Theme.getColor(Theme.key_buttonTextDisabled)),
            )
        sendCodeButton.setTextColor(universalStateListDrawable)
        // A 22dp corner radius on a 44dp-high button gives fully rounded ends.
        val sendCodeStateListDrawable = StateListDrawable()
        sendCodeStateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dpf(22f)
            setColor(Theme.getColor("key_day007ee5_nightffffff"))
        })
        sendCodeStateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dpf(22f)
            setColor(Theme.getColor(Theme.key_buttonBackgroundDisabled))
        })
        sendCodeButton.background = sendCodeStateListDrawable
        sendCodeButton.setOnClickListener { view -> onNextClicked(view) }

        layout.addView(
            sendCodeButton,
            LayoutHelper.createLinear(280, 44, 25f, 20f, 25f, 0f),
        )

        fragmentView = layout

        // Runs last because updateVerifyImage does nothing until verifyImage exists.
        updateVerifyImage()

        return layout
    }

    /**
     * Asks for a fresh captcha, from the refresh item or when a login reply says the captcha
     * expired, and clears any typed code first.
     */
    private fun requestVerification() {
        codeInput?.setText("")
        if (forThirdPartSignUp) {
            // An empty code is sent here, and the reply goes through handleCaptchaResult on the UI
            // thread.
            RegisterVerify.getInstance().checkThirdPartCaptcha(
                currentAccount,
                captchaToken.orEmpty(),
                thirdPartSignUpType,
                "",
            ) { tlObject, error ->
                AndroidUtilities.runOnUIThread {
                    handleCaptchaResult(tlObject ?: error)
                }
            }
        } else when (loginType) {
            -1 -> {
                // These two calls take no reply callback; didReceivedNotification handles
                // codeSentResult. account!! throws if the "account" argument was missing.
                RegisterVerify.getInstance().sendCodeRequest(
                    currentAccount,
                    account!!,
                )
            }

            -2 -> {
                RegisterVerify.getInstance().sendAnswer(
                    currentAccount,
                    account!!,
                    null,
                    Gson().toJson(RegisterVerify.VerifyData(0f)),
                    true,
                )
            }

            else -> {
                // Retries the login with an empty code; handleLoginResponse then handles any new
                // captcha in the reply.
                sendLoginRequest("")
            }
        }
    }

    /**
     * Sends every stored credential plus the typed code, and passes the reply array to
     * handleLoginResponse.
     */
    private fun sendLoginRequest(code: String) {
        getAccountController().login(
            account,
            loginType,
            loginPwd,
            captchaToken,
            code,
        ) { response ->
            handleLoginResponse(response)
        }
    }

    /**
     * Only the first element of the reply decides the outcome. A null or empty array, or an
     * element that is neither result nor RpcError, reaches onError with null.
     */
    private fun handleLoginResponse(response: Array<Any>?) {
        if (response.isNullOrEmpty()) {
            closeFragment(false)
            callback?.onError(null)
            return
        }

        val data = response[0]
        when {
            data is TLRPC.AccountResult -> {
                closeFragment(false)
                callback?.onLoginSuccess(data)
            }

            data is AuthTypes.SentCodeApp -> {
                // Type 2 means the server wants another image captcha; for example a wrong code
                // can come back as a new picture and token on the same screen.
                if (data.captcha_type == 2) {
                    rawImageValue = data.captcha_para.data
                    captchaToken = data.captcha_token
                    updateVerifyImage()
                } else {
                    callback?.onCodeSent(data)
                    removeSelfFromStack()
                }
            }

            else -> {
                // The as? cast gives null for any other type, and that null reaches onError.
                val rpcError = data as? TLRPC.RpcError
                // An expired captcha is replaced by requesting a new one.
                if ("CAPTCHA_ERR_EXPIRED" == rpcError?.text) {
                    requestVerification()
                } else {
                    closeFragment(false)
                    callback?.onError(rpcError)
                }
            }
        }
    }

    /**
     * Decodes on Dispatchers.Default and sets the result on Dispatchers.Main, since views may only
     * be changed on the main thread. A null imageData, or any decode failure, clears the image.
     */
    private fun updateVerifyImage() {
        verifyImage?.run {
            CoroutineScope(Dispatchers.Default).launch {
                if (imageData == null) {
                    launch(Dispatchers.Main) { setImageDrawable(null) }
                } else {
                    runCatching {
                        // Only this PNG data-URI prefix is stripped; for example
                        // "data:image/png;base64,XYZ" becomes "XYZ", and text with any other
                        // prefix fails to decode and clears the image.
                        val cleanedBase64 = imageData
                            ?.removePrefix("data:image/png;base64,")
                            .orEmpty()
                        val data = Base64Utils.decode(cleanedBase64)
                        // decodeByteArray returns null for bytes it cannot read, and
                        // setImageBitmap(null) then shows nothing.
                        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                        launch(Dispatchers.Main) {
                            setImageBitmap(bitmap)
                        }
                    }.onFailure {
                        launch(Dispatchers.Main) { setImageDrawable(null) }
                    }
                }
            }
        }
    }

    private fun onNextClicked(view: View?) {
        // The view argument is not used; the code is always read from codeInput.
        codeInput?.text?.toString()?.let { submitVerifyCode(it) }
    }

    /**
     * Third-party sign-up checks the code remotely; login types -1 and -2 close the screen and
     * hand the code and token to the callback; other types retry the login with the code.
     */
    private fun submitVerifyCode(code: String) {
        if (forThirdPartSignUp) {
            RegisterVerify.getInstance().checkThirdPartCaptcha(
                currentAccount,
                captchaToken.orEmpty(),
                thirdPartSignUpType,
                code,
            ) { tlObject, error ->
                AndroidUtilities.runOnUIThread {
                    handleRetryResult(tlObject ?: error)
                }
            }
        } else {
            if (loginType == -1 || loginType == -2) {
                closeFragment(false)
                callback?.onCaptchaInput(code, captchaToken.orEmpty())
                return
            }
            sendLoginRequest(code)
        }
    }

    private fun handleCaptchaResult(response: TlObject?) {
        // A flood reply with captcha_type 2 asks for a new image. Any other flood reply goes to
        // onFlood. A CaptchaInfo that is not a flood counts as verified. An error, or no reply,
        // closes the screen and goes to onError.
        if (response is AuthTypes.CaptchaInfo && response.flood) {
            if (response.captcha_type == 2) {
                rawImageValue = response.captcha_para?.data ?: ""
                captchaToken = response.captcha_token
                updateVerifyImage()
            } else {
                callback?.onFlood(response)
                removeSelfFromStack()
            }
            return
        }
        // Any non-CaptchaInfo reply, including null, ends up here; as? passes null to onError
        // unless it is an RpcError.
        if (response !is AuthTypes.CaptchaInfo) {
            closeFragment(false)
            callback?.onError(response as? TLRPC.RpcError)
            return
        }
        // A CaptchaInfo that is not a flood means the captcha passed.
        finishFragment()
        callback?.onVerified()
    }

    /**
     * Handles the reply to a code the user typed in third-party sign-up, using the same branches
     * as handleCaptchaResult.
     */
    private fun handleRetryResult(response: TlObject?) {
        if (response is AuthTypes.CaptchaInfo && response.flood) {
            if (response.captcha_type == 2) {
                rawImageValue = response.captcha_para.data ?: ""
                captchaToken = response.captcha_token
                updateVerifyImage()
            } else {
                callback?.onFlood(response)
                removeSelfFromStack()
            }
            return
        }
        if (response !is AuthTypes.CaptchaInfo) {
            closeFragment(false)
            callback?.onError(response as? TLRPC.RpcError)
            return
        }
        finishFragment()
        callback?.onVerified()
    }

    /**
     * Maps error text to a dialog: the first two cases match substrings, so "FLOOD_WAIT_30" hits
     * the first, while the third needs an exact match. Any other text shows nothing.
     */
    private fun handleRequestError(error: TLRPC.RpcError) {
        when {
            error.text.contains("FLOOD_WAIT") -> {
                showErrorDialog(
                    LocaleController.getString(
                        "FloodWait",
                        R.string.FloodWait,
                    ),
                )
            }

            error.text.contains("PHONE_NUMBER_REPEATED_REG_LIMIT") -> {
                showErrorDialog(
                    LocaleController.getString(
                        "PhoneNumberRepeatedRegLimit",
                        R.string.PhoneNumberRepeatedRegLimit,
                    ),
                )
            }

            "PHONE_NUMBER_RESTRICTED".equals(error.text) -> {
                showErrorDialog(
                    LocaleController.getString(
                        "PhoneNumberBanned",
                        R.string.PhoneNumberBanned,
                    ),
                )
            }
        }
    }

    /**
     * Does nothing when there is no message or the fragment is not attached to an activity, since
     * the builder needs that activity.
     */
    fun showErrorDialog(message: String?) {
        if (message == null || getParentActivity() == null) {
            return
        }
        val builder = AlertDialog.Builder(getParentActivity())
        builder.setTitle("Sprout")
        builder.setMessage(message)
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
        showDialog(builder.create())
    }

    /**
     * args[0] carries either a SentCodeApp or an RpcError; other ids and payload types are
     * ignored.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.codeSentResult) {
            val error = args[0]
            if (error is AuthTypes.SentCodeApp) {
                // Captcha type 2 keeps this screen and swaps in the new image and token; any other
                // sent-code reply closes it and passes the reply on through onCodeSent.
                if (error.captcha_type == 2) {
                    rawImageValue = error.captcha_para?.data.orEmpty()
                    captchaToken = error.captcha_token
                    updateVerifyImage()
                } else {
                    closeFragment(false)
                    callback?.onCodeSent(error)
                }
            } else if (error is TLRPC.RpcError) {
                handleRequestError(error)
                return
            }
        }
    }

/**
 * Moves the label only while the input is empty, so typed text keeps it raised after focus is
 * lost. Each call cancels the running set first, so two animations never fight over the same
 * properties.
 */
private fun animateTipsOnFocus(
    phoneBox: EditText,
    tvEnterTips: TextView,
    view: View,
    hasFocus: Boolean,
) {
    if (hasFocus && phoneBox.text.toString().isEmpty()) {
        // On focus the label rises 21dp and shrinks to 70%.
        tipsAnimator?.cancel()
        tipsAnimator = AnimatorSet()
        tipsAnimator?.playTogether(
            ObjectAnimator.ofFloat(
                tvEnterTips,
                "translationY",
                -AndroidUtilities.dpf(21f),
            ),
            ObjectAnimator.ofFloat(tvEnterTips, "scaleX", 0.7f),
            ObjectAnimator.ofFloat(tvEnterTips, "scaleY", 0.7f),
            ObjectAnimator.ofArgb(
                tvEnterTips,
                "textColor",
                Color.parseColor("#FF3e3e"),
            ),
        )
        tipsAnimator?.start()
    } else if (!hasFocus && phoneBox.text.toString().isEmpty()) {
        // Losing focus with no text reverses the move: back to 0 offset, full scale and the
        // theme's hint color.
        tipsAnimator?.cancel()
        tipsAnimator = AnimatorSet()
        tipsAnimator?.playTogether(
            ObjectAnimator.ofFloat(tvEnterTips, "translationY", 0f),
            ObjectAnimator.ofFloat(tvEnterTips, "scaleX", 1f),
            ObjectAnimator.ofFloat(tvEnterTips, "scaleY", 1f),
            ObjectAnimator.ofArgb(
                tvEnterTips,
                "textColor",
                Theme.getColor("key_dayb2b2b2_night777777"),
            ),
        )
        tipsAnimator?.start()
    }
}
}
