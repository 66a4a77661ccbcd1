/*
 * Runs a two-stage flow for changing the wallet's pay email. The first instance (type 0) checks an
 * entered email against an emailed code. On success it opens a second instance (type 1) that
 * carries that email as "oldEmail", where a new email is entered and confirmed. Every request is
 * serialized with Gson and sent through walletRequestManager.sendBindRequest, and each callback
 * switches to the UI thread, dismisses the shared loadingDialog and branches on the errno string.
 * A Timer counts waitSeconds down once per second to throttle code requests, and onFragmentDestroy
 * saves the remaining wait to preferences.
 */
package org.normebex.ui.walletactivities

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.google.gson.Gson
import io.tatotalk.app.databinding.ActivityChangePayEmailBinding
import java.util.Timer
import java.util.TimerTask
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.EmailSet
import org.normebex.messenger.EmailRequest
import org.normebex.messenger.LocaleController
import org.normebex.messenger.ModelReq
import org.normebex.messenger.wallet.WalletAlerts
import org.normebex.ui.ActionBar.AlertDialog
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import app.client.main.res.R

/**
 * The "type" argument selects MODE_UNSET or MODE_CHANGE. The "oldEmail" argument is the email
 * confirmed by the previous stage and is only present in the second stage.
 */
class ChangePayEmailActivity(args: Bundle): BaseFragment(args) {

        private var binding: ActivityChangePayEmailBinding?= null
        /**
         * Read from the "type" argument in onFragmentCreate. It stays null when there are no
         * arguments, and then no mode branch in createView, requestVerifyCode or the submit
         * handler runs.
         */
        private var mode: Int? = null
        /**
         * Seconds left before another code may be requested. The value 60 means no countdown is
         * running, and requestVerifyCode relies on that to tell the idle state apart from a
         * running countdown.
         */
        private var waitSeconds = 60
        /**
         * At most one timer runs at a time: startCountdown cancels any previous one before
         * creating a new one, and onFragmentDestroy cancels it.
         */
        private var countdownTimer: Timer? = null
        /**
         * Filled from the "check" response in checkEmailBound and shown in boundEmailView.
         */
        private var boundEmail: String? = null
        /**
         * Set from the arguments in the second stage. requestChangeEmail builds its request only
         * when this is non-null, and MODE_CHANGE compares the entered email against it.
         */
        private var oldEmail: String? = null
        /**
         * Shared by the get-code and submit flows, and every response callback dismisses whatever
         * dialog it currently holds. A second dialog shown before a response arrives replaces the
         * reference, so the first dialog is not dismissed by that callback.
         */
        private var loadingDialog: AlertDialog? = null
        /**
         * Created once in onFragmentCreate and committed only in onFragmentDestroy, so nothing
         * written here persists before then.
         */
        private var prefsEditor: SharedPreferences.Editor? = null
        private var prefs: SharedPreferences? = null


        private fun restoreWaitTime(timeSeconds: Long) {
            val currentTimeMillis = timeSeconds             //当前时间
            val lastTimeMillis = userConfig().smsStartTimeSeconds * 1000 // 获取上次发送短信的时间

            // 计算时间差（毫秒）
            val diffInMillis = lastTimeMillis - currentTimeMillis

            if (diffInMillis > 60 * 1000) {
                waitSeconds = 60
            } else {
                val difference = (userConfig().smsStartTimeSeconds * 1000 - currentTimeMillis) / 1000

                waitSeconds = 60 - difference.toInt()
            }

        }

        /**
         * Always restarts from 60, so calling this in the middle of a countdown extends the wait
         * rather than resuming it.
         */
        private fun startCountdown() {
            waitSeconds = 60

            // The old timer is stopped first so that two timers never decrement waitSeconds
            // together, which would make the countdown run twice as fast.
            countdownTimer?.cancel()
            countdownTimer?.purge()
            countdownTimer = null

            // 创建新的定时器
            countdownTimer = Timer()
            countdownTimer?.schedule(object : TimerTask() {
                override fun run() {
                    AndroidUtilities.runOnUiThread() {
                        // The post-decrement compares the old value. The first tick sees 60,
                        // stores 59 and shows "59 s". After 60 ticks the value is 0, and the 61st
                        // tick sees 0, stores -1 and re-enables the button with the resend text.
                        // The timer keeps firing after that, and each later tick reapplies the
                        // enabled state.
                        if (waitSeconds-- <= 0) {
                            binding?.getCodeButton!!.isClickable = true
                            binding?.getCodeButton!!.text = LocaleController.getString("resendVcode", R.string.resendVcode)
                            binding?.getCodeButton!!.setTextColor(AndroidUtilities.getThemeColor(R.color.BaseColorGreenTheme))
                        } else {
                            binding?.getCodeButton!!.isClickable = false
                            binding?.getCodeButton!!.text = String.format("%d s", waitSeconds)
                            binding?.getCodeButton!!.setTextColor(AndroidUtilities.getThemeColor(R.color.CommonColorHint))
                        }
                    }
                }
            }, 0, 1000)
        }


