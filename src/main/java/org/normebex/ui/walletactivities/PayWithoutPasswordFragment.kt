/*
 * Shows one switch row for paying without a password, and turns the feature on or off through
 * wallet requests and notification replies. On create the fragment registers four wallet
 * notifications, shows loading and asks for the pay settings. The walletPaySetDidLoad reply is
 * kept in paySetResult, which sets the switch state and decides what the next tap does. Turning
 * the feature on goes through a password screen; the entered password is protected with a key from
 * an elliptic-curve key exchange before it is sent. Turning it off goes through a confirm dialog
 * and a cancel request. The observers are removed again in onFragmentDestroy.
 */
package org.normebex.ui.walletactivities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.messenger.android.main.R

import java.security.KeyPair

import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ExchgPubKey
import org.normebex.messenger.FileLog
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.Utilities
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.AlertDialog
import org.normebex.ui.ActionBar.ConfirmDialog
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.Cells.NotificationsCheckCell
import org.normebex.ui.components.ActionCallback
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.common.RecyclerListView
import org.normebex.ui.components.dialog.ProgressDialog
import org.normebex.ui.wallet.BaseWalletFragment
import org.normebex.ui.wallet.model.WalletPaySetRes

class PayWithoutPasswordFragment : BaseWalletFragment(), NotificationCenter.NotificationCenterDelegate {

    /**
     * Number of list rows; resetState leaves it at one, so the adapter shows a single switch row.
     */
    private var itemCount: Int = 0
    /**
     * Position of the switch row; taps on other positions are ignored, and
     * notifyItemChangedAtSelected rebinds only this row.
     */
    private var selectedPosition: Int = 0
    private var recyclerView: RecyclerListView? = null
    private var adapter: Adapter? = null
    private var context: Context? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Latest settings reply from walletPaySetDidLoad; it stays null until the first reply, and
     * while it is null a tap does nothing and the switch is never set.
     */
    private var paySetResult: WalletPaySetRes? = null
    private var actionBar:AlertDialog? = null
    /**
     * Time of the last confirm dialog opening, in milliseconds; showConfirmCloseDialog uses it to
     * drop repeat taps.
     */
    private var lastClickTime:Long = 0

    /**
     * Both buttons dismiss the dialog, but only confirm goes on to send the cancel request.
     */
    inner class ConfirmCloseListener(private val dialog: ConfirmDialog) : ConfirmDialog.OnButtonClickListener {
        override fun onConfirm() {
            dialog.dismiss()
            requestCloseWallet()
        }

        override fun onCancel() {
          dialog.dismiss()
        }
    }

    /**
     * Every row is the same full-width check cell, 59 dp high, and every row can be clicked.
     */
    inner class Adapter : RecyclerListView.SelectionAdapter() {

        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            return true
        }

