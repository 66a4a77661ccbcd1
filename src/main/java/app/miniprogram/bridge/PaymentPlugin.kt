/*
 * Starts a payment for a mini program and reports success back to it. process keeps the latest
 * callback and ignores calls while a launch is in progress. On the UI thread it then posts
 * callUpLaunchActivityForPayment when the launch activity is gone or not in the task, and
 * openPayForMiniProgram otherwise. A later launchActivityReadyForPayment for this appId reposts
 * the pay info, and miniProgramPaymentSuccess replies "true". Both notifications arrive only after
 * registerObservers.
 */
package app.miniprogram.bridge

import android.content.Context
import android.util.Log
import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject
import org.appspot.apprtc.h0_2
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.DebugLog
import org.normebex.messenger.FileLog
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.NotificationCenter.NotificationCenterDelegate
import org.normebex.ui.miniProgram.MiniProgramManager

class PaymentPlugin(private val currentAccount: Int, var context: Context?, private val appId: String) : Plugin("payment"), NotificationCenterDelegate {
    /**
     * Overwritten on each process call, so only the most recent request's callback is answered.
     */
    var callback: PluginCallback? = null
    /**
     * True from a process call until the reset queued one second later; calls made in between
     * return early.
     */
    private var launched: Boolean = false

    val tag: String = "PaymentPlugin"

    private fun callbackToMiniProgram(result: String) {
        // Replies only while this plugin's app is the top mini program, so an instance for a
        // background app stays silent on success.
        if (callback != null && MiniProgramManager.getTopAppId() == appId) {
            FileLog.p(tag + " callbackToMiniProgram to appId:" + appId + ", result:" + result)
            val json = JsonObject()
            json.addProperty("result", result)
            if (callback != null) {
                callback!!.response(json)
            }
        }
    }

    private fun postPayInfo(payInfoArg: String) {
        NotificationCenter.getInstance(currentAccount)
            .postNotificationName(
                NotificationCenter.openPayForMiniProgram,
                payInfoArg,
                appId
            )
    }

    private fun postPaymentStart() {
        // Announces the start twice: once on the global instance and once on this plugin's
        // account.
        NotificationCenter.getGlobalInstance().postNotificationName(
                NotificationCenter.globalPaymentStarted
            )
        NotificationCenter.getInstance(currentAccount)
            .postNotificationName(
                NotificationCenter.accountPaymentStarted
            )
    }

    private fun launchPayment(payInfo: String?) {
        FileLog.p(
            tag + " launchActivityWasDestroy:" + MiniProgramManager.isLaunchActivityDestroyed()
                    + ", " + (if (context == null) "context is null" else "context not null")
                    + ", checkPTIfInTask:" + MiniProgramManager.checkPTIfInTask(context))

        // && binds tighter than ||: the relaunch path is taken when the activity is destroyed, or
        // when a context exists and checkPTIfInTask is false. A null context alone never selects
        // it.
        if (MiniProgramManager.isLaunchActivityDestroyed() || context != null && !MiniProgramManager.checkPTIfInTask(context)) {

            DebugLog.print(StringBuilder(), tag, ", send callUplaunchActivityForPayment")

            NotificationCenter.getInstance(currentAccount)
                .postNotificationName(
                    NotificationCenter.callUpLaunchActivityForPayment,
                    payInfo,
                    appId
                )
        } else {
            DebugLog.print(StringBuilder(), tag, ", send openPayForMiniProgram")

            NotificationCenter.getInstance(currentAccount)
                .postNotificationName(
                    NotificationCenter.openPayForMiniProgram,
                    payInfo,
                    appId
                )

            h0_2.a(StringBuilder("$tag args:$payInfo, appId:"), appId)
        }
    }

    private fun resetLaunchFlag() {
        launched = false
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.miniProgramPaymentSuccess) {
            callbackToMiniProgram("true")
        } else if (id == NotificationCenter.launchActivityReadyForPayment) {
            Log.d("MiniProgramActivity ", "callPotatoLaunchActivityForPayment,in PaymentPlugin")
            // args[0] is read as the pay info and args[1] as the app id. Each instance compares
            // that id with its own, so only the requesting plugin reposts.
            val payInfo = args[0].toString()
            val calledAppId = args[1].toString()
            if (calledAppId == appId) {
                Log.d(
                    "MiniProgramActivity ",
                    "callPotatoLaunchActivityForPayment,calledAppId:$calledAppId"
                )
                Log.d("MiniProgramActivity ", "callPotatoLaunchActivityForPayment,currentAppId:$appId")
                // The repost is queued 70 ms later on the UI thread instead of being sent during
                // this notification dispatch.
                AndroidUtilities.runOnUIThreadDelayed({ postPayInfo(payInfo) }, 70)
            }
        }
    }

    fun registerObservers() {
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.launchActivityReadyForPayment)
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.miniProgramPaymentSuccess)
    }

    fun unregisterObservers() {
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.launchActivityReadyForPayment)
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.miniProgramPaymentSuccess)
    }

    override fun process(args: String?, callback: PluginCallback?) {
        this.callback = callback
        if (launched) {
            return
        }
        // ignore repeated requests until the flag is reset
        launched = true
        // Timing example: a call at 0 ms queues launchPayment for the next UI turn, the start
        // notifications for 150 ms and the reset for 1000 ms. A second call at 400 ms is dropped;
        // one at 1200 ms launches again.
        AndroidUtilities.runOnUIThreadDelayed({ postPaymentStart() }, 150)
        AndroidUtilities.runOnUIThread { launchPayment(args) }
        AndroidUtilities.runOnUIThreadDelayed({ resetLaunchFlag() }, 1000)
    }
}
