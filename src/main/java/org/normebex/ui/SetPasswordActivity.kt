/*
 * A screen for setting a new login password, changing an existing one, or resetting it with a code
 * passed in through the arguments. In change mode each resume fetches the account's password info
 * and, if a login password exists, its salts; the layout then switches to show the old-password
 * field and the forgot link. All three password fields share one set of input filters and update
 * the Next button on every edit. Submitting checks that both new entries match and mix letters
 * with digits. It then calls updateLoginPassword in change mode, or resetLoginPassword with the
 * account, code and codeHash arguments in any other mode.
 */
package org.normebex.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.UserConfig
import org.normebex.tgnet.AuthTypes
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.AutoDeletePicker
import org.normebex.ui.components.EditTextBoldCursor
import org.normebex.ui.components.dialog.ProgressDialog

import w260fk.n922gf.e19tb.df20c.R

/**
 * Any type other than MODE_CHANGE takes the reset path in submit and skips loadPasswordInfo. The
 * arguments Bundle is read by readArguments.
 */
class SetPasswordActivity @JvmOverloads constructor(
    accountNumbver: Int = UserConfig.selectedAccount,
    val type: Int = MODE_CHANGE,
    arguments: Bundle = Bundle()
) : BaseFragment(accountNumbver, arguments) {

    /**
     * Stays null until loadPasswordInfo succeeds. While it is null, isPasswordSet and
     * isChangingPassword are false, so the screen acts as first-time setup. The same object is
     * handed to AccountInfoActivity and posted with passwordInfoUpdated.
     */
    var userFull: AuthTypes.AccountPasswordInfo? = null

    /**
     * The filter below matches the whole inserted chunk, so pasting "ab-1" inserts nothing rather
     * than "ab1". A deletion has an empty source, which matches the trailing *, so deletions pass.
     */
    private val _allowChars = "[A-Za-z0-9]*".toRegex()

    // Limits input to 20 characters and rejects anything but letters and digits
    private val inputFilters: Array<InputFilter> = arrayOf(
        InputFilter.LengthFilter(20),
        InputFilter { source, start, end, dest, dstart, dend ->
            if (source != null && _allowChars.matches(source)) source else ""
        }
    )

    /**
     * The new password; it is also the only field that the show/hide icon toggles.
     */
    private var passwordInput: EditTextBoldCursor? = null
    private var confirmInput: EditTextBoldCursor? = null
    /**
     * The current password, shown only while isChangingPassword is true.
     */
    private var oldPasswordInput: EditTextBoldCursor? = null
    private var nextButton: TextView? = null
    private var forgotButton: TextView? = null
    private var showPasswordIcon: ImageView? = null
    private var passwordLayout: LinearLayout? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Flipped by onShowPasswordClick; it starts false, which matches the masked inputType set in
     * initViews.
     */
    private var passwordVisible = false

    /**
     * These three are filled by readArguments, default to empty strings, and are only sent by
     * recoverPassword.
     */
    private var account = ""
    private var code = ""
    private var codeHash = ""
    /**
     * Set by checkLoginPassword only when a login password exists and the salts request returns
     * PasswordSalts. Otherwise it stays null and is still passed to updateLoginPassword as is.
     */
    private var passwordSettings: AuthTypes.PasswordSalts? = null

    /**
     * Compares the string forms of the two new-password fields first. A mismatch is reported
     * through showMessage, while a letter/digit failure goes out as a needShowAlert notification.
     * For example, "abcd1234" passes and "abcdefgh" is rejected.
     */
    private fun validatePasswords(): Boolean {
        val text = passwordInput?.text?.toString()
        val text2 = confirmInput?.text?.toString()
        if (text != text2) {
            showMessage(LocaleController.getString("InconsistentPasswords", R.string.InconsistentPasswords))
            return false
        }
        // The password needs at least one letter and one digit
        if (passwordInput?.text?.let { Regex("[a-z,A-Z]+").containsMatchIn(it) } == true &&
            passwordInput?.text?.let { Regex("[0-9]+").containsMatchIn(it) } == true) {
            return true
        }
        getSharedNotificationCenter().postNotificationName(
            NotificationCenter.needShowAlert, -1,
            LocaleController.getString("InvalidPasswordPrompt", R.string.InvalidPasswordPrompt)
        )
        return false
    }

    /**
     * Runs on every resume, so the info is fetched again each time. The progress dialog stays up
     * until the salts step finishes, or until the info request fails.
     */
    private fun loadPasswordInfo() {
        if (type != MODE_CHANGE) return
        showDialog(progressDialog)
        getAccountController().requestPasswordInfo(currentAccount) { response ->
            if (response != null && response.isNotEmpty() && response[0] is AuthTypes.AccountPasswordInfo) {
                userFull = response[0] as AuthTypes.AccountPasswordInfo
                updateViewsForMode()
                // checkLoginPassword calls this lambda before it stores passwordSettings, so the
                // dialog may close a moment before the salts are assigned.
                checkLoginPassword { progressDialog?.dismiss() }
            } else {
                progressDialog?.dismiss()
            }
        }
    }

    /**
     * With an email on file it opens AccountInfoActivity with bindType 7. With no email but a
     * bound phone it uses 2. With neither it only shows an alert and stays on this screen.
     */
    private fun openAccountInfo() {
        val email = userFull?.email
        val bindType: Int
        if (email == null || email.isEmpty()) {
            if (!getUserConfig().isPhoneBound()) {
                getSharedNotificationCenter().postNotificationName(
                    NotificationCenter.needShowAlert, -1,
                    LocaleController.getString("NoInfoAboutPhoneOrEmail", R.string.NoInfoAboutPhoneOrEmail)
                )
                return
            }
            bindType = 2
        } else {
            bindType = 7
        }
        val fragment = AccountInfoActivity(bindType)
        fragment.bindInfo = userFull
        presentFragment(fragment, true)
    }

    /**
     * The callback runs exactly once on both branches. In the request branch it runs before
     * passwordSettings is assigned, so the callback must not rely on the salts.
     */
    private fun checkLoginPassword(callback: () -> Unit) {
        if (userFull != null && userFull!!.hasLoginPassword) {
            getAccountController().requestPasswordSalts(currentAccount) { response ->
                callback()
                if (response != null && response.isNotEmpty() && response[0] is AuthTypes.PasswordSalts) {
                    passwordSettings = response[0] as AuthTypes.PasswordSalts
                }
            }
        } else {
            callback()
        }
    }

    private fun isPasswordSet(): Boolean {
        return userFull?.hasLoginPassword == true
    }

    /**
     * This runs before loadPasswordInfo, when userFull is usually still null, so the title starts
     * as YourPassword. updateViewsForMode swaps it to ChangePassword1 later. Only menu item id -1
     * is handled.
     */
    private fun setupActionBar() {
        actionBar.initBackButton()
        actionBar.setBackgroundColor(Theme.getColor("windowBackgroundWhite"))
        if (isPasswordSet()) {
            actionBar.setTitle(LocaleController.getString("ChangePassword1", R.string.ChangePassword1))
        } else {
            actionBar.setTitle(LocaleController.getString("YourPassword", R.string.YourPassword))
        }
        actionBar.updateTitleLayout()
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) finishFragment()
            }
        })
    }

    /**
     * This must run before loadPasswordInfo, because that method shows the progressDialog created
     * at the end. All three fields receive the same inputFilters array and call updateNextButton
     * after each change.
     */
    private fun initViews(context: Context) {
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_set_password, null)
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundWhite"))

        val textColor = Theme.getColor("key_global_general_text_color")
        val hintColor = Theme.getColor("key_search_view_hint_text_color")

        oldPasswordInput = fragmentView.findViewById(R.id.etOldPwd)
        nextButton = fragmentView.findViewById(R.id.btnNext)
        passwordLayout = fragmentView.findViewById(R.id.llPwd)
        passwordLayout?.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme.getColor("key_ffefeef3_ff1b1d1c")))

        passwordInput = fragmentView.findViewById(R.id.etPwd)
        showPasswordIcon = fragmentView.findViewById(R.id.iv_show_pwd)
        confirmInput = fragmentView.findViewById(R.id.etConfirm)
        val promptText = fragmentView.findViewById<TextView>(R.id.tvPrompt)
        forgotButton = fragmentView.findViewById(R.id.btnForgot)

        oldPasswordInput?.apply {
            setTextColor(textColor)
            setHintTextColor(hintColor)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            AndroidUtilities.applyEditTextStyle(this)
            typeface = Typeface.DEFAULT
            setFilters(inputFilters)
            background = Theme.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme.getColor("key_ffefeef3_ff1b1d1c"))
            hint = LocaleController.getString("EnterOldPassword", R.string.EnterOldPassword)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    updateNextButton()
                }
            })
        }

        passwordInput?.apply {
            setTextColor(textColor)
            background = null
            setHintTextColor(hintColor)
            hint = LocaleController.getString("YourPassword", R.string.YourPassword)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            AndroidUtilities.applyEditTextStyle(this)
            typeface = Typeface.DEFAULT
            setFilters(inputFilters)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    updateNextButton()
                }
            })
        }

        showPasswordIcon?.apply {
            setColorFilter(Theme.getColor("key_iconGrayWithBlue"))
            setOnClickListener { v -> onShowPasswordClick(v) }
        }

        confirmInput?.apply {
            setTextColor(textColor)
            setHintTextColor(hintColor)
            background = Theme.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme.getColor("key_ffefeef3_ff1b1d1c"))
            setFilters(inputFilters)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            AndroidUtilities.applyEditTextStyle(this)
            typeface = Typeface.DEFAULT
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    updateNextButton()
                }
            })
        }

        promptText.setTextColor(Theme.getColor(Theme.key_promptText))
        promptText.text = LocaleController.getString("SetPasswordPrompt", R.string.SetPasswordPrompt)

        forgotButton?.apply {
            setTextColor(Theme.getColor("key_global_theme_color"))
            text = LocaleController.getString("ForgotPassword", R.string.ForgotPassword)
            setOnClickListener { v -> onForgotClick(v) }
        }

        nextButton?.apply {
            // -0x1 is the ARGB int 0xFFFFFFFF, opaque white.
            setTextColor(-0x1)
            // The button stays disabled until updateNextButton sees enough characters in every
            // required field.
            isEnabled = false
            background = Theme.createButtonDrawable()
            text = if (isPasswordSet()) LocaleController.getString("Confirm", R.string.Confirm)
                   else LocaleController.getString("Next", R.string.Next)
            setOnClickListener { onNextClick(it) }
        }

        progressDialog = ProgressDialog(context)
    }

    /**
     * Only passwordInput switches between the masked and the visible variation; confirmInput
     * always stays masked.
     */
    private fun onShowPasswordClick(view: View) {
        if (passwordVisible) {
            passwordVisible = false
            showPasswordIcon!!.setImageResource(R.drawable.icon_input_hide)
            showPasswordIcon?.setColorFilter(Theme.getColor("key_iconGrayWithBlue"))
            passwordInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            passwordVisible = true
            showPasswordIcon!!.setImageResource(R.drawable.icon_input_display)
            showPasswordIcon?.setColorFilter(Theme.getColor("key_iconGrayWithBlue"))
            passwordInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
    }

    private fun onForgotClick(view: View) {
        openAccountInfo()
    }

    private fun onNextClick(view: View) {
        submit()
    }

    /**
     * This drives the old-field visibility, the old-field length check in updateNextButton and the
     * same-password check in submit.
     */
    private fun isChangingPassword(): Boolean {
        return type == MODE_CHANGE && userFull?.hasLoginPassword == true
    }

    /**
     * Validation comes first, so a mismatch stops here before any request. In MODE_CHANGE without
     * an existing password, changePassword still runs and sends the hidden old field's text.
     */
    private fun submit() {
        if (!validatePasswords()) return
        if (type == MODE_CHANGE) {
            if (isChangingPassword() &&
                oldPasswordInput?.text.toString() == passwordInput?.text.toString()) {
                showMessage(LocaleController.getString("SamePwd", R.string.SamePwd))
                return
            }
            changePassword()
        } else {
            recoverPassword()
        }
    }

    /**
     * On success it marks userFull as having a login password and broadcasts it through
     * passwordInfoUpdated. Once the alert's callback fires, it posts finishFragment to the UI
     * thread. An RpcError is shown as is, and any other response shows a null error.
     */
    private fun changePassword() {
        progressDialog?.show()

        getAccountController().updateLoginPassword(
            passwordSettings,
            oldPasswordInput?.text.toString(),
            passwordInput?.text.toString()
        ) { response ->
            progressDialog?.dismiss()
            when (val obj = response[0]) {
                is TLRPC.SuccessResponse -> {
                    userFull?.hasLoginPassword = true
                    getNotificationCenter().postNotificationName(NotificationCenter.passwordInfoUpdated, userFull)
                    showAlert(LocaleController.getString("SetSuccessful", R.string.SetSuccessful)) { _ ->
                        AndroidUtilities.runOnUIThread {
                            finishFragment()
                        }
                    }
                }
                is TLRPC.RpcError -> AutoDeletePicker.showError(obj)
                else -> AutoDeletePicker.showError(null)
            }
        }
    }

    /**
     * This sends the argument values instead of an old password. On success MODE_RECOVER asks
     * parentLayout to close the last two fragments, and any other type closes only this one. A
     * response that is not an RpcError reaches showError as null.
     */
    private fun recoverPassword() {
        progressDialog?.show()
        getAccountController().resetLoginPassword(
            account,
            code,
            codeHash,
            passwordInput?.text.toString()
        ) { response ->
            progressDialog?.dismiss()
            if (response[0] is TLRPC.SuccessResponse) {
                showAlert(LocaleController.getString("SetSuccessful", R.string.SetSuccessful)) { _ ->
                    if (type == MODE_RECOVER) {
                        parentLayout.closeLastFragments(2)
                    } else {
                        finishFragment()
                    }
                }
            } else {
                AutoDeletePicker.showError(response[0] as? TLRPC.RpcError)
            }
        }
    }

    /**
     * Old, new and confirm fields each need at least 8 characters, and the old field counts only
     * while changing. With the 20-character filter, the usable length is 8 to 20. Example: new and
     * confirm "abc12345" with a 7-character old password leaves the button disabled. Matching is
     * checked only later, in submit.
     */
    private fun updateNextButton() {
        nextButton?.let { btn ->
            val enter = !isChangingPassword() || (oldPasswordInput?.text?.length ?: 0) >= 8
            btn.isEnabled = enter &&
                    (passwordInput?.text?.length ?: 0) >= 8 &&
                    (confirmInput?.text?.length ?: 0) >= 8
        }
    }

    /**
     * This is called from createView, when the setup layout is shown, and again once the password
     * info arrives. Each call moves focus to the first visible field and opens the keyboard.
     */
    private fun updateViewsForMode() {
        if (isChangingPassword()) {
            oldPasswordInput?.visibility = View.VISIBLE
            forgotButton?.visibility = View.VISIBLE
            actionBar.setTitle(LocaleController.getString("ChangePassword1", R.string.ChangePassword1))
            actionBar.updateTitleLayout()
            nextButton?.text = LocaleController.getString("Confirm", R.string.Confirm)
            passwordInput?.hint = LocaleController.getString("PleaseEnterNewPassword", R.string.PleaseEnterNewPassword)
            confirmInput?.hint = LocaleController.getString("PleaseEnterNewPasswordAgain", R.string.PleaseEnterNewPasswordAgain)
            oldPasswordInput?.requestFocus()
            AndroidUtilities.showKeyboard(oldPasswordInput)
        } else {
            oldPasswordInput?.visibility = View.GONE
            forgotButton?.visibility = View.GONE
            passwordInput?.hint = LocaleController.getString("YourPassword", R.string.YourPassword)
            confirmInput?.hint = LocaleController.getString("ConfirmPassword", R.string.ConfirmPassword)
            passwordInput?.requestFocus()
            AndroidUtilities.showKeyboard(passwordInput)
        }
    }

    /**
     * Missing keys fall back to empty strings, and this method always returns true.
     */
    override fun readArguments(): Boolean {
        account = arguments.getString("account", "")
        code = arguments.getString("code", "")
        codeHash = arguments.getString("codeHash", "")
        return true
    }

    /**
     * The order matters: updateViewsForMode touches the action bar and the views that the two
     * earlier calls set up.
     */
    override fun createView(context: Context): View {
        setupActionBar()
        initViews(context)
        updateViewsForMode()
        return fragmentView
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        loadPasswordInfo()
    }

    /**
     * Only MODE_CHANGE is compared directly in most places; MODE_RECOVER is checked only after a
     * successful reset.
     */
    companion object {
        const val MODE_CHANGE = 0
        const val MODE_RECOVER = 1
    }
}