        /**
         * Sends "modifyemail" with the new email, oldEmail and the code. ERR_OK closes the
         * fragment with finishFragment(2). ERR_FREEZE_TIME shows FreezedEmail filled with remain
         * and freezetime. Any other errno is turned into a message by WalletAlerts.errorMessage.
         */
        private fun requestChangeEmail(emailNew: String, code: String) {

            val emailRequest = oldEmail?.let {
                EmailRequest(
                    userConfig().userId,
                    "modifyemail",
                    emailNew,
                    it,
                    vcode = code
                )
            }
            val emailError = Gson().toJson(emailRequest, EmailRequest::class.java)

            walletRequestManager.sendBindRequest(1, emailError) { response ->
                AndroidUtilities.runOnUiThread {
                    loadingDialog?.dismiss()
                    // Element 0 is cast to a nullable EmailSet. A null result makes every errno
                    // comparison false, so it reaches the final else branch with a null errno.
                    val userInfo = response[0] as EmailSet?
                    if (userInfo?.errno == "ERR_OK") {
                        finishFragment(2)
                    } else if (userInfo?.errno == "ERR_FREEZE_TIME") {
                        var value =  LocaleController.getString("FreezedEmail", R.string.FreezedEmail)
                        value =String.format(value, userInfo.remain,userInfo.freezetime)
                        showAlert(value)
                    } else {
                        showAlert(WalletAlerts.errorMessage(userInfo?.errno))
                    }
                }
            }
        }

        /**
         * Sends "check" with request type 5. Unlike the other requests it shows no loading dialog
         * and dismisses none. A null or empty email opens a dialog offering to bind an email or
         * cancel. An error errno only shows an alert and leaves the screen open.
         */
        private fun checkEmailBound() {

            val checkRequest = ModelReq.CheckRequest(userConfig().userId, "check")
            val checkError = Gson().toJson(checkRequest)
            walletRequestManager.sendBindRequest(5, checkError) { response ->
                AndroidUtilities.runOnUiThread {
                    val userInfo = response[0] as EmailSet?
                    if (userInfo?.errno == "ERR_OK") {
                        boundEmail = userInfo.email
                        if (boundEmail.isNullOrEmpty()) {
                            showAlert(
                                    LocaleController.getString("EmailNotSet", R.string.EmailNotSet),
                                    LocaleController.getString("BindEmail", R.string.BindEmail),
                                    ::onBindEmailConfirmed,
                                    LocaleController.getString("Cancel", R.string.Cancel),
                                    ::onBindEmailCancelled
                            )
                        } else {
                            binding?.boundEmailView!!.text = boundEmail
                        }
                    } else {
                        showAlert(WalletAlerts.errorMessage(userInfo?.errno))
                    }
                }
            }
        }

        /**
         * Both callbacks match the dialog click-listener shape, so checkEmailBound can pass them
         * as function references. This one opens BindPayEmailActivity with type 2 and isfromsend
         * set to true.
         */
        private fun onBindEmailConfirmed(dialog: DialogInterface, which: Int) {
            val args = Bundle().apply {
                putInt("type", 2)
                putBoolean("isfromsend", true)
            }
            val fragment = BindPayEmailActivity(args)
            presentFragment(fragment, true)
        }

        /**
         * Declining to bind closes this screen, because a change flow makes no sense without a
         * bound email.
         */
        private fun onBindEmailCancelled(dialog: DialogInterface, which: Int) {
            finishFragment()
        }