        override fun getItemCount(): Int {
            return this@PayWithoutPasswordFragment.itemCount
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = NotificationsCheckCell(context)
            view.initStyle()
            view.setBackgroundColor(Theme.getColor("key_walletAssetDetailContentBg"))
            view.layoutParams = RecyclerView.LayoutParams(
                    -1,
                    AndroidUtilities.dp(59f)
            )
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val itemView = holder.itemView as NotificationsCheckCell
            val title = LocaleController.getString("PayWithoutPassword", R.string.PayWithoutPassword)
            val subTitle = LocaleController.getString("payForMiniprogram", R.string.payForMiniprogram)
            itemView.setTextAndValue(title, subTitle, false)
            paySetResult?.result?.status?.let {
                itemView.setChecked(it.nosecrectpay != 0)
            }
        }
    }

    /**
     * Observers are registered here, before the view exists, so the reply to the settings request
     * sent in onCreateView is not missed.
     */
    override fun onFragmentCreate(): Boolean {
        resetState()
        registerObservers()
        return true
    }

    private fun notifyItemChangedAtSelected() {
        adapter?.notifyItemChanged(selectedPosition)
    }

    /**
     * Loading is shown before the settings request goes out; the walletPaySetDidLoad or
     * walletPaySetError notification later hides it.
     */
    override fun onCreateView(context: Context?): View {
        this.context = context
        initToolbar()
        fragmentView = FrameLayout(context!!).apply {
            setBackgroundColor(Theme.getColor("key_walletBg"))
            initViews(this)
        }

        showLoading()
        getWalletRequestManager().sendGetPaySettings()
        return fragmentView
    }

    private fun initToolbar() {
        toolbar.setTitle(LocaleController.getString("PayWithoutPassword", R.string.PayWithoutPassword))
        toolbar.setBackgroundColor(Theme.getColor("key_walletBg"))
        toolbar.setBackButtonImage(R.drawable.ic_ab_back)
        toolbar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(i: Int) {
                // Only item id -1 closes the fragment; any other id is ignored.
                if (i == -1) {
                    finishFragment()
                }
            }
        })
    }

    /**
     * Removes the same four notifications that registerObservers added, so none reach this
     * fragment after it is destroyed.
     */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        unregisterObservers()
    }

    private fun resetState() {
        itemCount = 0
        itemCount++
        selectedPosition = 0
    }

    private fun registerObservers() {
        getNotificationCenter().addObserver(this, NotificationCenter.walletPaySetDidLoad)
        getNotificationCenter().addObserver(this, NotificationCenter.walletPayPasswordEntered)
        getNotificationCenter().addObserver(this, NotificationCenter.walletPaySetError)
        getNotificationCenter().addObserver(this, NotificationCenter.walletHideLoading)
    }

    private fun unregisterObservers() {
        getNotificationCenter().removeObserver(this, NotificationCenter.walletPaySetDidLoad)
        getNotificationCenter().removeObserver(this, NotificationCenter.walletPayPasswordEntered)
        getNotificationCenter().removeObserver(this, NotificationCenter.walletPaySetError)
        getNotificationCenter().removeObserver(this, NotificationCenter.walletHideLoading)
    }

    private fun initViews(frameLayout: FrameLayout) {
        recyclerView = RecyclerListView(frameLayout.context, null, null).apply {
            setLayoutManager(LinearLayoutManager(context, 1, false))
            setAdapter(Adapter().also { adapter = it })
            frameLayout.addView(this, LayoutHelper.createFrame(-1, -1))
            // The tap is forwarded only for the switch row's position.
            setOnItemClickListener { _, i ->
                if (i == selectedPosition) {
                    handleSwitchClick()
                }
            }
        }
        progressDialog = ProgressDialog(frameLayout.context)
    }

    private fun handleSwitchClick() {
        if (paySetResult?.result != null) {
            paySetResult?.result?.let {
               if (it.status.nosecrectpay == 0) {
                   val arg = Bundle()
                   arg.putInt("type", 1)
                   arg.putString("nosecretamout",it.extention.nopwd_single_limit_tips)
                   val fragment = PayPasswordVerifyFragment()
                   fragment.setArguments(arg)
                   fragment.setDelegate(object : PayPasswordVerifyFragment.PasswordDelegate {
                       override fun onPasswordComplete(pwd: String) {
                           showLoading()
                           requestPubKeyAndSubmit(pwd)
                       }
                   })
                   presentFragment(fragment)
                 } else {
                  showConfirmCloseDialog()
                 }
            }
        }
    }

    private fun showConfirmCloseDialog() {
        // Debounce example: with taps at 1000 ms and 1300 ms, the gap is 300, which is less than
        // 500, so the second tap returns without opening a second dialog.
        if (System.currentTimeMillis() - lastClickTime < 500) return
        lastClickTime = System.currentTimeMillis()
        val dialog = ConfirmDialog(getParentActivity())
        dialog.setBgColor(Theme.getColor("key_fingerprint_alert_bg"))
        dialog.setMainColor(Theme.getColor("mainColor"))
        dialog.setMessageColor(Theme.getColor("key_dialog_message_text_without_dark"))
        dialog.setDividerColor(Theme.getColor("key_fingerprint_alert_divider"))
        dialog.setMessage(LocaleController.getString("ConfirmCloseNosecretpay", R.string.ConfirmCloseNosecretpay))
        dialog.setCancelText(LocaleController.getString("cancel", R.string.cancel))
        dialog.setConfirmText(LocaleController.getString("OK", R.string.OK))
        dialog.listener = ConfirmCloseListener(dialog)
        showDialog(dialog)
    }

    /**
     * 请求关闭免密支付
     */
    private fun requestCloseWallet() {
        // A reply whose action is "cancel" is handled in didReceivedNotification, which fetches
        // the settings again.
        getWalletRequestManager().sendCancelRequest()
    }

    /**
     * 支付密码加密
     * password: 支付密码
     * shareKey: 秘钥交换得到的共享密钥
     */
    private fun encryptPasswordWithKey(password: String, shareKey: ByteArray?): String {
            // The password is hashed twice: first with Utilities.hashBytes, then SHA-256 over that
            // hash followed by the UTF-8 bytes of a fixed string. If SHA-256 is not available, the
            // first hash is used alone.
            val passwordHash = Utilities.hashBytes(password.toByteArray(Charsets.UTF_8))
            // SHA-256
            val hashedPassword = try {
                val digest = java.security.MessageDigest.getInstance("SHA-256")
                digest.update(passwordHash)
                digest.digest("PCPAY".toByteArray(Charsets.UTF_8))
            } catch (e: java.security.NoSuchAlgorithmException) {
                e.printStackTrace()
                 FileLog.w("RPM-> SHA256 error")
                 passwordHash 
            }
            // 共享密钥前16字节作密钥，后16字节作IV
            val aesKey = ByteArray(16)
            val aesIv = ByteArray(16)
            shareKey?.let {
                // For a 32-byte shared key, the key is bytes 0 to 15 and the IV is bytes 16 to 31.
                // For a 16-byte key, it.size - 16 is 0, so key and IV are the same bytes. The
                // callback rejects keys shorter than 16 bytes, which keeps both copies in bounds.
                System.arraycopy(it, 0, aesKey, 0, 16)
                System.arraycopy(it, it.size - 16, aesIv, 0, 16)
            }
            val encryptedPassword = Utilities.encrypt(hashedPassword, aesKey, aesIv)
            // The encrypted bytes are turned into a string with Utilities.encodeBytes so they can
            // be sent in the request.
            return Utilities.encodeBytes(encryptedPassword)
    }

    private fun requestPubKeyAndSubmit(password: String) {
        // Submission only proceeds while the connection state equals 3; otherwise this hides the
        // loading, says the network is off and returns without sending anything.
        if (getConnectionsManager().getConnectionState() != 3) {
            hideLoading()
            AndroidUtilities.showAlertText(LocaleController.getString("NetworkDisable", R.string.NetworkDisable), getParentActivity())
            return
        }
        // A new key pair is made for each submission; a null pair logs and returns before any
        // request is sent.
        var keyPair: KeyPair? = null
        try {
            keyPair = Utilities.generateKeyPair()
            if (keyPair == null) {
                FileLog.w("RPM-> generate pubkey error 01")
                return
            }
        } catch (e: Exception) {
            FileLog.w("RPM-> generate pubkey error 02$e")
            e.printStackTrace()
        }
        val publicKey = keyPair?.public as BCECPublicKey
        // The public point is sent in compressed encoding. The callback keeps the key pair and the
        // password so it can finish the work once the server answers.
        val publicKeyString = Utilities.encodeBytes(publicKey.q.getEncoded(true))
        getWalletRequestManager().exchangePublicKey(
            publicKeyString,
            PasswordExchangeCallback(keyPair, this@PayWithoutPasswordFragment, password)
        )
    }

    /**
     * Static nested callback that holds the fragment through an explicit reference. It expects
     * args[0] to be an ExchgPubKey. On "ERR_OK" it derives the shared key from its own private key
     * and the server's public key, encrypts the password, and sends it with the server's pubkeyid
     * and an empty third argument. Every other outcome hides the loading.
     */
    class PasswordExchangeCallback(private val keyPair: KeyPair?, private val outer: PayWithoutPasswordFragment, private val pwd: String) : ActionCallback {
        override fun onAction(vararg args: Any?) {
                 // The body is posted to the UI thread because it hides loading and calls back
                 // into the fragment.
                 AndroidUtilities.runOnUIThread {
                     if (args.isNotEmpty()) {
                         val result = args[0] as ExchgPubKey
                         if (result.errno.equals("ERR_OK")) {
                             val publicKey = keyPair?.private
                             val shareKey = Utilities.computeSharedKey(publicKey, result.data.publickey)
                             val pubKeyId = result.data.pubkeyid
                             if (shareKey == null || shareKey.size < 16) {
                                 outer.hideLoading()
                                 return@runOnUIThread
                             }
                             val encryptedPassword = outer.encryptPasswordWithKey(pwd, shareKey)
                             outer.getWalletRequestManager().sendSetPasswordWithPubkey(pubKeyId, encryptedPassword, "")
                         } else {
                             outer.hideLoading()
                         }
                     } else {
                         outer.hideLoading()
                         FileLog.w("RPM_v2-> exchange pubkey error")
                     }
                 }
        }
     }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.walletPaySetDidLoad) {
            // The reply is stored before branching, so the next bind and the next tap both see the
            // new state.
            paySetResult = args[0] as WalletPaySetRes
            // Loading is not hidden in this branch; the follow-up settings reply hides it, as long
            // as that reply's action is not "cancel".
            if ("cancel" == paySetResult?.action) {
                getWalletRequestManager().sendGetPaySettings()
                AndroidUtilities.showToast(LocaleController.getString("", R.string.CloseSuccess),getParentActivity())
            } else {
                // Only "set" shows the opened toast; any other action just hides loading and
                // rebinds the switch row.
                if ("set" == paySetResult?.action) {
                    AndroidUtilities.showToast(LocaleController.getString("", R.string.OpenSuccess),getParentActivity())
                }
                hideLoading()
                notifyItemChangedAtSelected()
            }
        } else if (id == NotificationCenter.walletPayPasswordEntered) {
            // A password delivered by notification takes the same submit path as the password
            // screen's delegate.
            showLoading()
            requestPubKeyAndSubmit(args[0] as String)
        } else if (id == NotificationCenter.walletPaySetError) {
            hideLoading()
            val errMsg = args[0] as String?
            if (errMsg.isNullOrEmpty()) {
                return
            }
            AndroidUtilities.showToast(errMsg,context)
        } else if (id == NotificationCenter.walletHideLoading) {
            hideLoading()
        }
    }

}
