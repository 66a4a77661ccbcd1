/*
 * Asks for a six-character payment password to turn on fingerprint or no-secret payment, as chosen
 * by the "type" argument. onFragmentCreate reads the type and amount text and registers for
 * payPasswordFinish and paySetResult. createView then builds the bar, views and text watcher. When
 * six characters are entered, the password goes to the PasswordDelegate given through setDelegate.
 * The outcome comes back as notifications: payPasswordFinish closes the screen, and paySetResult
 * shows the returned message with retry or forgot-password choices.
 */
package org.normebex.ui.walletactivities

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.NotificationCenter.NotificationCenterDelegate
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.myviews.pwlib.PasswordInput
import org.normebex.ui.wallet.model.WalletPaySetRes

import w260fk.n922gf.e19tb.df20c.R

class PayPasswordVerifyFragment : BaseFragment(), NotificationCenterDelegate {
    /**
     * Holds -1 until onFragmentCreate reads "type". Values other than 0 or 1 leave the title unset
     * and the second hint hidden.
     */
    private var payType = -1
    private val fingerprintType = 0
    private val noSecretType = 1
    private lateinit var passwordInputView : PasswordInput
    private lateinit var hintView: TextView
    private lateinit var secondHintView : TextView
    /**
     * setDelegate must be called before the user types six characters, or afterTextChanged throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var delegate: PasswordDelegate
    private var nosecretAmount = ""

    private fun setupActionBar(){
        if(payType == fingerprintType){
            actionBar.setTitle(LocaleController.getString("openFingerprintPay", R.string.openFingerprintPay))
        }else if(payType == noSecretType){
            actionBar.setTitle(LocaleController.getString("openNosecretPay",R.string.openNosecretPay))
        }
        actionBar.setBackgroundColor(Theme.getColor("key_walletBg"))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    private fun setupTextWatcher(){
        passwordInputView.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Fires whenever the length is exactly 6, so deleting and retyping the last
                // character sends the password to the delegate again.
                if(s!=null&&s!!.length==6){
                    delegate.onPasswordComplete(s.toString())
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    private fun initViews(view: View?){
        hintView = view!!.findViewById(R.id.verifyHintView)
        secondHintView = view!!.findViewById(R.id.verifySecondHintView)
        passwordInputView = view!!.findViewById(R.id.passwordInputView)
        hintView.setTextColor(Theme.getColor("key_pay_password_verify_hint"));
        secondHintView.setTextColor(Theme.getColor("key_dayb2b2b2_nightffffff"))
        hintView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        hintView.setText(LocaleController.getString("verifyPwd", R.string.verifyPwd))
        passwordInputView.requestFocus()
        passwordInputView.setLineColor(Theme.getColor("key_walletTransferTextNormal"));
        passwordInputView.setCursorColor(Theme.getColor("key_walletTransferTextNormal"));
        // Only the no-secret type shows the second hint with the amount text.
        if(payType == noSecretType){
            secondHintView.setVisibility(View.VISIBLE)
            secondHintView.setText(nosecretAmount)
        }
        // The keyboard is requested 200 ms later rather than immediately, after createView has
        // returned the inflated view.
        AndroidUtilities.runOnUIThread(object :Runnable{
            override fun run() {
                focusPasswordInput()
            }
        },200)
    }

    private fun focusPasswordInput(){
        AndroidUtilities.showKeyboard(passwordInputView)
    }

    override fun onFragmentCreate(): Boolean {
        // Bundle.getInt returns 0 when "type" is missing, which selects the fingerprint type.
        // arguments must be non-null here.
        this.payType = arguments.getInt("type")
        nosecretAmount = arguments.getString("nosecretamout","")
        getNotificationCenter().addObserver(this,NotificationCenter.payPasswordFinish);
        getNotificationCenter().addObserver(this,NotificationCenter.paySetResult);
        return true;
    }

    override fun onFragmentDestroy() {
        getNotificationCenter().removeObserver(this,NotificationCenter.payPasswordFinish)
        getNotificationCenter().removeObserver(this,NotificationCenter.paySetResult)
        // Observers are removed before the base class's own teardown runs.
        super.onFragmentDestroy()
    }

    override fun createView(context: Context?): View {
        setupActionBar()
        // initViews must run after inflation and before setupTextWatcher, because the watcher is
        // attached to passwordInputView, which initViews assigns.
        fragmentView = LayoutInflater.from(context).inflate(R.layout.layou_pay_passwrod_verify,null,false)
        fragmentView?.setBackgroundColor(Theme.getColor("key_walletBg"))
        initViews(fragmentView)
        setupTextWatcher()
        return fragmentView!!
    }

    /**
     * setter
     *
     */
    fun setDelegate(delegate: PasswordDelegate) {
        this.delegate = delegate
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // finishFragment is posted to the UI thread instead of being called directly from the
        // notification.
        if(id == NotificationCenter.payPasswordFinish){
            AndroidUtilities.runOnUIThread(object : Runnable{
                override fun run() {
                    finishFragment()
                }

            })
        }else if(id == NotificationCenter.paySetResult){
            val res = args[0] as WalletPaySetRes;

            // Only these two codes offer both forgot-password and retry; any other code gets a
            // single OK. Every button clears the entered digits so a new password can be typed.
            if(res.e == 100010||res.e==100005){
                showAlert(
                    res.getMessage(),
                    LocaleController.getString("ForgotPassword",R.string.ForgotPassword),
                    { dialog: DialogInterface, which: Int ->
                        passwordInputView.clear()
                        // The forgot-password screen is pushed on top, and this fragment stays on
                        // the stack.
                        presentFragment(ForgotPayPasswordActivity())
                    },
                    LocaleController.getString("Retry",R.string.Retry)
                ) { dialog: DialogInterface, which: Int ->
                    passwordInputView.clear()
                    dialog.dismiss()
                }
            }else{
                showAlert(res.getMessage(),LocaleController.getString("OK",R.string.OK),{ dialog: DialogInterface? ->
                    passwordInputView.clear()
                })
            }
        }
    }

    /**
     * Implemented by the caller, which receives the full password and sends the request whose
     * result arrives as paySetResult.
     */
    interface PasswordDelegate{
        fun onPasswordComplete(password: String)
    }

}
