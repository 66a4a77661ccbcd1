/*
 * Runs one screen that, depending on its type, binds a phone number or e-mail to the account, or
 * proves ownership of one before a password reset. createView builds and wires the views.
 * onFragmentResume loads the account's password info into bindInfo, which decides which buttons
 * show. Tapping the timer text asks the server for a code. processSendCodeResult then either opens
 * a man-machine check or stores the code info, fixes the code length and starts a one-second
 * countdown. The next button sends the code for a bind or a verification, and the static companion
 * handlers map each result to a success view, a follow-up screen or an error toast. Shared state
 * ties the steps together: pendingCodeInfo, codeInfo, sentAccountText and suppressTextWatch.
 */
package org.normebex.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Timer
import java.util.TimerTask
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.Emoji
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.UserConfig
import org.normebex.messenger.Utilities
import org.normebex.tgnet.AuthTypes
import org.normebex.tgnet.TLRPC
import org.normebex.tgnet.TlObject
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.Contact.ContactInfo
import org.normebex.ui.components.AutoDeletePicker
import org.normebex.ui.components.BulletinHelper
import org.normebex.ui.components.HintEditText
import org.normebex.ui.components.dialog.ProgressDialog
import org.normebex.ui.tatologin.LoginActivity
import org.normebex.ui.verification.ManMachineVerificationActivity
import app.tato.messenger.res.R

