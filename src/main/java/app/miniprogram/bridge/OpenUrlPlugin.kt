/*
 * Opens a URL requested by a mini program. Join-chat and resolve-domain links pass through a gate
 * that may first move this mini program to a floating window; every other URL goes straight to
 * MiniProgramManager.openUrl. The callback gets a boolean result: the gate sends it for the two
 * special kinds of link, and process sends it for the rest or on error.
 */
package app.miniprogram.bridge

import android.content.Context
import android.provider.Settings
import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject
import org.json.JSONObject
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ErrorReporter
import org.normebex.messenger.FileLog
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.ui.floating.FloatWindowManager
import org.normebex.ui.miniProgram.MiniProgramInfo2
import org.normebex.ui.miniProgram.MiniProgramManager
import tato.messenger.app.main.R

class OpenUrlPlugin(val currentAccount: Int, private val context: Context?, private val appId: String) : Plugin("openUrl") {

    /**
     * Replies false and returns false when five or more floating items exist, or when this app is
     * on top but overlay permission is missing. In the second case the URL is handed on through
     * miniProgramOverlayPermissionRequired. Otherwise it replies true and returns true, posting
     * miniProgramToFloating only when this app is the top one.
     */
    private fun openUrlIfAllowed(url: String, callback: PluginCallback?): Boolean {
        // Example: with 4 floating items the link proceeds; with 5, 5 >= 5 refuses it and shows a
        // toast.
        if (FloatWindowManager.getFloatingItemCount() >= 5) {
            sendResult(callback, false)
            AndroidUtilities.showToast(LocaleController.getString(
                    "MaxFloatingItemForMiniProgram",
                    R.string.MaxFloatingItemForMiniProgram
                )
            )
            return false
        }

        val appInTop = MiniProgramManager.getAppInTop()
        if (appInTop != null) {
            if (appInTop.appId == appId) {
                FileLog.p("OpenUrlPlugin appIdInTop:" + appInTop.appId)
                if (context != null && !Settings.canDrawOverlays(context)) {
                    AndroidUtilities.runOnUIThread { postJoinChat(appInTop, url) }
                    sendResult(callback, false)
                    return false
                }
                AndroidUtilities.runOnUIThread { postFloatingItem(appInTop) }
            }
        } else {
            FileLog.p("OpenUrlPlugin appInTop is null")
        }
        sendResult(callback, true)
        return true
    }

    private fun postJoinChat(app: MiniProgramInfo2, url: String) {
        NotificationCenter.getInstance(currentAccount)
            .postNotificationName(
                NotificationCenter.miniProgramOverlayPermissionRequired,
                app,
                url
            )
    }

    private fun postFloatingItem(app: MiniProgramInfo2) {
        NotificationCenter.getInstance(currentAccount)
            .postNotificationName(
                NotificationCenter.miniProgramToFloating,
                app
            )
    }

    private fun sendResult(callback: PluginCallback?, result: Boolean) {
        val json = JsonObject()
        json.addProperty("result", result)
        if (callback != null) {
            callback.response(json)
        }
    }

    override fun process(args: String?, callback: PluginCallback?) {
        var result = false
        try {
            val json =
                JSONObject(
                    args
                )
            val url = json.getString("url")
            // Both special branches return directly because openUrlIfAllowed has already sent the
            // reply. Falling through to the end would send a second one.
            if (url.indexOf("/joinchat/") != -1) {
                if (!openUrlIfAllowed(url, callback)) {
                    return
                }
                MiniProgramManager.openJoinChat(context, url)
                return
            } else if (url.contains("pt:resolve?domain") ||
                url.contains("pt://resolve?domain") ||
                url.contains("tt:resolve?domain") ||
                url.contains("tt://resolve?domain")
            ) {
                if (!openUrlIfAllowed(url, callback)) {
                    return
                }
                MiniProgramManager.openResolveDomain(context, url)
                return
            } else {
                MiniProgramManager.openUrl(context, url)
            }
            result = true
        } catch (e: Exception) {
            // getString throws when "url" is absent, so that case ends here and replies false.
            ErrorReporter.report("openUrl error:", e)
        }
        sendResult(callback, result)
    }
}
