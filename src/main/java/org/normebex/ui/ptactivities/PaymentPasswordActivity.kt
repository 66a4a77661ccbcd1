/*
 * Drives a three-step payment password change, with the current step held in mode and advanced by
 * each tap on the action-bar next item. The old-password step stores its entry in firstPassword
 * and the new-password step stores its entry in newPassword. The confirm step compares the retyped
 * value with newPassword before sendChange runs a key exchange and sends both passwords hashed
 * with the resulting shared key. The outcome comes back as changePwdSuccess or changePwdFailed
 * through the notification center, observed from onFragmentCreate until onFragmentDestroy; a
 * failure returns the screen to the old-password step. createView has to run before handleNext or
 * didReceivedNotification, because both dereference the views it looks up.
 */
package org.normebex.ui.ptactivities

import android.content.Context
import android.os.Vibrator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ExchgPubKey
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.Utilities
import org.normebex.messenger.wallet.WalletAlerts
import org.normebex.ui.components.ActionCallback
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.ActionBarMenu
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.myviews.pwlib.PasswordInput
import w260fk.n922gf.e19tb.df20c.R

/**
 * mode is a var because handleNext and the failure notification both rewrite it as the user moves
 * between steps; the three MODE_ constants in the companion object are the values the code checks.
 */
class PaymentPasswordActivity(private var mode: Int) : BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    private var _counter: Int = 0
    private var titleView: TextView? = null;
    private var infoView: TextView? = null;
    private var passwordInput: PasswordInput? = null;
    /**
     * Entry from the old-password step, later passed to sendChange as the old password; it is set
     * only when handleNext runs in MODE_OLD_PASSWORD.
     */
    private var firstPassword: String? = null;
    /**
     * Entry from the new-password step, compared with the retyped value in the confirm step.
     */
    private var newPassword: String? = null

    override fun onFragmentCreate(): Boolean {
        // Paired with the removals in onFragmentDestroy, so results of sendChange reach
        // didReceivedNotification only while this fragment exists.
        notificationCenter.addObserver(this, NotificationCenter.changePwdSuccess)
        notificationCenter.addObserver(this, NotificationCenter.changePwdFailed)
        return true;
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, NotificationCenter.changePwdSuccess)
        notificationCenter.removeObserver(this, NotificationCenter.changePwdFailed)
    }

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setBackButtonVisible(false)
        // MODE_NEW and MODE_CHANGE_CONFIRM share one title; the old-password step has its own.
        if (mode == MODE_OLD_PASSWORD) {
            actionBar.setTitle("\u4fee\u6539\u652f\u4ed8\u5bc6\u7801")
        } else if (mode == MODE_NEW || mode == MODE_CHANGE_CONFIRM) {
            actionBar.setTitle("\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801")
        }
        val menu:ActionBarMenu = actionBar.createMenu();
        val nextButton = TextView(context)
        nextButton.text = "\u4e0b\u4e00\u6b65"
        nextButton.setTextSize(1, 18.0f)
        nextButton.setTextColor(Theme.getColor("actionBarDefaultTitle"))
        nextButton.layoutParams = (LayoutHelper.createLinear(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 0f, 15f, 0f
        ))
        nextButton.gravity = Gravity.CENTER_VERTICAL
        // The item id comes from getNextAction, so the click listener below can recognise this
        // view.
        menu.addItemView(getNextAction(), nextButton);
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // -1 is the id the listener receives for the back button.
                if (id == -1) {
                    finishFragment()
                } else if (id == getNextAction()) {
                    handleNext()
                }
            }
        })
        val rootView = LayoutInflater.from(context).inflate(R.layout.activity_set_passwrod_layout, null, false)
        fragmentView = rootView;
        // onTouchConsume returns true for every event, so touches landing on the root view itself
        // are consumed here and not passed on.
        rootView.setOnTouchListener(::onTouchConsume)
        titleView = rootView.findViewById(R.id.paypasswordPromt)
        infoView = rootView.findViewById(R.id.infoAboutPaypassword)
        passwordInput = rootView.findViewById(R.id.inputPassword)
        // Only the old and new modes set the prompt here; in MODE_CHANGE_CONFIRM the prompt and
        // info views keep whatever the layout gives them.
        if (mode == MODE_OLD_PASSWORD) {
            titleView!!.text = "\u8bf7\u8f93\u5165\u65e7\u7684\u652f\u4ed8\u5bc6\u7801"
            titleView!!.setTextColor(-6710887)
            infoView!!.visibility = View.GONE
        } else if (mode == MODE_NEW) {
            titleView!!.text = "\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801"
            titleView!!.setTextColor(-14145496)
            infoView!!.visibility = View.VISIBLE
        }
        return rootView
    }

    /**
     * Advances one step per call: old, then new, then confirm. Each step reads the field, clears
     * it for the next entry and updates the prompt, and the confirm step either rejects a mismatch
     * or hands off to sendChange.
     */
    fun handleNext() {
        if (mode == MODE_OLD_PASSWORD) {
            mode = MODE_NEW
            titleView!!.text = "\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801"
            titleView!!.setTextColor(-14145496)
            infoView!!.setVisibility(View.VISIBLE)
            // Read before setText(null) below clears the field; reversing the two lines would
            // store an empty value.
            firstPassword = passwordInput!!.text.toString()
            passwordInput!!.setText(null)
        } else if (mode == MODE_NEW) {
            newPassword = passwordInput!!.text.toString()
            titleView!!.text = "\u8bf7\u518d\u6b21\u8f93\u5165"
            // From here, the next tap takes the confirm branch.
            mode = MODE_CHANGE_CONFIRM
            passwordInput!!.setText(null)
        } else if (mode == MODE_CHANGE_CONFIRM) {
            val secondPassword = passwordInput!!.text.toString()
            // Example: new entry 123456 and retyped entry 123465 give a 200 ms vibration and a
            // shake; mode stays MODE_CHANGE_CONFIRM and the field is not cleared, so the user can
            // correct it and tap next again.
            if (newPassword != secondPassword) {
                val vibrator: Vibrator =
                    parentActivity!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(200)
                AndroidUtilities.shakeView(passwordInput, 2f, 0)
                return
            }
            // At this point secondPassword equals newPassword, and firstPassword is the value from
            // the old-password step.
            sendChange(firstPassword!!, secondPassword)
        }
    }

    /** Sends the old and the new password (each hashed, then encrypted with a key agreed with the server). */
    private fun sendChange(oldPassword: String, password: String) {
        // If key generation yields null, the method returns with no feedback to the user.
        val keyPair = Utilities.generateKeyPair() ?: return
        // The public key is sent as hex of the compressed EC point, since getEncoded(true) selects
        // the compressed form.
        val publicKey = Utilities.bytesToHex((keyPair.public as BCECPublicKey).q.getEncoded(true))
        walletRequestManager.exchangePublicKey(publicKey, ActionCallback { args ->
            val key = args.firstOrNull() as? ExchgPubKey ?: return@ActionCallback
            // The shared key is computed from the local private key and the server's public key
            // before errno is checked, so the check below covers both results.
            val shared = Utilities.computeSharedKey(keyPair.private, key.data.publickey)
            // The request is abandoned if errno is not ERR_OK, if there is no shared key, or if
            // the key is shorter than 16 bytes. errorMessage receives errno only when it is not
            // ERR_OK, so a key failure with an OK errno passes null.
            if (key.errno != "ERR_OK" || shared == null || shared.size < 16) {
                AndroidUtilities.showToast(WalletAlerts.errorMessage(key.errno.takeIf { it != "ERR_OK" }))
                return@ActionCallback
            }
            // kid carries the server's pubkeyid from this exchange, alongside both passwords
            // hashed with the same shared key.
            val json = Gson().toJson(mapOf("kid" to key.data.pubkeyid, "old_pwd" to walletRequestManager.hashPassword(oldPassword, shared), "pwd" to walletRequestManager.hashPassword(password, shared)))
            // No result is handled here; the outcome arrives later as changePwdSuccess or
            // changePwdFailed.
            walletRequestManager.sendRequestWithFlags(walletRequestManager.newInputPayment(2204888006L), json)
        })
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.changePwdSuccess) {
            // A successful change closes the screen.
            finishFragment()
        } else if (id == NotificationCenter.changePwdFailed) {
            // A failed change restarts at the old-password step with a cleared field;
            // firstPassword and newPassword are overwritten on the next pass through handleNext.
            titleView!!.text = "\u8bf7\u8f93\u5165\u65e7\u7684\u652f\u4ed8\u5bc6\u7801"
            mode = MODE_OLD_PASSWORD
            infoView!!.visibility = View.GONE
            passwordInput!!.setText(null)
            AndroidUtilities.shakeView(passwordInput, 2f, 0)
        }
    }

    companion object {
        /**
         * PaymentSettingsActivity opens this screen with the literal 2, which is
         * MODE_OLD_PASSWORD.
         */
        private const val MODE_NEW = 0;
        private const val MODE_CHANGE_CONFIRM = 1;
        private const val MODE_OLD_PASSWORD = 2;

        private const val ACTION_NEXT = 1;
        private fun onTouchIgnore(view: View, ev: MotionEvent): Boolean {
            return true
        }

        fun onTouchConsume(view: View, ev: MotionEvent): Boolean {
            return true
        }

        /**
         * Exposes the private ACTION_NEXT value (1) as the id of the next menu item.
         */
        fun getNextAction(): Int {
            return ACTION_NEXT
        }
    }
}