open class AccountInfoActivity @JvmOverloads constructor(
    val type: Int,
    var accountNumber: Int = UserConfig.selectedAccount
) : BaseFragment(accountNumber) {
    private var countryCodeInput: EditText? = null
    private var phoneInput: HintEditText? = null
    private var verifyCodeContainer: ConstraintLayout? = null
    private var verifyCodeInput: EditText? = null
    private var verifyTimerText: TextView? = null
    private var bindEmailPrompt: TextView? = null
    private var changeWayButton: TextView? = null
    private var nextButton: TextView? = null
    private var bindByPhoneButton: TextView? = null
    private var phoneLayout: View? = null
    private var bindPhoneLayout: View? = null
    private var emailLayout: View? = null
    private var successImage: ImageView? = null
    private var successPrompt: TextView? = null
    private var doneButton: TextView? = null
    private var doneLayout: View? = null
    /**
     * Drives CountdownTask once a code has been sent; it is cancelled before a new one starts and
     * when the fragment is destroyed.
     */
    private var countdownTimer: Timer? = null
    /**
     * Code result whose timeout the countdown decrements and updateTimerText reads; each new send
     * sets it to null.
     */
    private var codeInfo: AuthTypes.AuthCodeResult? = null
    /**
     * Code result used for submission (hash and code length) and required for the next button;
     * updateTimerText sets it to null when the typed account no longer matches sentAccountText.
     */
    private var pendingCodeInfo: AuthTypes.AuthCodeResult? = null
    /**
     * Public so restartWithOtherType can hand it to the next fragment; while it is null, each
     * resume fetches it again.
     */
    var bindInfo: AuthTypes.AccountPasswordInfo? = null
    private var waitDialog: ProgressDialog? = null
    /**
     * When true, a successful bind checks whether a login password exists before showing success.
     */
    var isPasswordPending = true
    /**
     * True only while formatPhoneInput rewrites the phone field, so the phone watcher ignores its
     * own edits and PhoneFilter lets the inserted spaces through.
     */
    private var suppressTextWatch = false
    private var dividerView: View? = null
    private var accountContainer: ConstraintLayout? = null
    private var addLabel: TextView? = null
    private var countryView: TextView? = null
    /**
     * Snapshot of the account text at the moment a code arrived, in the same "code space number"
     * form that updateTimerText builds for comparison.
     */
    private var sentAccountText = ""

    /**
     * Returns the typed verification code as passed to the bind, verify and reset-password calls.
     */
    private fun getVerifyCodeText(): String {
        return verifyCodeInput?.text.toString()
    }

    /**
     * Static handlers that take the fragment as a parameter; lambdas, watchers and nested tasks
     * call these instead of the instance members directly.
     */
    companion object {
        /**
         * Runs on the global queue through detectCountryFromSim; takes the SIM country ISO, or the
         * locale's country when the SIM gives none, then moves to the UI thread because filling
         * the country touches views.
         */
        @JvmStatic
        private fun applySimCountry(activity: AccountInfoActivity) {
            val tm =
                activity.parentActivity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var sname = tm.simCountryIso
            if (sname.isNullOrEmpty()) {
                val locale = activity.parentActivity.resources.configuration.locale
                sname = locale.country
            }
            AndroidUtilities.runOnUIThread { applyCountryCode(activity, sname) }
        }

        /**
         * An unknown short name gives no country and leaves the fields as they were.
         */
        @JvmStatic
        private fun applyCountryCode(activity: AccountInfoActivity, sname: String) {
            val info = AndroidUtilities.getCountryByShortName(sname)
            info?.let { activity.fillCountry(it) }
        }

        /**
         * Phone-mode types are 0, 2, 4 and 6, bind types are 0, 1, 4 and 5, and final-step types
         * are 2, 3, 6 and 7, as the is...Mode helpers define.
         */
        const val TYPE_BIND_PHONE = 0
        const val TYPE_BIND_EMAIL = 1
        const val TYPE_FIND_PASSWORD_EMAIL = 2
        const val TYPE_FIND_PASSWORD_PHONE = 3
        const val TYPE_BIND_PHONE_ALT = 4
        const val TYPE_BIND_EMAIL_ALT = 5
        const val TYPE_CHANGE_PHONE = 6
        const val TYPE_CHANGE_EMAIL = 7

        /**
         * A delete key in an empty phone field moves focus to the end of the country code;
         * returning false lets the key still take its normal effect.
         */
        @JvmStatic
        private fun onPhoneKeyDown(
            activity: AccountInfoActivity,
            view: View,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                val length = activity.phoneInput?.text?.length ?: 0
                if (length == 0) {
                    activity.countryCodeInput?.requestFocus()
                    activity.countryCodeInput?.let { it.setSelection(it.length()) }
                }
            }
            return false
        }

        /**
         * In phone mode the code is requested with no check; otherwise the field's text must pass
         * isPhoneValid, which runs the e-mail check, or an error toast is posted instead.
         */
        @JvmStatic
        private fun onSendCodeClick(activity: AccountInfoActivity, view: View) {
            if (activity.isPhoneMode()) {
                activity.sendVerifyCode()
            } else {
                if (activity.isPhoneValid()) {
                    activity.sendVerifyCode()
                } else {
                    activity.globalNotificationCenter.postNotificationName(
                        NotificationCenter.showErrorToast,
                        -1,
                        LocaleController.getString("EnterValidEmail", R.string.EnterValidEmail)
                    )
                }
            }
        }

        @JvmStatic
        private fun onFindPasswordClick(activity: AccountInfoActivity, view: View) {
            activity.restartWithOtherType()
        }

        @JvmStatic
        private fun onNextClick(activity: AccountInfoActivity, view: View) {
            activity.submitStep()
        }

        /**
         * Only the two plain bind types swap with each other; for every other type the button does
         * nothing.
         */
        @JvmStatic
        private fun onSwitchBindClick(activity: AccountInfoActivity, view: View) {
            when (activity.type) {
                TYPE_BIND_PHONE -> activity.presentFragment(AccountInfoActivity(TYPE_BIND_EMAIL, activity.accountNumber), true)
                TYPE_BIND_EMAIL -> activity.presentFragment(AccountInfoActivity(TYPE_BIND_PHONE, activity.accountNumber), true)
            }
        }

        @JvmStatic
        private fun onDoneClick(activity: AccountInfoActivity, view: View) {
            activity.finishFragment()
        }

        @JvmStatic
        private fun onCountryClick(activity: AccountInfoActivity, view: View) {
            activity.selectCountry()
        }

        /**
         * The loaded result may arrive off the UI thread, so applying it is posted there.
         */
        @JvmStatic
        private fun onBindInfoLoaded(activity: AccountInfoActivity, os: Array<Any?>) {
            AndroidUtilities.runOnUIThread { applyBindInfo(activity, os) }
        }

        /**
         * The wait dialog is dismissed whatever came back; only a password info in the first slot
         * is stored and triggers a visibility refresh, so any other result leaves bindInfo null
         * for the next resume to retry.
         */
        @JvmStatic
        private fun applyBindInfo(activity: AccountInfoActivity, os: Array<Any?>?) {
            activity.waitDialog?.dismiss()
            if (os != null && os.isNotEmpty()) {
                val o = os[0]
                if (o is AuthTypes.AccountPasswordInfo) {
                    activity.bindInfo = o
                    activity.updateViewVisibility()
                }
            }
        }

        /**
         * The watchers and tasks read and change the fragment's private state through these
         * accessors and the ones that follow.
         */
        @JvmStatic
        private fun getPhoneInput(activity: AccountInfoActivity): HintEditText? {
            return activity.phoneInput
        }

        @JvmStatic
        private fun getCountryCodeInput(activity: AccountInfoActivity): EditText? {
            return activity.countryCodeInput
        }

        @JvmStatic
        private fun isSuppressed(activity: AccountInfoActivity): Boolean {
            return activity.suppressTextWatch
        }

        @JvmStatic
        private fun getCountdownTimer(activity: AccountInfoActivity): Timer? {
            return activity.countdownTimer
        }

        @JvmStatic
        private fun isPhoneModeOf(activity: AccountInfoActivity): Boolean {
            return activity.isPhoneMode()
        }

        @JvmStatic
        private fun onCountrySelected(activity: AccountInfoActivity, country: ContactInfo) {
            activity.fillCountry(country)
        }

        /**
         * Repeats the code request with the token and answer from the man-machine check, sending
         * its outcome to the given callback.
         */
        @JvmStatic
        private fun sendVerifyCodeWithToken(
            activity: AccountInfoActivity,
            token: String,
            answer: String,
            callback: ((Any?) -> Unit)?
        ) {
            activity.sendVerifyCode(token, answer, callback)
        }

        @JvmStatic
        private fun setSuppressed(activity: AccountInfoActivity, value: Boolean) {
            activity.suppressTextWatch = value
        }

        @JvmStatic
        private fun applyCountry(activity: AccountInfoActivity, country: ContactInfo?) {
            activity.applyCountryInfo(country)
        }

        /**
         * Expects the response in slot 0 and the request in slot 1; the request is cast to
         * TlObject and only reaches error handling.
         */
        @JvmStatic
        private fun onSendVerifyResponse(
            activity: AccountInfoActivity,
            callback: ((Any?) -> Unit)?,
            os: Array<Any?>
        ) {
            activity.waitDialog?.dismiss()
            val req = os[1] as TlObject?
            val o = os[0]
            activity.processSendCodeResult(req, o, callback)
        }

        @JvmStatic
        private fun updateButtonStatesOf(activity: AccountInfoActivity) {
            activity.updateButtonStates()
        }

        @JvmStatic
        private fun formatPhoneInputOf(activity: AccountInfoActivity) {
            activity.formatPhoneInput()
        }

        @JvmStatic
        private fun refreshTimerTextOf(activity: AccountInfoActivity) {
            activity.updateTimerText()
        }

        /**
         * A password info with a login password leads to the success view, and one without it
         * opens SetPasswordActivity; any other result, such as an error, still shows the success
         * view.
         */
        @JvmStatic
        private fun onPasswordCheck(activity: AccountInfoActivity, os: Array<Any?>) {
            activity.waitDialog?.dismiss()
            val o = os[0]
            if (o is AuthTypes.AccountPasswordInfo) {
                if (o.hasLoginPassword) {
                    activity.showSuccessView()
                } else {
                    activity.presentFragment(SetPasswordActivity(), true)
                }
            } else {
                activity.showSuccessView()
            }
        }

        /**
         * Only TL_boolTrue counts as a valid code and opens the reset-password screen; an RpcError
         * is passed on, and any other result is passed on as null.
         */
        @JvmStatic
        private fun onVerifyResult(activity: AccountInfoActivity, os: Array<Any?>) {
            activity.waitDialog?.dismiss()
            val o = os[0]
            if (o is TLRPC.TL_boolTrue) {
                activity.openResetPassword()
            } else if (o is TLRPC.RpcError) {
                AutoDeletePicker.showError(o)
            } else {
                AutoDeletePicker.showError(null)
            }
        }

        /**
         * Handles three outcomes: TL_boolTrue (an e-mail bind), a User (a phone bind), or anything
         * else, which is treated as a failure.
         */
        @JvmStatic
        private fun onBindResult(activity: AccountInfoActivity, os: Array<Any?>) {
            activity.waitDialog?.dismiss()
            val o = os[0]
            if (o is TLRPC.TL_boolTrue) {
                // On success an email account just verified is stored as the bind info's email.
                if (!activity.isPhoneMode()) activity.bindInfo?.let { it.email = activity.getInputAccount() }
                // A bound e-mail reaches the account's user too, so the profile shows it at once.
                if (!activity.isPhoneMode()) activity.userConfig.currentUser?.email = activity.getInputAccount()
                activity.onBindSuccess()
            } else if (o is TLRPC.User) {
                // On a client not yet signed in, the returned user becomes the current user and
                // the client is marked activated before the two notifications are posted.
                if (!activity.userConfig.isClientActivated()) {
                    val y = activity.userConfig
                    y.setCurrentUser(o)
                    val y1 = activity.userConfig
                    y1.setClientActivated(true)
                    activity.messagesController.putUser(o, false)
                    activity.notificationCenter.postNotificationName(NotificationCenter.currentUserUpdated)
                    activity.notificationCenter.postNotificationName(NotificationCenter.clientActivated)
                }
                // A signed-in account's user takes the bound phone too, so the profile shows it at once.
                activity.messagesController.putUser(o, false)
                activity.onBindSuccess()
            } else {
                // Falls back to the generic binding-failed text; only the three error texts
                // checked below replace it.
                var s = LocaleController.getString("BindingFailed", R.string.BindingFailed)
                if (o is TLRPC.RpcError) {
                    val builder = StringBuilder()
                    builder.append("bindPhoneOrEmail type = ")
                    builder.append(activity.type)
                    builder.append(' ')
                    org.appspot.apprtc.h0_2.a(builder, o.text)
                    // Both invalid-code errors, e-mail and phone, map to the same
                    // verification-code message.
                    if (o.text == "EMAIL_CODE_INVALID") {
                        s = LocaleController.getString("VerificationCodeError", R.string.VerificationCodeError)
                    } else if (o.text == "PHONE_CODE_INVALID") {
                        s = LocaleController.getString("VerificationCodeError", R.string.VerificationCodeError)
                    } else if (o.text == "TRY_LATER") {
                        s = LocaleController.getString("FloodWait", R.string.FloodWait)
                    }
                }
                // The toast is posted even when the error is not an RpcError, for example a null
                // result.
                activity.globalNotificationCenter.postNotificationName(NotificationCenter.showErrorToast, -1, s)
            }
        }
    }

    //region Inner Filter Classes

    @Keep
    inner class EmailFilter : InputFilter {
        /**
         * Checks each inserted chunk as a whole: if every character is a letter, digit, '@', '.'
         * or '_' it is kept, otherwise "" drops the whole chunk, so pasting "a-b" inserts nothing
         * while "a.b" is kept.
         */
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence {
            return if (source != null && "^[A-Za-z0-9@._]*\$".toRegex() matches source) source else ""
        }
    }

    /**
     * Phone-mode filter; the same all-or-nothing rule as EmailFilter, but only digits pass.
     */
    @Keep
    inner class PhoneFilter : InputFilter {
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
            // While formatPhoneInput is running, the spaces it inserts must pass, so everything is
            // let through.
            if (isSuppressed(this@AccountInfoActivity)) {
                return source ?: ""
            }
            return if (source != null && "^[0-9]*$".toRegex().matches(source)) source else ""
        }
    }

    //endregion

    //region Inner Text Watcher Classes

    // Splits an unknown country code into the longest known prefix and moves the rest into the phone field.
    private class CountryCodeWatcher(
        private val countryCodeInput: EditText,
        private val activity: AccountInfoActivity
    ) : TextWatcher {
        /**
         * Set while this watcher rewrites its own field, so the afterTextChanged that the setText
         * below triggers returns at once.
         */
        private var suppressed = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * For an unknown code of four or more characters, it scans the shorter prefixes from
         * longest to shortest. For example, with "1234" it tries "123" and then "12"; if "12" is
         * known, the field keeps "12", "34" moves into the phone field, and focus follows.
         */
        override fun afterTextChanged(editable: Editable?) {
            if (suppressed || editable == null) return
            var info = AndroidUtilities.findCountryByCode(editable.toString())
            // Unknown codes shorter than four characters are left as typed and only mark the
            // country as unchosen.
            if (info == null && editable.length >= 4) {
                suppressed = true
                var i = editable.length - 1
                while (i > 0) {
                    info = AndroidUtilities.findCountryByCode(editable.subSequence(0, i).toString())
                    if (info != null) break
                    i--
                }
                // When no prefix of length one or more matched, i has reached 0, so the code field
                // is emptied and all the text moves to the phone field.
                if (info == null) {
                    info = AndroidUtilities.findCountryByCode(editable.subSequence(0, i).toString())
                }
                countryCodeInput.setText(editable.subSequence(0, i))
                suppressed = false
                val sequence = editable.subSequence(i, editable.length)
                val phoneInput = getPhoneInput(activity)
                if (phoneInput != null) {
                    phoneInput.setText(sequence)
                    phoneInput.setSelection(phoneInput.text.length)
                    phoneInput.requestFocus()
                }
            }
            // Applies the country matched here (or null) and refreshes the timer text and the next
            // button, because the account text they compare has changed.
            applyCountry(activity, info)
            refreshTimerTextOf(activity)
            updateButtonStatesOf(activity)
        }
    }

    //endregion

    //region Inner Callback Classes

    private class VerifyPassCallback(private val verification: ManMachineVerificationActivity) : (Any?) -> Unit {
        /**
         * A SentCodeApp means another check is needed; an RpcError goes to the screen first and to
         * the general handler only if the screen does not take it; anything else, including the
         * null passed when a code arrives, ends the screen's verifying state.
         */
        override fun invoke(p1: Any?) {
            when (p1) {
                is AuthTypes.SentCodeApp -> {
                    verification.applySentCode(p1)
                }
                is TLRPC.RpcError -> {
                    if (!verification.handleRpcError(p1)) {
                        AutoDeletePicker.processError(null, p1)
                    }
                }
                else -> {
                    verification.setVerifying(false)
                }
            }
        }
    }

    /**
     * Used after the check is cancelled: only a new challenge or an RpcError is forwarded, and
     * every other result is ignored.
     */
    private class VerifyFailCallback(private val verification: ManMachineVerificationActivity) : (Any?) -> Unit {
        override fun invoke(p1: Any?) {
            when (p1) {
                is AuthTypes.SentCodeApp -> {
                    verification.applySentCode(p1)
                }
                is TLRPC.RpcError -> {
                    verification.handleRpcError(p1)
                }
            }
        }
    }

    /**
     * Counts the code's timeout down by one each second, starting one second after scheduling.
     */
    private class CountdownTask(
        private val codeInfo: AuthTypes.AuthCodeResult,
        private val activity: AccountInfoActivity
    ) : TimerTask() {
        override fun run() {
            // The timer thread only posts; the decrement, the redraw and the cancel all run on the
            // UI thread, which is also where updateTimerText reads the value.
            AndroidUtilities.runOnUIThread {
                codeInfo.timeout--
                AccountInfoActivity.refreshTimerTextOf(activity)
                // Example: a phone code starts at 60, so the sixtieth tick reaches 0, cancels the
                // timer, and the redraw shows the reacquire text.
                if (codeInfo.timeout == 0) {
                    AccountInfoActivity.getCountdownTimer(activity)?.cancel()
                }
            }
        }
    }

    //endregion

    // ======================= Lifecycle =======================

    override fun onFragmentDestroy() {
        // Stops the countdown so no further ticks touch views after the fragment is gone.
        super.onFragmentDestroy()
        countdownTimer?.cancel()
    }

    /**
     * bindViews must run before applyThemeAndListeners and updateViewVisibility, since both use
     * the found views; the SIM country lookup starts last and fills the fields later on the UI
     * thread.
     */
    override fun createView(context: Context): View {
        setupActionBar()
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_bind_info_layout, null)
        bindViews()
        applyThemeAndListeners()
        updateViewVisibility()
        detectCountryFromSim()
        return fragmentView
    }

    /**
     * Fetches the password info on every resume until a result is stored, with the wait dialog up
     * until applyBindInfo dismisses it.
     */
    override fun onFragmentResume() {
        super.onFragmentResume()
        if (bindInfo == null) {
            showDialog(waitDialog)
            val activity = this
            messagesController.getPasswordInfo(classGuid) { os ->
                AccountInfoActivity.onBindInfoLoaded(activity, os)
            }
        }
    }

    // ======================= Private Helpers =======================

    private fun detectCountryFromSim() {
        // The telephony lookup runs on the global queue, not the UI thread.
        val activity = this
        Utilities.globalQueue.postRunnable { AccountInfoActivity.applySimCountry(activity) }
    }

    /**
     * Picks the title from the type; any menu item with id -1 closes the fragment.
     */
    private fun setupActionBar() {
        actionBar.createMenu()

        when (type) {
            TYPE_BIND_PHONE, TYPE_BIND_PHONE_ALT -> {
                actionBar.setTitle(LocaleController.getString("BindPhone", R.string.BindPhone))
            }
            TYPE_BIND_EMAIL, TYPE_BIND_EMAIL_ALT -> {
                actionBar.setTitle(LocaleController.getString("BindEmail", R.string.BindEmail))
            }
            // The change types share the find-password title.
            TYPE_CHANGE_PHONE, TYPE_CHANGE_EMAIL,
            TYPE_FIND_PASSWORD_EMAIL, TYPE_FIND_PASSWORD_PHONE -> {
                actionBar.setTitle(LocaleController.getString("FindPassword", R.string.FindPassword))
            }
        }

        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    /**
     * Swaps between the two find-password types; every other type maps to the phone variant.
     */
    private fun getNextType(): Int {
        return if (type == TYPE_FIND_PASSWORD_PHONE) TYPE_FIND_PASSWORD_EMAIL else TYPE_FIND_PASSWORD_PHONE
    }

    /**
     * Applies colors and attaches every filter, watcher and click handler; it also creates the
     * wait dialog that onFragmentResume and the send and submit steps show.
     */
    private fun applyThemeAndListeners() {
        fragmentView.isClickable = true
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundWhite"))
        val bgColor = Theme.getColor("windowBackgroundWhite")
        val textColor = Theme.getColor("key_global_general_text_color")

        dividerView?.setBackgroundColor(bgColor)
        accountContainer?.background =
            Theme.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme.getColor("key_ffefeef3_ff1b1d1c"))
        addLabel?.setTextColor(textColor)

        countryView?.apply {
            setTextColor(textColor)
            background =
                Theme.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme.getColor("key_ffefeef3_ff1b1d1c"))
            val activity = this@AccountInfoActivity
            setOnClickListener { AccountInfoActivity.onCountryClick(activity, it) }
        }

        countryCodeInput?.apply {
            setTextColor(textColor)
            addTextChangedListener(CountryCodeWatcher(this, this@AccountInfoActivity))
        }

        phoneInput?.apply {
            // Read once; because type never changes, the input type and filter chosen here hold
            // for the fragment's life.
            val phoneMode = isPhoneMode()
            setTextColor(textColor)
            setHintTextColor(Theme.getColor("key_search_view_hint_text_color"))
            inputType = if (phoneMode) InputType.TYPE_CLASS_PHONE else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

            filters = if (phoneMode) {
                arrayOf<InputFilter>(PhoneFilter())
            } else {
                arrayOf<InputFilter>(EmailFilter())
            }

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Phone-field watcher: it updates the timer text and the next button, then in
                // phone mode either sends focus back to the country code when the field empties,
                // or reformats the number with suppression on so the nested setText call returns
                // at its first check.
                override fun afterTextChanged(s: Editable?) {
                    if (AccountInfoActivity.isSuppressed(this@AccountInfoActivity)) return
                    AccountInfoActivity.refreshTimerTextOf(this@AccountInfoActivity)
                    AccountInfoActivity.updateButtonStatesOf(this@AccountInfoActivity)
                    if (AccountInfoActivity.isPhoneModeOf(this@AccountInfoActivity)) {
                        if (s != null && s.length == 0) {
                            AccountInfoActivity.getCountryCodeInput(this@AccountInfoActivity)?.requestFocus()
                            AccountInfoActivity.getCountryCodeInput(this@AccountInfoActivity)?.let { it.setSelection(it.text.length) }
                        } else {
                            AccountInfoActivity.setSuppressed(this@AccountInfoActivity, true)
                            AccountInfoActivity.formatPhoneInputOf(this@AccountInfoActivity)
                            AccountInfoActivity.setSuppressed(this@AccountInfoActivity, false)
                        }
                    }
                }
            })
            // Only phone mode gets the delete-key jump back to the country code.
            if (phoneMode) {
                val activity = this@AccountInfoActivity
                setOnKeyListener { view, keyCode, event ->
                    AccountInfoActivity.onPhoneKeyDown(activity, view, keyCode, event)
                }
            }
        }

        verifyCodeContainer?.background =
            Theme.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme.getColor("key_ffefeef3_ff1b1d1c"))

        verifyCodeInput?.apply {
            setTextColor(textColor)
            setHintTextColor(Theme.getColor("key_search_view_hint_text_color"))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // A typed code can only change whether next is enabled.
                override fun afterTextChanged(s: Editable?) {
                    AccountInfoActivity.updateButtonStatesOf(this@AccountInfoActivity)
                }
            })
        }

        // This text works as the send-code button; updateTimerText later switches it between the
        // send label, a seconds count and the reacquire label.
        verifyTimerText?.apply {
            setTextColor(Theme.getColor("key_global_light_color"))
            text = LocaleController.getString("GetSMSCode", R.string.GetSMSCode)
            val activity = this@AccountInfoActivity
            setOnClickListener { AccountInfoActivity.onSendCodeClick(activity, it) }
        }

        bindEmailPrompt?.apply {
            setTextColor(Theme.getColor(Theme.promptTextColorKey))
            text = LocaleController.getString("BindEmailPrompt", R.string.BindEmailPrompt)
        }

        // The label points to e-mail for TYPE_FIND_PASSWORD_EMAIL and TYPE_CHANGE_PHONE, and to
        // phone for TYPE_FIND_PASSWORD_PHONE and TYPE_CHANGE_EMAIL; whether the button shows is
        // decided in updateViewVisibility.
        changeWayButton?.apply {
            setTextColor(Theme.getColor("key_global_theme_color"))
            text = when {
                isFindByEmailMode() -> LocaleController.getString("FindPasswordByEmail", R.string.FindPasswordByEmail)
                isFindByPhoneMode() -> LocaleController.getString("FindPasswordByPhone", R.string.FindPasswordByPhone)
                else -> ""
            }
            val activity = this@AccountInfoActivity
            setOnClickListener { AccountInfoActivity.onFindPasswordClick(activity, it) }
        }

        nextButton?.apply {
            setTextColor(Color.WHITE)
            // Final-step types label the button OK; bind types label it Next.
            text = if (isFinalStep()) {
                LocaleController.getString("OK", R.string.OK)
            } else {
                LocaleController.getString("Next", R.string.Next)
            }
            background = Theme.createSimpleSelectorRoundRectDrawable(
                AndroidUtilities.dpScaled(10f),
                Theme.getColor("key_global_theme_color"),
                Theme.getColor(Theme.buttonPressedColorKey)
            )
            val activity = this@AccountInfoActivity
            setOnClickListener { AccountInfoActivity.onNextClick(activity, it) }
        }

        bindByPhoneButton?.apply {
            setTextColor(Theme.getColor("key_global_light_color"))
            background = Theme.createRoundRectDrawableWithBorder(
                AndroidUtilities.dpScaled(10f),
                Theme.getColor(Theme.buttonBorderColorKey),
                AndroidUtilities.dp(1f),
                0
            )
            // Only the two plain bind types get a label; updateViewVisibility decides whether the
            // button shows.
            text = when (type) {
                TYPE_BIND_EMAIL -> LocaleController.getString("UsePhoneBind", R.string.UsePhoneBind)
                TYPE_BIND_PHONE -> LocaleController.getString("UseEmailBind", R.string.UseEmailBind)
                else -> ""
            }
            val activity = this@AccountInfoActivity
            setOnClickListener { AccountInfoActivity.onSwitchBindClick(activity, it) }
        }

        successPrompt?.apply {
            setTextColor(textColor)
            text = LocaleController.getString("BindSuccessfully", R.string.BindSuccessfully)
        }

        doneButton?.apply {
            setTextColor(Color.WHITE)
            background = Theme.createSelectorDrawable()
            text = LocaleController.getString("Done", R.string.Done)
            val activity = this@AccountInfoActivity
            setOnClickListener { AccountInfoActivity.onDoneClick(activity, it) }
        }

        doneLayout?.setBackgroundColor(bgColor)
        waitDialog = ProgressDialog(parentActivity)
    }

    /**
     * Each view is looked up by id in the inflated layout; a missing id leaves its field null, and
     * the ?. calls elsewhere then skip it.
     */
    private fun bindViews() {
        dividerView = fragmentView.findViewById(R.id.divider)
        accountContainer = fragmentView.findViewById(R.id.clAccount)
        addLabel = fragmentView.findViewById(R.id.tvAdd)
        countryView = fragmentView.findViewById(R.id.tvCountry)
        countryCodeInput = fragmentView.findViewById(R.id.etCountryCode)
        phoneInput = fragmentView.findViewById(R.id.etAccount)
        verifyCodeContainer = fragmentView.findViewById(R.id.clVerifyCode)
        verifyCodeInput = fragmentView.findViewById(R.id.etVerifyCode)
        verifyTimerText = fragmentView.findViewById(R.id.tvVerifyTimer)
        bindEmailPrompt = fragmentView.findViewById(R.id.tvBindEmailPrompt)
        changeWayButton = fragmentView.findViewById(R.id.btnChangeWay)
        nextButton = fragmentView.findViewById(R.id.btnNext)
        bindByPhoneButton = fragmentView.findViewById(R.id.btnBindByPhone)
        phoneLayout = fragmentView.findViewById(R.id.layoutPhone)
        bindPhoneLayout = fragmentView.findViewById(R.id.layoutBindPhone)
        emailLayout = fragmentView.findViewById(R.id.layoutEmail)
        successImage = fragmentView.findViewById(R.id.ivSuccess)
        successPrompt = fragmentView.findViewById(R.id.tvSuccessPrompt)
        doneButton = fragmentView.findViewById(R.id.btnDone)
        doneLayout = fragmentView.findViewById(R.id.layoutDone)
    }

    /**
     * Bind types send the code to bindPhoneOrEmail; the other four go through verifyEmailCode
     * instead.
     */
    private fun isBindMode(): Boolean {
        return type == TYPE_BIND_EMAIL || type == TYPE_BIND_PHONE || type == TYPE_BIND_PHONE_ALT || type == TYPE_BIND_EMAIL_ALT
    }

    /**
     * Decides only the OK versus Next label.
     */
    private fun isFinalStep(): Boolean {
        return type == TYPE_FIND_PASSWORD_PHONE || type == TYPE_FIND_PASSWORD_EMAIL || type == TYPE_CHANGE_PHONE || type == TYPE_CHANGE_EMAIL
    }

    /**
     * Chooses the e-mail wording of the change-way button.
     */
    private fun isFindByEmailMode(): Boolean {
        return type == TYPE_FIND_PASSWORD_EMAIL || type == TYPE_CHANGE_PHONE
    }

    /**
     * Chooses the phone wording of the change-way button.
     */
    private fun isFindByPhoneMode(): Boolean {
        return type == TYPE_FIND_PASSWORD_PHONE || type == TYPE_CHANGE_EMAIL
    }

    /**
     * Phone mode shows the country code, filters digits, formats by pattern and gives a 60-second
     * code timeout instead of 120.
     */
    private fun isPhoneMode(): Boolean {
        return type == TYPE_BIND_PHONE || type == TYPE_FIND_PASSWORD_EMAIL || type == TYPE_BIND_PHONE_ALT || type == TYPE_CHANGE_PHONE
    }

    /**
     * Runs the e-mail check on the account field's text; onSendCodeClick uses it only outside
     * phone mode.
     */
    private fun isPhoneValid(): Boolean {
        return AndroidUtilities.isValidEmail(phoneInput?.text?.toString())
    }

    /**
     * Builds the account sent to the server with all spaces removed; for example, code "12" and
     * phone "345 678" give "12345678", and outside phone mode only the account field counts.
     */
    private fun getInputAccount(): String {
        val builder = StringBuilder()
        val s1 = if (isPhoneMode()) {
            countryCodeInput?.text?.let { " ".toRegex().replace(it, "") }
        } else {
            ""
        }
        val s = phoneInput?.text?.let { " ".toRegex().replace(it, "") }
        builder.append(s1)
        builder.append(s)
        return builder.toString()
    }

    /**
     * Compares the current account text with sentAccountText in the same "code space number" form,
     * for example "12 345 678". A match with a live code shows the remaining seconds, or the
     * reacquire label once the timeout is 0.
     */
    private fun updateTimerText() {
        val s = if (isPhoneMode()) {
            StringBuilder().append(countryCodeInput?.text).append(' ').toString()
        } else {
            ""
        }
        val account = s + phoneInput?.text.toString()
        // An empty account never matches, so a blank form always falls through to the send label.
        if (account.isNotEmpty() && account == sentAccountText) {
            val uc = codeInfo
            if (uc != null) {
                if (uc.timeout <= 0) {
                    verifyTimerText?.isEnabled = true
                    verifyTimerText?.text = LocaleController.getString("Reacquire", R.string.Reacquire)
                } else {
                    verifyTimerText?.isEnabled = false
                    verifyTimerText?.text = uc.timeout.toString() + "s"
                    // Re-arms pendingCodeInfo when the user edits the account back to the one the
                    // code was sent for.
                    pendingCodeInfo = codeInfo
                }
                return
            }
        }
        // Any edit away from the sent account drops the code, so the next button turns off until a
        // new code is sent.
        pendingCodeInfo = null
        // Sending is enabled only when the account field, and in phone mode the country code too,
        // hold text.
        val z =
            (!isPhoneMode() || !countryCodeInput?.text.isNullOrEmpty()) && !phoneInput?.text.isNullOrEmpty()
        verifyTimerText?.isEnabled = z
        verifyTimerText?.text = LocaleController.getString("GetSMSCode", R.string.GetSMSCode)
    }

    /**
     * Next needs every field filled and a code sent for the account as it is typed now.
     */
    private fun updateButtonStates() {
        val valid =
            (!isPhoneMode() || !countryCodeInput?.text.isNullOrEmpty()) &&
                !phoneInput?.text.isNullOrEmpty() &&
                !verifyCodeInput?.text.isNullOrEmpty() &&
                pendingCodeInfo != null
        nextButton?.isEnabled = valid
    }

    /**
     * Inserts a space wherever the hint pattern has one and the text does not. With a pattern that
     * has a space at index 3, the text "123456" becomes "123 456", and a cursor after the "4"
     * moves one place right.
     */
    private fun formatPhoneInput() {
        if (!isPhoneMode()) return
        // The pattern comes from applyCountryInfo; with no pattern or an empty field, nothing is
        // changed.
        val pattern = phoneInput?.getHintText()
        val editable = phoneInput?.text
        if (!pattern.isNullOrEmpty() && !editable.isNullOrEmpty()) {
            var cursor = phoneInput?.selectionStart ?: 0
            val len = editable.length
            for (i in 0 until len) {
                if (editable[i] != ' ' && i < pattern.length && pattern[i] == ' ') {
                    editable.insert(i, " ")
                    if (cursor > i) cursor++
                }
            }
            // The text was already changed in place by insert; setting it again and restoring the
            // shifted cursor keeps the caret where the user was typing.
            phoneInput?.setText(editable)
            phoneInput?.setSelection(cursor)
        }
    }

    /**
     * Shows the chosen country in the country view and, in phone mode, sets the field's formatting
     * pattern from it.
     */
    private fun applyCountryInfo(country: ContactInfo?) {
        // With no country, the label asks the user to choose one, and in phone mode the pattern is
        // cleared so formatPhoneInput stops adding spaces.
        if (country == null) {
            countryView?.text = LocaleController.getString("ChooseCountry", R.string.ChooseCountry)
            if (isPhoneMode()) {
                phoneInput?.setHintText("")
                phoneInput?.hint = LocaleController.getString("EmptyPhoneNumber", R.string.EmptyPhoneNumber)
            }
        } else {
            val flag = AndroidUtilities.getFlagEmoji(country.shortName)
            val fontMetricsInt = countryView?.paint?.fontMetricsInt
            val size = AndroidUtilities.dp(20f)
            val sequence = Emoji.replaceEmoji(flag, fontMetricsInt, size, false)
            countryView?.let { z ->
                val builder = StringBuilder()
                // Four spaces separate the flag from the code; when no emoji sequence comes back,
                // only the code is passed on.
                val s = if (sequence == null) "" else "$sequence    "
                ViewUtils.setCountryPrefix(builder.append(s), country.code, z)
            }
            if (isPhoneMode()) {
                val pattern = country.pattern
                // A country without a pattern falls back to the empty-number text as its hint
                // pattern.
                if (pattern == null || pattern.isEmpty()) {
                    phoneInput?.setHintText(LocaleController.getString("EmptyPhoneNumber", R.string.EmptyPhoneNumber))
                } else {
                    phoneInput?.setHintText(pattern)
                }
                // The plain hint is cleared whenever a country is set in phone mode.
                phoneInput?.hint = ""
            }
        }
    }

    /**
     * Limits the code field to the length given by the pending code's type, replacing any earlier
     * filter, then focuses it with the keyboard up.
     */
    private fun applyCodeLength() {
        val uc = pendingCodeInfo
        if (uc != null) {
            val type = uc.type
            if (type != null) {
                val length = type.length
                verifyCodeInput?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
            }
        }
        verifyCodeInput?.requestFocus()
        AndroidUtilities.showKeyboard(verifyCodeInput)
    }

    /**
     * Passes the account, the typed code and the code hash under fixed keys to SetPasswordActivity
     * with mode 1.
     */
    private fun openResetPassword() {
        val bundle = Bundle()
        bundle.putString("account", getInputAccount())
        bundle.putString("code", getVerifyCodeText())
        val uc = pendingCodeInfo
        bundle.putString("codeHash", uc?.phone_code_hash)

        presentFragment(
            SetPasswordActivity(currentAccount, 1, bundle)
        )
    }

    /**
     * Reveals only the done layout; the other layouts are left as they were.
     */
    private fun showSuccessView() {
        doneLayout?.visibility = View.VISIBLE
    }

    /**
     * Sends the type, the space-free account, the typed code and the pending hash; the result goes
     * to onBindResult.
     */
    private fun sendBindCode() {
        waitDialog?.show()
        val controller = messagesController
        val u1 = type
        val s = getInputAccount()
        val s1 = getVerifyCodeText()
        val s2 = pendingCodeInfo?.phone_code_hash
        val activity = this

        controller.bindPhoneOrEmail(u1, s, s1, s2, null) { os ->
            AccountInfoActivity.onBindResult(activity, os)
        }
    }

    private fun openLogin() {
        presentFragment(LoginActivity(currentAccount, true))
    }

    /**
     * A client that is not activated is sent to login instead of binding here.
     */
    private fun submitBind() {
        // A client not signed in is sent to login instead of binding here.
        if (!userConfig.isClientActivated()) {
            openLogin()
        } else {
            sendBindCode()
        }
    }

    /**
     * Posts bindInfoUpdated with the current bindInfo, which may be null; a client that is not
     * activated gets no further step here.
     */
    protected fun onBindSuccess() {
        notificationCenter.postNotificationName(NotificationCenter.bindInfoUpdated, bindInfo)
        // A signed-in client goes on to the password check or the success view.
        if (userConfig.isClientActivated()) {
            if (isPasswordPending) {
                checkPasswordSetting()
            } else {
                showSuccessView()
            }
        }
    }

    /**
     * Opens the other find-password type and passes bindInfo along, so the new fragment skips
     * reloading it on resume.
     */
    private fun restartWithOtherType() {
        val activity = AccountInfoActivity(getNextType(), accountNumber)
        activity.bindInfo = bindInfo
        presentFragment(activity, true)
    }

    /**
     * setText triggers CountryCodeWatcher, which looks up the code on its own; applying the picked
     * country afterwards makes it win over that lookup.
     */
    private fun fillCountry(country: ContactInfo) {
        countryCodeInput?.setText(country.phoneCode)
        countryCodeInput?.let { it.setSelection(it.length()) }
        applyCountryInfo(country)
    }

    /**
     * Runs at creation and again once bindInfo loads, since several buttons depend on it.
     */
    private fun updateViewVisibility() {
        if (isBindMode()) {
            // For TYPE_BIND_PHONE the switch button shows only when bindInfo has no e-mail, and
            // for TYPE_BIND_EMAIL only when the user has no e-mail set; TYPE_BIND_PHONE_ALT and
            // all other types hide it.
            bindByPhoneButton?.let { button ->
                button.visibility =
                    if (type == TYPE_BIND_PHONE_ALT) View.GONE
                    else if (type == TYPE_BIND_PHONE && bindInfo?.email.isNullOrEmpty()) View.VISIBLE
                    else if (type == TYPE_BIND_EMAIL && !userConfig.isEmailSet()) View.VISIBLE
                    else View.GONE
            }
        } else {
            bindByPhoneButton?.visibility = View.GONE
        }

        if (type == TYPE_BIND_PHONE || type == TYPE_BIND_PHONE_ALT) {
            bindPhoneLayout?.visibility = View.VISIBLE
        } else {
            bindPhoneLayout?.visibility = View.GONE
        }

        if (isPhoneMode()) {
            emailLayout?.visibility = View.GONE
            phoneLayout?.visibility = View.VISIBLE
            addLabel?.visibility = View.VISIBLE
            countryCodeInput?.visibility = View.VISIBLE
            verifyCodeInput?.hint = LocaleController.getString("EnterVertifyCode", R.string.EnterVertifyCode)

            // The change-way button is only made visible here and never hidden, so it otherwise
            // keeps the visibility the layout gives it.
            if (type == TYPE_FIND_PASSWORD_EMAIL && !bindInfo?.email.isNullOrEmpty()) {
                changeWayButton?.visibility = View.VISIBLE
            }
        } else {
            phoneLayout?.visibility = View.GONE
            addLabel?.visibility = View.GONE
            countryCodeInput?.visibility = View.GONE
            emailLayout?.visibility = View.VISIBLE
            phoneInput?.hint = LocaleController.getString("PleaseEnterYourEmailAddress", R.string.PleaseEnterYourEmailAddress)
            verifyCodeInput?.hint = LocaleController.getString("EnterVertifyCode", R.string.EnterVertifyCode)

            // TYPE_FIND_PASSWORD_PHONE uses the e-mail form and offers the phone route only when
            // an e-mail is set.
            if (type == TYPE_FIND_PASSWORD_PHONE) {
                if (userConfig.isEmailSet()) {
                    changeWayButton?.visibility = View.VISIBLE
                }
                bindEmailPrompt?.text =
                    LocaleController.getString("ResetPasswordByEmailPrompt", R.string.ResetPasswordByEmailPrompt)
            }
        }

        // Ends with the account field focused and the keyboard shown.
        phoneInput?.requestFocus()
        AndroidUtilities.showKeyboard(phoneInput)
    }

    // ======================= Action Methods =======================

    private fun selectCountry() {
        // The picked country comes back through onCountrySelected and fills the code field.
        val na = CountrySelectFragment(true)
        val activity = this
        na.setOnCountrySelectedListener { country ->
            AccountInfoActivity.onCountrySelected(activity, country)
        }
        presentFragment(na)
    }

    /**
     * Clears both code infos and the code field before every request. The wait dialog shows only
     * when no callback is given, that is, when the user started the send from this screen.
     */
    private fun sendVerifyCode(
        token: String = "",
        answer: String = "",
        callback: ((Any?) -> Unit)? = null
    ) {
        pendingCodeInfo = null
        codeInfo = null
        if (callback == null) {
            waitDialog?.show()
        }
        verifyCodeInput?.setText("")
        val activity = this

        // The reply, with the request, goes through onSendVerifyResponse to processSendCodeResult
        // along with the callback.
        messagesController.requestVerifyCode(
            type,
            getInputAccount(),
            token,
            answer
        ) { os ->
            AccountInfoActivity.onSendVerifyResponse(activity, callback, os)
        }
    }


    /**
     * Called when the server asks for a man-machine check: confirming resends the request with the
     * token and answer, and cancelling resends it plain with the fail callback.
     */
    private fun onVerifyCodePass(sentCodeApp: AuthTypes.SentCodeApp) {
        val verification = ManMachineVerificationActivity(sentCodeApp)
        verification.setListener(object : ManMachineVerificationActivity.VerificationListener {
            override fun onVerify(token: String, answer: String) {
                AccountInfoActivity.sendVerifyCodeWithToken(this@AccountInfoActivity, token, answer, AccountInfoActivity.VerifyPassCallback(verification))
            }

            override fun onCancel() {
                sendVerifyCode(callback = AccountInfoActivity.VerifyFailCallback(verification))
            }
        })
        presentFragment(verification)
    }

    /**
     * Loads the password info again so onPasswordCheck can decide between the success view and
     * setting a password.
     */
    private fun checkPasswordSetting() {
        waitDialog?.show()
        val activity = this

        messagesController.getPasswordInfo(classGuid) { os ->
            AccountInfoActivity.onPasswordCheck(activity, os)
        }
    }

    /**
     * Used for every non-bind type; it sends the account, code and pending hash, and the result
     * goes to onVerifyResult.
     */
    private fun verifyPhoneCode() {
        waitDialog?.show()
        val controller = messagesController
        val s = getInputAccount()
        val s1 = getVerifyCodeText()
        val s2 = pendingCodeInfo?.phone_code_hash
        val activity = this

        controller.verifyEmailCode(s, s1, s2, null) { os ->
            AccountInfoActivity.onVerifyResult(activity, os)
        }
    }

    private fun submitStep() {
        if (isBindMode()) {
            submitBind()
        } else {
            verifyPhoneCode()
        }
    }

    /**
     * Branches on the send-code reply. A callback, if given, takes the challenge and error results
     * that would otherwise go to the UI here.
     */
    private fun processSendCodeResult(
        req: TlObject?,
        o: Any?,
        callback: ((Any?) -> Unit)? = null
    ) {
        when (o) {
            is AuthTypes.SentCodeApp -> {
                if (callback != null) {
                    callback(o)
                } else {
                    onVerifyCodePass(o)
                }
            }
            is AuthTypes.AuthCodeResult -> {
                // The callback gets null so a check screen that led here can end its verifying
                // state.
                callback?.invoke(null)
                pendingCodeInfo = o
                // The timeout is set locally to 60 seconds for a phone or 120 for an e-mail,
                // replacing whatever value the result carried.
                pendingCodeInfo?.timeout = if (isPhoneMode()) 60 else 120
                codeInfo = pendingCodeInfo

                val builder = StringBuilder()
                val s = if (isPhoneMode()) {
                    StringBuilder().append(countryCodeInput?.text).append(' ').toString()
                } else {
                    ""
                }
                // Records the account exactly as updateTimerText will rebuild it, so later edits
                // can be detected.
                sentAccountText = builder.append(s).append(phoneInput?.text).toString()

                // Order matters: applyCodeLength and updateButtonStates read pendingCodeInfo, and
                // startCountdown and updateTimerText read codeInfo, all set just above; the first
                // label is then "60s" or "120s".
                applyCodeLength()
                updateButtonStates()
                startCountdown()
                updateTimerText()

                val s1 = LocaleController.getString("SmsSendSuccess", R.string.SmsSendSuccess)
                BulletinHelper.show(
                    s1,
                    Gravity.CENTER,
                    Theme.createCircleDrawable(AndroidUtilities.dpScaled(7f)),
                    Color.WHITE,
                    AndroidUtilities.dp(7f),
                    AndroidUtilities.dp(3f)
                )
            }
            is TLRPC.RpcError -> {
                // Without a callback, the error is passed to the general handler together with the
                // request.
                if (callback != null) {
                    callback(o)
                } else {
                    AutoDeletePicker.processError(req, o)
                }
            }
            else -> {
                // Any other reply is handed to the callback and reported through the general
                // handler with no request or error.
                callback?.invoke(o)
                AutoDeletePicker.processError(null, null)
            }
        }
    }

    /**
     * Cancels any earlier countdown first so two tasks never decrement the same code; a timeout of
     * 0 or less starts nothing.
     */
    private fun startCountdown() {
        countdownTimer?.cancel()
        val uc = codeInfo
        if (uc != null) {
            if (uc.timeout <= 0) return
            val timer = Timer()
            countdownTimer = timer
            timer.schedule(CountdownTask(uc, this), 1000L, 1000L)
        }
    }
}
