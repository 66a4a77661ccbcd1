package org.normebex.messenger.pwdRp

import com.google.gson.Gson
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.NotificationCenter
import org.normebex.tgnet.ConnectionsManager
import org.normebex.tgnet.TLRPC
import org.normebex.ui.wallet.model.BaseRes

/**
 * Password red packets of an account, over the wallet's header channel (header 60, the JSON
 * "action" says what): the history with the types the user may send, finding a packet by its
 * password, grabbing it, sending one and sharing it to chats.
 */
class PwdRpController private constructor(private val account: Int) {

    /** The answer of each action. */
    class Res : BaseRes() {
        var sent: ArrayList<PwdRpRecord> = ArrayList()
        var recv: ArrayList<PwdRpRecord> = ArrayList()
        var types: ArrayList<Int> = ArrayList()
        var pwdSetState: Int = 0
        var rpm: PwdRpMessage? = null
        var detail: PwdRpDetail? = null
    }

    private var history: PwdRpHistory? = null
    private var enabledTypes = ArrayList<Int>()
    private var payPasswordSet = false

    fun hasPayPassword(): Boolean = payPasswordSet

    fun getCachedHistory(): PwdRpHistory? = history

    fun getEnabledTypes(): ArrayList<Int> = enabledTypes

    fun loadHistory(onOk: (PwdRpHistory?) -> Unit, onError: (Int, String?) -> Unit) {
        send(mapOf("action" to "history"), { res ->
            payPasswordSet = res.pwdSetState == 1
            enabledTypes = res.types
            history = PwdRpHistory().also { it.sent = res.sent; it.recv = res.recv }
            onOk(history)
        }, onError)
    }

    fun queryByPassword(password: String, onOk: (PwdRpMessage?) -> Unit, onError: (Int, String?) -> Unit) {
        send(mapOf("action" to "query", "password" to password), { onOk(it.rpm) }, onError)
    }

    fun grabRedPacket(rpmId: String, onOk: (PwdRpDetail?) -> Unit, onError: (Int, String?) -> Unit) {
        send(mapOf("action" to "grab", "rpmId" to rpmId), { res ->
            NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.pwdRpChanged)
            onOk(res.detail)
        }, onError)
    }

    fun loadDetail(rpmId: String, onOk: (PwdRpDetail?) -> Unit, onError: (Int, String?) -> Unit) {
        send(mapOf("action" to "detail", "rpmId" to rpmId), { onOk(it.detail) }, onError)
    }

    /**
     * Sends a red packet of the given type that opens with password, paid from the wallet with the
     * pay password encrypted for the key exchanged under kid.
     */
    fun sendRedPacket(type: Int, coin: String, amount: String, count: Int, password: String, message: String, kid: Int, pwd: String,
                      onOk: (PwdRpDetail?) -> Unit, onError: (Int, String?) -> Unit) {
        send(mapOf("action" to "send", "type" to type, "coin" to coin, "amount" to amount, "count" to count,
            "password" to password, "message" to message, "kid" to kid, "pwd" to pwd), { res ->
            NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.pwdRpChanged)
            onOk(res.detail)
        }, onError)
    }

    /** Tells the chosen chats of the user's last red packet. */
    fun shareToDialogs(dialogIds: ArrayList<Long>) {
        send(mapOf("action" to "share", "dialogs" to dialogIds), {}, { _, _ -> })
    }

    private fun send(body: Map<String, Any>, onOk: (Res) -> Unit, onError: (Int, String?) -> Unit) {
        val req = TLRPC.HeaderRequest()
        req.header = 60L
        req.data = TLRPC.CaptchaAnswer().also { it.data = Gson().toJson(body) }
        ConnectionsManager.getInstance(account).sendRequest(req, Res::class.java).subscribe({ res ->
            AndroidUtilities.runOnUIThread {
                if (res.e == 0) onOk(res) else onError(res.e, res.message)
            }
        }, { error ->
            AndroidUtilities.runOnUIThread { onError(-1, error.message) }
        })
    }

    companion object {
        private val instances = HashMap<Int, PwdRpController>()

        @JvmStatic
        fun getInstance(account: Int): PwdRpController = synchronized(instances) {
            instances.getOrPut(account) { PwdRpController(account) }
        }
    }
}
