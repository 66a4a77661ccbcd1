/*
 * Runs the whole sign-in flow inside one fragment by swapping a single child of a FrameLayout. The
 * method chooser leads to the entry view, which either checks an account password or requests a
 * phone code, possibly through an image captcha first. Every server call except the salt lookup
 * and the Google sign-in goes through send, which returns to the UI thread and routes failures to
 * onError. onError itself moves the flow on, to the password step or the profile step, depending
 * on the error text. The fields phone, codeHash, code and recoveryHash carry values from one
 * step's reply into the next request, and each success ends at welcome, while only onStart stores
 * the user.
 */
package org.normebex.ui.tatologin

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import org.normebex.messenger.AccountController
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.tgnet.AuthTypes
import org.normebex.tgnet.TLRPC
import org.normebex.tgnet.TlObject
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.ImageVerifyActivity
import org.normebex.ui.components.ActionCallback
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.moment.ClientIdProvider
import org.normebex.ui.myviews.LoginMethodView
import org.normebex.ui.myviews.LoginWelcomeView
import org.normebex.ui.ptactivities.MainActivity_V2
import org.normebex.ui.registeverify.RegisterVerify
import w260fk.n922gf.e19tb.df20c.R

/**
 * The login screen: the method chooser, then the phone or account entry, the code, the two-step
 * password or the recovery code, the profile of a new account and the welcome. Once the welcome's
 * Start is pressed the account is signed in and the root screen takes over (or, when this screen
 * was opened over another one, it closes).
 */