        /**
         * Takes this guard while a countdown is running (waitSeconds from 1 to 59, or 0 just
         * before the re-enabling tick). In that case no request is sent and the countdown restarts
         * at 60. For example, clicking at 42 seconds sends nothing and shows "60 s" again.
         */
        private fun requestVerifyCode() {
            if (waitSeconds > 0 && waitSeconds != 60) {
                startCountdown()
                return
            }
            // Both modes send the email typed into emailInput. MODE_UNSET uses EmailCodeRequest
            // with 4, and MODE_CHANGE uses EmailRequest with an empty old-email field and 1.
            when (mode) {
                MODE_UNSET -> {
                    val noBindEmailVCodeVcodeRequest = ModelReq.EmailCodeRequest(
                        userConfig().userId,
                        "getcode",
                        binding?.emailInput!!.text.toString(),
                        4
                    )
                    val noBindEmailcodeErron = Gson().toJson(noBindEmailVCodeVcodeRequest, ModelReq.EmailCodeRequest::class.java)
                    walletRequestManager.sendBindRequest(1, noBindEmailcodeErron) { response ->
                        AndroidUtilities.runOnUiThread {
                            loadingDialog?.dismiss()
                            val userInfo = response[0] as EmailSet?
                            if (userInfo?.errno == "ERR_OK") {
                                loadingDialog?.dismiss()
                                loadingDialog = null
                                binding?.getCodeButton!!.setTextColor(AndroidUtilities.getThemeColor(R.color.CommonColorHint))
                                binding?.getCodeButton!!.isClickable = false
                                startCountdown()
                            } else if (userInfo?.errno == "ERR_FREEZE_TIME") {
                                var value =  LocaleController.getString("FreezedEmail", R.string.FreezedEmail)
                                value =String.format(value, userInfo.remain,userInfo.freezetime)
                                showAlert(value)
                            } else {
                                showAlert(WalletAlerts.errorMessage(userInfo?.errno))
                            }
                        }
                    }
                }

                MODE_CHANGE -> {
                    // Entering the same email that the first stage confirmed is rejected locally,
                    // so no code request reaches the server.
                    if (binding?.emailInput!!.text.toString() == oldEmail) {
                        loadingDialog?.dismiss()
                        showAlert(LocaleController.getString("ChangeEmailError", R.string.ChangeEmailError))
                    } else {
                        val bindStatusCodeRequest = EmailRequest(
                            userConfig().userId,
                            "getcode",
                            binding?.emailInput!!.text.toString(),
                            "",
                            1
                        )
                        val bindStatusCodeReceive = Gson().toJson(bindStatusCodeRequest, EmailRequest::class.java)

                        walletRequestManager.sendBindRequest(1, bindStatusCodeReceive) { response ->
                            AndroidUtilities.runOnUiThread {
                                loadingDialog?.dismiss()
                                val userInfo = response[0] as EmailSet?
                                if (userInfo?.errno == "ERR_OK") {
                                    loadingDialog?.dismiss()
                                    loadingDialog = null
                                    binding?.getCodeButton!!.setTextColor(AndroidUtilities.getThemeColor(R.color.CommonColorHint))
                                    binding?.getCodeButton!!.isClickable = false
                                    startCountdown()
                                }else if(userInfo?.errno == "ERR_FREEZE_TIME"){
                                    var value =  LocaleController.getString("FreezedEmail", R.string.FreezedEmail)
                                    value =String.format(value, userInfo.remain,userInfo.freezetime)
                                    showAlert(value)
                                } else {
                                    showAlert(WalletAlerts.errorMessage(userInfo?.errno))
                                }
                            }
                        }

                    }
                }
            }

        }

        /**
         * Sends "checkemail" with the entered email and code. On ERR_OK it clears both inputs and
         * opens a new type-1 instance that carries the checked email as oldEmail, so the second
         * stage knows which email is being replaced.
         */
        private fun verifyOldEmail(email: String, code: String) {

            val emailOldRequest = EmailRequest(
                userConfig().userId,
                "checkemail",
                email,
                vcode = code
            )

            val emailOldError = Gson().toJson(emailOldRequest, EmailRequest::class.java)

            walletRequestManager.sendBindRequest(1, emailOldError) { response ->
                AndroidUtilities.runOnUiThread {
                    loadingDialog?.dismiss()
                    val userInfo = response[0] as EmailSet?
                    if (userInfo?.errno == "ERR_OK") {

                        binding?.emailInput?.text = null
                        binding?.codeInput?.text = null

                        val args = Bundle().apply {
                            putInt("type", 1)
                            putString("oldEmail", email)
                        }
                        oldEmail = email
                        presentFragment(ChangePayEmailActivity(args), true)
                    }else if(userInfo?.errno == "ERR_FREEZE_TIME"){
                        var value =  LocaleController.getString("FreezedEmail", R.string.FreezedEmail)
                        value =String.format(value, userInfo.remain,userInfo.freezetime)
                        showAlert(value)
                    } else {
                        showAlert(WalletAlerts.errorMessage(userInfo?.errno))
                    }
                }
            }

        }

