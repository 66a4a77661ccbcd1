/*
 * Connects a mini program's share settings to the share flow. process reads shareInfo and isShow,
 * then on the UI thread stores them in MiniProgramStats only when this app is the top mini
 * program, remembering that top id. After registerObservers, share success or finish replies
 * "true" and failure replies "false". A shareGameInfo notification is re-posted under a
 * notification id taken from its own arguments.
 */
package app.miniprogram.bridge

import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject
import org.json.JSONObject
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ApplicationLoader
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.NotificationCenter.NotificationCenterDelegate
import org.normebex.ui.miniProgram.MiniProgramManager
import org.normebex.ui.miniProgram.MiniProgramStats

class ShareToAppMessagePlugin(private val currentAppId: String = "", var currentAccount: Int) : Plugin("shareToAppMessage"), NotificationCenterDelegate {
    var callback: PluginCallback? = null
    /**
     * Written by handleShareInfo. sendResult replies only while it equals currentAppId, so replies
     * depend on the top id recorded at the last process call.
     */
    private var currentTopAppId: String = ""

    fun registerObservers() {
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.shareGameInfo)
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.miniProgramShareSuccess)
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.miniProgramShareFinished)
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.miniProgramShareFailed)
    }

    fun unregisterObservers() {
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.shareGameInfo)
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.miniProgramShareSuccess)
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.miniProgramShareFinished)
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.miniProgramShareFailed)
    }

    override fun process(args: String?, callback: PluginCallback?) {
        val json =
            JSONObject(
                args
            )
        // optString and optBoolean give an empty string and false for missing keys instead of
        // throwing.
        val shareInfo = json.optString("shareInfo")
        val isShow = json.optBoolean("isShow")

        this.callback = callback

        AndroidUtilities.runOnUIThread { handleShareInfo(isShow, shareInfo) }
    }

    private fun handleShareInfo(isShow: Boolean, shareInfo: String) {
        currentTopAppId = MiniProgramManager.getTopAppId()
        // When another app is on top, the share data is not stored, but currentTopAppId still
        // records that other id.
        if (currentTopAppId == currentAppId) {
            MiniProgramStats.updateShareVisibility(currentAccount, currentAppId, false, isShow)
            MiniProgramStats.setShareInfo(currentAccount, currentAppId, shareInfo)
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.shareGameInfo) {
            // Expects at least four arguments: args[0] the game info string, args[2] the target
            // notification id and args[3] the notify flag; args[1] is not read. The casts throw if
            // the types differ.
            if (args.size >= 4) {
                val gameInfo = args[0] as String
                val notificationId = args[2] as Int
                val notify = args[3] as Boolean
                // re-posts the game info under the notification id carried in the arguments
                ApplicationLoader.applicationHandler.postDelayed({
                    // The re-post runs 70 ms later on the application handler.
                    postGameInfo(
                        account,
                        notificationId,
                        gameInfo,
                        notify
                    )
                }, 70)
            }
        } else if (id == NotificationCenter.miniProgramShareSuccess) {
            // Success and finished both map to "true", so the callback can be answered once for
            // each notification that arrives.
            sendResult("true")
        } else if (id == NotificationCenter.miniProgramShareFinished) {
            sendResult("true")
        } else if (id == NotificationCenter.miniProgramShareFailed) {
            sendResult("false")
        }
    }

    private fun postGameInfo(
        account: Int,
        notificationId: Int,
        gameInfo: String,
        notify: Boolean
    ) {
        // Posts on the account that delivered the notification, which is not necessarily
        // currentAccount.
        NotificationCenter.getInstance(account)
            .postNotificationName(
                notificationId,
                gameInfo,
                notify
            )
    }

    private fun sendResult(result: String) {
        if (callback != null && currentTopAppId == currentAppId) {
            val json = JsonObject()
            json.addProperty("result", result)
            if (callback != null) {
                callback!!.response(json)
            }
        }
    }
}