class LoginActivity @JvmOverloads constructor(account: Int = org.normebex.messenger.UserConfig.selectedAccount,
                                              private val overOtherScreen: Boolean = false) : BaseFragment(account) {

    /**
     * Every view is built once in createView and reused afterwards; reaching any step before
     * createView would fail on an uninitialized lateinit property.
     */
    private lateinit var container: FrameLayout
    private lateinit var methodView: LoginMethodView
    private lateinit var entryView: LinearLayout
    private lateinit var entryTitle: TextView
    private lateinit var accountField: EditText
    private lateinit var passwordField: EditText
    private lateinit var otpView: TatoOtpCodeView
    private lateinit var passwordView: TatoPasswordView
    private lateinit var recoveryView: TatoRecoveryCodeView
    private lateinit var profileView: TatoProfileView
    private lateinit var welcomeView: LoginWelcomeView

    /**
     * Set by onMethod, overwritten by each code reply (true when the phone is not registered) and
     * by PHONE_NUMBER_UNOCCUPIED; it decides whether onCode signs in or opens the profile step.
     */
    private var signUp = false
    /**
     * True only after choosing the account method; it makes the entry's Next check a password
     * instead of requesting a code.
     */
    private var byAccount = false
    /**
     * Holds whatever identifies the user: the phone number, the account name passed to
     * checkPassword, and the value sent in the email field when asking for a recovery code.
     */
    private var phone = ""
    /**
     * Hash from the last SentCodeSms reply; it is sent with the code in both the sign-in and the
     * sign-up request.
     */
    private var codeHash = ""
    /**
     * The entered code, kept so signUp can send it once the profile names are given.
     */
    private var code = ""
    /**
     * Hash from the last recovery-code reply, sent back with the typed recovery code.
     */
    private var recoveryHash = ""

    /**
     * Each view's callbacks are wired to the request methods below, and the flow starts at the
     * method chooser.
     */
    override fun createView(context: Context): View {
        actionBar.visibility = View.GONE
        container = FrameLayout(context)
        container.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
        methodView = LoginMethodView(currentAccount, context, false, ActionCallback { args -> onMethod(args[0] as Int) })
        entryView = createEntryView(context)
        otpView = TatoOtpCodeView(context)
        otpView.onCodeComplete = { onCode(it) }
        // Resend asks again without a captcha, so a new captcha reply can still lead back to the
        // image captcha screen.
        otpView.onResend = { requestCode() }
        passwordView = TatoPasswordView(context)
        passwordView.onPasswordSubmit = { checkPassword(phone, it) }
        passwordView.onForgot = { requestRecoveryCode() }
        recoveryView = TatoRecoveryCodeView(context)
        recoveryView.onCodeEntered = { signInByRecoveryCode(it) }
        recoveryView.onResendClick = { requestRecoveryCode() }
        profileView = TatoProfileView(context)
        profileView.onSubmit = { first, last -> signUp(first, last) }
        // The welcome view hands back the result given to welcome; a missing or other-typed
        // argument becomes null, and onStart then does nothing.
        welcomeView = LoginWelcomeView(context, ActionCallback { args -> onStart(args[0] as? TLRPC.AccountResult) })
        show(methodView)
        fragmentView = container
        return container
    }

    /**
     * Shared by the phone and account methods; onMethod sets its title, hint, input type and
     * password visibility before it is shown.
     */
    private fun createEntryView(context: Context): LinearLayout {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(AndroidUtilities.dp(24f), AndroidUtilities.dp(48f), AndroidUtilities.dp(24f), 0)
        entryTitle = TextView(context)
        entryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
        entryTitle.setTextColor(Theme.getColor("key_day323232_nightffffff"))
        layout.addView(entryTitle, LayoutHelper.createLinear(-1, -2))
        accountField = EditText(context)
        layout.addView(accountField, LayoutHelper.createLinear(-1, -2, 0f, 24f, 0f, 0f))
        passwordField = EditText(context)
        passwordField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        passwordField.hint = LocaleController.getString("LoginPasswordHint", R.string.LoginPasswordHint)
        layout.addView(passwordField, LayoutHelper.createLinear(-1, -2, 0f, 12f, 0f, 0f))
        val next = TextView(context)
        next.gravity = Gravity.CENTER
        next.text = LocaleController.getString("PhoneNextStep", R.string.PhoneNextStep)
        next.background = GradientDrawable().apply { cornerRadius = AndroidUtilities.dp(12f).toFloat() }
        next.setButtonEnabled(true)
        next.setOnClickListener { onEntryNext() }
        layout.addView(next, LayoutHelper.createLinear(-1, 44, 0f, 24f, 0f, 0f))
        return layout
    }

    /**
     * Keeps exactly one step in the container. The view is detached from any former parent first,
     * because addView rejects a child that still has a parent, and onBackPressed reads child 0 as
     * the current step.
     */
    private fun show(view: View) {
        AndroidUtilities.removeFromParent(view)
        container.removeAllViews()
        container.addView(view, LayoutHelper.createFrame(-1, -1f))
    }

    /**
     * The three entry methods share one view; Google opens its own sign-in, and any other type is
     * ignored.
     */
    private fun onMethod(type: Int) {
        when (type) {
            LoginMethodView.SIGN_UP_TYPE, LoginMethodView.MOBILE_TYPE, LoginMethodView.ACCOUNT_TYPE -> {
                // Example: MOBILE_TYPE gives signUp false and byAccount false, so the password
                // field is hidden and a phone keyboard is used.
                signUp = type == LoginMethodView.SIGN_UP_TYPE
                byAccount = type == LoginMethodView.ACCOUNT_TYPE
                entryTitle.text = if (byAccount) LocaleController.getString("LoginAccountTitle", R.string.LoginAccountTitle)
                else LocaleController.getString("LoginPhoneTitle", R.string.LoginPhoneTitle)
                accountField.hint = if (byAccount) LocaleController.getString("LoginAccountHint", R.string.LoginAccountHint)
                else LocaleController.getString("LoginPhoneHint", R.string.LoginPhoneHint)
                accountField.inputType = if (byAccount) InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_PHONE
                accountField.setText("")
                passwordField.setText("")
                passwordField.visibility = if (byAccount) View.VISIBLE else View.GONE
                show(entryView)
            }
            // Requests an ID token only when a client ID is configured; without one the returned
            // account has no token, and onActivityResult reports failure.
            LoginMethodView.GOOGLE_TYPE -> {
                val clientId = ClientIdProvider.getGoogleClientId()
                val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                if (clientId.isNotEmpty()) {
                    builder.requestIdToken(clientId)
                }
                val options = builder.build()
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(GoogleSignIn.getClient(parentActivity, options).signInIntent, 1)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data)
            // Fails both when the task did not succeed and when no ID token came back.
            if (!account.isSuccessful || account.result?.idToken.isNullOrEmpty()) {
                showError(LocaleController.getString("GoogleSignInFailed", R.string.GoogleSignInFailed))
                return
            }
            // Signs in with the Google account's ID token (the name request, as the security
            // screen binds a guest account), sent before a session exists (flag 8).
            val req = AuthTypes.NameRequest()
            req.token = account.result.idToken
            // Missing names are sent as empty strings.
            req.firstName = account.result.givenName ?: ""
            req.lastName = account.result.familyName ?: ""
            connectionsManager.sendRequest(req, { response, error ->
                AndroidUtilities.runOnUIThread {
                    // A reply that is not an AccountResult and has no error reaches onError with
                    // null, which shows the generic message.
                    if (error == null && response is TLRPC.AccountResult) welcome(response, false) else onError(error)
                }
            }, 8)
        }
    }

    /**
     * Input that is empty after trimming only shakes the field. The account name is trimmed, but
     * the password is sent as typed.
     */
    private fun onEntryNext() {
        val text = accountField.text.toString().trim()
        if (text.isEmpty()) {
            AndroidUtilities.shakeView(accountField, 2f, 0)
            return
        }
        if (byAccount) {
            checkPassword(text, passwordField.text.toString())
        } else {
            phone = text
            requestCode()
        }
    }

    /**
     * Called first with no captcha; the captcha callback calls it again with the captcha's token
     * and answer, and the captcha fields are filled only when an answer is given.
     */
    private fun requestCode(captchaToken: String? = null, captchaAnswer: String? = null) {
        val req = AuthTypes.PhoneCallCodeRequest()
        req.phone_number = phone
        req.sign_up = signUp
        req.api_hash = ""
        if (captchaAnswer != null) {
            req.captcha_token = captchaToken
            req.captcha_answer = TLRPC.CaptchaAnswer()
            req.captcha_answer.data = captchaAnswer
        }
        send(req) { response ->
            if (response is AuthTypes.SentCodeApp) {
                showImageCaptcha(response)
                return@send
            }
            val sent = response as TLRPC.SentCodeSms
            codeHash = sent.phone_code_hash
            // The server's registration flag overrides the chosen method: choosing phone login for
            // an unregistered number makes onCode open the profile step.
            signUp = !sent.phone_registered
            show(otpView)
            otpView.showAccount(phone, TatoOtpCodeView.TYPE_PHONE, 5, sent.timeout)
        }
    }

    /**
     * The server asks for an image captcha (captcha_type 2) before it sends the code: the captcha
     * screen (login type -1, a code request) hands the typed answer back, which asks for the code again.
     */
    private fun showImageCaptcha(sent: AuthTypes.SentCodeApp) {
        val args = Bundle()
        args.putInt("login_type", -1)
        args.putString("account", phone)
        args.putString("captcha_token", sent.captcha_token)
        args.putString("data", sent.captcha_para.data)
        val captcha = ImageVerifyActivity(args)
        // The callback is attached before presenting, so the captcha screen can report back.
        captcha.callback = captchaCallback
        presentFragment(captcha)
    }

    /**
     * Only three answers act: a completed login goes to welcome, a typed captcha repeats the code
     * request, and errors go to onError; the rest are ignored.
     */
    private val captchaCallback = object : RegisterVerify.Callback {
        override fun onLoginSuccess(result: TLRPC.AccountResult) = welcome(result, false)
        override fun onCodeSent(sentCode: AuthTypes.SentCodeApp) {}
        override fun onFlood(info: AuthTypes.CaptchaInfo) {}
        override fun onVerified() {}
        // The argument order swaps: code is the captcha answer and token is its token, matching
        // requestCode(captchaToken, captchaAnswer).
        override fun onCaptchaInput(code: String, token: String) = requestCode(token, code)
        override fun onError(error: TLRPC.RpcError?) = this@LoginActivity.onError(error)
    }

    /**
     * During sign-up the code is not sent yet; it is held until the profile names are submitted.
     */
    private fun onCode(code: String) {
        this.code = code
        if (signUp) {
            profileView.clearFields()
            show(profileView)
            return
        }
        val req = AuthTypes.SendCodeRequest()
        req.phone_number = phone
        req.captcha = code
        req.captcha_hash = codeHash
        // A SESSION_PASSWORD_NEEDED or PHONE_NUMBER_UNOCCUPIED reply lands in onError, which opens
        // the password or profile step.
        send(req) { response -> welcome(response as TLRPC.AccountResult, false) }
    }

    private fun signUp(firstName: String, lastName: String) {
        val req = AuthTypes.SignUpRequest()
        req.phone_number = phone
        req.captcha = code
        req.captcha_hash = codeHash
        req.first_name = firstName
        req.last_name = lastName
        send(req) { response -> welcome(response as TLRPC.AccountResult, true) }
    }

    /**
     * Used both by the account entry and by the password step, which passes phone. Storing the
     * account in phone lets the password step and the recovery request reuse it.
     */
    private fun checkPassword(account: String, password: String) {
        phone = account
        val saltReq = AuthTypes.PasswordSaltRequest()
        saltReq.account = account
        // The salt reply's error is ignored: a reply that is not PasswordSalts gives a null salt
        // to passwordHash, and the check request is still sent.
        connectionsManager.sendRequest(saltReq) { salts, _ ->
            val req = AuthTypes.PasswordCheckRequest()
            req.account = account
            req.passwordHash = AccountController.passwordHash((salts as? AuthTypes.PasswordSalts)?.currentSalt, password)
            send(req) { response -> welcome(response as TLRPC.AccountResult, false) }
        }
    }

    /**
     * Sends the held identifier in the email field with for_sign_in set; the reply's hash is kept
     * for signInByRecoveryCode.
     */
    private fun requestRecoveryCode() {
        val req = AuthTypes.PhoneAuthRequest()
        req.email = phone
        req.for_sign_in = true
        req.api_hash = ""
        send(req) { response ->
            recoveryHash = (response as AuthTypes.AuthCodeResult).phone_code_hash
            show(recoveryView)
            recoveryView.showCodeSent(phone, response.timeout, 6)
        }
    }

    private fun signInByRecoveryCode(code: String) {
        val req = AuthTypes.EmailVerification2()
        req.email = phone
        req.email_code_hash = recoveryHash
        req.email_code = code
        send(req) { response -> welcome(response as TLRPC.AccountResult, false) }
    }

    /**
     * Only shows the result; nothing is stored until the welcome view's Start calls onStart.
     * isRegister is true only when coming from signUp.
     */
    private fun welcome(result: TLRPC.AccountResult, isRegister: Boolean) {
        val args = Bundle()
        args.putBoolean("isRegister", isRegister)
        args.putSerializable("authorization", result)
        show(welcomeView)
        welcomeView.restoreArguments(args, false)
    }

    /**
     * Does nothing when the result or its user is missing. Otherwise it saves the user as the
     * current one, puts it in the messages cache and posts clientActivated before leaving.
     */
    private fun onStart(result: TLRPC.AccountResult?) {
        val user = result?.user ?: return
        userConfig.setCurrentUser(user)
        userConfig.saveConfig(true)
        messagesController.putUser(user, false)
        notificationCenter.postNotificationName(NotificationCenter.clientActivated)
        if (overOtherScreen) {
            finishFragment()
        } else {
            presentFragment(MainActivity_V2(), true)
        }
    }

    /**
     * Every reply is handled on the UI thread, and onDone runs only when there is no error and a
     * response is present, so callers can cast the response to the type they expect.
     */
    private fun send(req: TlObject, onDone: (TlObject) -> Unit) {
        connectionsManager.sendRequest(req) { response, error ->
            AndroidUtilities.runOnUIThread {
                if (error == null && response != null) {
                    onDone(response)
                } else {
                    onError(error)
                }
            }
        }
    }

    /**
     * Example: an error text SOME_ERROR is not listed, so the toast reads the ErrorOccurred string
     * followed by ": SOME_ERROR"; a null error shows the string alone.
     */
    private fun onError(error: TLRPC.RpcError?) {
        when (error?.text) {
            "SESSION_PASSWORD_NEEDED" -> {
                passwordView.clearPassword()
                passwordView.showPasswordHint(null)
                show(passwordView)
            }
            "PHONE_NUMBER_UNOCCUPIED" -> {
                // The code reply's hash and the entered code are still held, so signUp can send
                // them with the names.
                signUp = true
                profileView.clearFields()
                show(profileView)
            }
            "PHONE_CODE_INVALID" -> {
                otpView.clearCode()
                // Both code views are reset, since either a phone code or a recovery code may have
                // been rejected.
                recoveryView.resetCode()
                showError(LocaleController.getString("InvalidCode", R.string.InvalidCode))
            }
            "PHONE_CODE_EXPIRED" -> {
                otpView.clearCode()
                showError(LocaleController.getString("CodeExpired", R.string.CodeExpired))
            }
            "PASSWORD_HASH_INVALID" -> {
                passwordView.clearPassword()
                showError(LocaleController.getString("PasswordIncorrect", R.string.PasswordIncorrect))
            }
            "PHONE_NUMBER_INVALID" -> showError(LocaleController.getString("InvalidPhoneNumber", R.string.InvalidPhoneNumber))
            else -> showError(LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred) + (error?.text?.let { ": $it" } ?: ""))
        }
    }

    private fun showError(text: String) {
        AndroidUtilities.showToast(text)
    }

    override fun onBackPressed(): Boolean {
        // Any step other than the chooser and the welcome returns to the chooser, stopping both
        // views' countdowns first. phone and the hashes keep their values until the next request
        // replaces them.
        if (container.getChildAt(0) !== methodView && container.getChildAt(0) !== welcomeView) {
            otpView.cancelTimers()
            recoveryView.stopTimers()
            show(methodView)
            return false
        }
        return super.onBackPressed()
    }
}