        /**
         * mode is read only when arguments exist. Bundle.getInt returns 0 for a missing "type",
         * and 0 maps to MODE_UNSET.
         */
        override fun onFragmentCreate(): Boolean {
            prefs = accountManager().prefs
            prefsEditor = prefs?.edit()
            if (arguments != null) {
                mode = arguments?.getInt("type")
            }
            oldEmail = arguments?.getString("oldEmail")
            return true
        }


        /**
         * Saves waitSeconds under "waitTime", clamped so a finished countdown (-1 or lower) is
         * stored as 0. It also resets "smsStartTime" to 0 in that case. Cancelling the timer
         * afterwards stops the ticks from touching the binding once the fragment is gone.
         */
        override fun onFragmentDestroy() {
            //保存SMS等待时间
            if (prefsEditor != null)
                prefsEditor!!.putInt("waitTime", if (waitSeconds <= 0) 0 else waitSeconds)

            //更新短信时间
            if (waitSeconds <= 0)
                prefsEditor?.putLong("smsStartTime", 0)
            prefsEditor?.commit()
            countdownTimer?.cancel()
            countdownTimer = null
            super.onFragmentDestroy()
        }


        /**
         * Builds the mode-specific UI and wires the listeners. It then starts checkEmailBound,
         * whose callback fills boundEmailView or offers binding.
         */
        override fun createView(context: Context): View? {
            actionBar.setBackButtonImage(R.drawable.ic_ab_back)
            actionBar.setTitle(LocaleController.getString("ChangePayEmail", R.string.ChangePayEmail))
            actionBar.setBackgroundColor(Theme.getColor("key_walletBg"))
            actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
                override fun onItemClick(id: Int) {
                    if (id == -1) {
                        finishFragment(2)
                    }
                }
            })
            // Stops any timer left from an earlier creation of this view before a new binding is
            // inflated, so old ticks do not update buttons that are no longer shown.
            countdownTimer?.cancel()

            binding = ActivityChangePayEmailBinding.inflate(LayoutInflater.from(context))
            binding?.root?.setBackgroundColor(Theme.getColor("key_walletBg"))

            // Inside this block the name binding refers to the non-null lambda parameter. The
            // fragment's nullable field is reached as this.binding.
            binding?.let { binding ->
                // UI element setup for unset mode
                if (mode == MODE_UNSET) {
                    binding.boundEmailView.setBackgroundColor(Theme.getColor("key_walletAssetDetailContentBg"))
                    binding.intoEmailButton.visibility = View.VISIBLE
                    binding.intoEmailButton.text = LocaleController.getString("IntoEmail", R.string.IntoEmail)
                    binding.intoEmailButton.setTextColor(Theme.getColor(Theme.key_featuredStickers_addButton))
                    binding.intoEmailButton.setOnClickListener {
                        finishFragment()
                    }
                    binding.remarkView.text = LocaleController.getString("ChangePayEmailTip", R.string.ChangePayEmailTip)
                    binding.emailInput.hint = LocaleController.getString("CompletionEmail", R.string.CompletionEmail)
                    binding.submitButton.text = LocaleController.getString("OK", R.string.OK)
                } else if (mode == MODE_CHANGE) {
                    binding.boundEmailView.visibility = View.GONE
                    binding.remarkView.text = LocaleController.getString("EmailRemark", R.string.EmailRemark)
                    binding.emailInput.hint = LocaleController.getString("EnterValidEmail", R.string.EnterValidEmail)
                    binding.submitButton.text = LocaleController.getString("ConfirmBind", R.string.ConfirmBind)
                    binding.getCodeButton.isClickable = true
                    binding.getCodeButton.setTextColor(AndroidUtilities.getThemeColor(R.color.BaseColorGreenTheme))
                }

                // Common UI settings
                binding.getCodeButton.text = LocaleController.getString("GetSMSCode", R.string.GetSMSCode)
                binding.emailInput.setBackgroundColor(Theme.getColor("key_walletAssetDetailContentBg"))
                binding.inputContainer.setBackgroundColor(Theme.getColor("key_walletAssetDetailContentBg"))
                binding.remarkView.visibility = View.VISIBLE
                binding.remarkView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText2))
                // This line runs after the mode branches, so it overrides the green text color
                // that MODE_CHANGE set on getCodeButton.
                binding.getCodeButton.setTextColor(Theme.getColor(Theme.key_featuredStickers_addButton))

                // An empty field shows InputEmailFirst and a malformed address shows InvalidEmail.
                // Only a valid address shows the non-cancelable loading dialog and calls
                // requestVerifyCode, whose response callback dismisses that dialog.
                binding.getCodeButton.setOnClickListener {
                    if (!binding.emailInput.text.isNullOrEmpty()) {
                        if (AndroidUtilities.isValidEmail(binding.emailInput.text.toString())) {
                            val builder = AlertDialog.Builder(parentActivity, 1)
                            builder.setMessage(LocaleController.getString("Loading", R.string.Loading))
                            loadingDialog = builder.show()
                            loadingDialog?.setCanceledOnTouchOutside(false)
                            loadingDialog?.setCancelable(false)

                            requestVerifyCode()

                        } else {
                            showAlert(LocaleController.getString("InvalidEmail", R.string.InvalidEmail))
                        }
                    } else {
                        showAlert(LocaleController.getString("InputEmailFirst", R.string.InputEmailFirst))
                    }
                }

                // waitSeconds starts at 60 on a new instance, so this only runs when the view is
                // rebuilt mid-countdown on the same fragment. requestVerifyCode then takes its
                // restart path and sends nothing.
                if (waitSeconds in 1..59) {
                    binding.getCodeButton.setTextColor(AndroidUtilities.getThemeColor(R.color.CommonColorHint))
                    requestVerifyCode()
                }


                binding.emailInput.setTextColor(if (Theme.isCurrentThemeDark()) -0x1 else -0xd7d7d8)

                binding.codeInput.setTextSize(1, 15f)

                binding.codeInput.hint = LocaleController.getString("EnterVertifyCode", R.string.EnterVertifyCode)
                binding.codeInput.setTextColor(if (Theme.isCurrentThemeDark()) -0x1 else -0xd7d7d8)
                binding.codeInput.setHintTextColor(-0x545455)
                
                binding.codeInput.background = null
                binding.codeInput.maxLines = 1
                binding.codeInput.setLines(1)
                binding.codeInput.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                binding.codeInput.isSingleLine = true

                // Submit starts disabled, and only EmailCodeWatcher turns it on.
                binding.submitButton.isEnabled = false
                binding.submitButton.setBackgroundResource(if (Theme.isCurrentThemeDark()) R.drawable.wallet_btn_bg_selector_night else R.drawable.wallet_btn_bg_selector)
                // Dispatches by mode: MODE_UNSET verifies the entered email, MODE_CHANGE applies
                // the change. The loading dialog is shown after the call. Its Cancel button only
                // drops the reference, so the request still completes, and the later dismiss in
                // the callback finds nothing to close.
                binding.submitButton.setOnClickListener {
                    val emailNew = this.binding?.emailInput?.text.toString()
                    val verifyCode = this.binding?.codeInput?.text.toString()

                    if (mode == MODE_UNSET) {
                        verifyOldEmail(emailNew, verifyCode)
                    } else if (mode == MODE_CHANGE) {
                        requestChangeEmail(emailNew, verifyCode)
                    }

                    val builder = AlertDialog.Builder(parentActivity, 1)
                    builder.setMessage(LocaleController.getString("Loading", R.string.Loading))
                    builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)) { _, _ ->
                        loadingDialog = null
                    }
                    loadingDialog = builder.show()
                    loadingDialog?.setCanceledOnTouchOutside(false)
                    loadingDialog?.setCancelable(false)
                }

                // Only codeInput is watched, so editing emailInput alone does not re-evaluate
                // whether submit is enabled.
                binding.codeInput.addTextChangedListener(EmailCodeWatcher(binding))
            }

            fragmentView = binding?.root
            checkEmailBound()
            return fragmentView
        }

        /**
         * These values match the "type" argument that this screen and verifyOldEmail put in the
         * Bundle.
         */
        companion object {
            private const val MODE_UNSET = 0
            private const val MODE_CHANGE = 1
        }

        /**
         * Enables submit only when the code is exactly 6 characters and the email field is
         * non-empty. For example, typing a sixth digit enables it, and deleting back to 5 disables
         * it again. It reads both fields directly from the binding rather than from the changed
         * text.
         */
        class EmailCodeWatcher(private val binding: ActivityChangePayEmailBinding) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (binding.codeInput.length() == 6 && (!binding.emailInput.text.isNullOrEmpty())){
                    binding.submitButton.isEnabled = true
                    binding.submitButton.setTextColor(Color.parseColor("#FFFFFF"))
                } else {
                    binding.submitButton.isEnabled = false
                    binding.submitButton.setTextColor(Color.parseColor("#FFFFFF"))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
    }
