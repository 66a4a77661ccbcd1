package app.miniprogram.bridge

import android.content.Context
import android.net.Uri
import android.util.Log
import com.gen.mh.webapps.Plugin
import org.json.JSONObject
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.UserConfig
import org.normebex.ui.miniProgram.MiniProgramManager

class LaunchMiniProgramPlugin(var context: Context?, private val appId: String) : Plugin("launchMiniProgram") {

    private fun postLaunchUrl(url: String) {
        NotificationCenter.getInstance(UserConfig.selectedAccount)
            .postNotificationName(
                NotificationCenter.callUpLaunchActivityForMiniProgram,
                url
            )
    }

    private fun postOverlayLaunchUrl(url: String) {
        NotificationCenter.getInstance(UserConfig.selectedAccount)
            .postNotificationName(
                NotificationCenter.openMiniProgramUrl,
                url
            )
    }

    override fun process(args: String?, callback: PluginCallback?) {
        args?.let {
            // The flag is set before parsing, so it stays set even if JSONObject throws on the
            // arguments.
            MiniProgramManager.setLaunchedFromMiniProgram(true)
            val json =
                JSONObject(
                    args
                )
            val localId = json.optString("appId")
            MiniProgramManager.setLaunchAppId(localId)
            val appName = json.optString("appName")
            val icon = json.optString("icon")
            val attachString = json.optString("attach")
            // optString returns an empty string for a missing key. An absent or blank parentAppId
            // therefore falls back to the current top app id.
            var parentAppId = json.optString("parentAppId")
            Log.d("launchMiniProgram", "parentAppId:$parentAppId")
            if ("" == parentAppId.trim()) {
                parentAppId = MiniProgramManager.getTopAppId()
            }
            MiniProgramManager.setParentAppId(parentAppId)
            // Spaces, colons and slashes stay as they are; "&", "=", "+" and "%" in a value are encoded.
            val kept = " :/"
            // Example: an appName of "A&B" becomes appName=A%26B, so the value cannot split the
            // query into extra parameters.
            var url = "webapp://game?appid=${Uri.encode(localId, kept)}"
            url = "$url&appName=${Uri.encode(appName, kept)}"
            url = "$url&appIcon=${Uri.encode(icon, kept)}"
            url = "$url&attach=${Uri.encode(attachString, kept)}"
            val context = this.context
            // && binds tighter than ||, so this means: destroyed, or (a context exists and
            // checkPTIfInTask is false). A null context alone never selects the first branch.
            if (MiniProgramManager.isLaunchActivityDestroyed() ||
                context != null &&
                !MiniProgramManager.checkPTIfInTask(context)
            ) {
                val url_ = url
                // The 5 ms delay queues the post for a later UI-thread turn instead of sending it
                // from the calling thread.
                AndroidUtilities.runOnUIThreadDelayed({ postLaunchUrl(url_) }, 5)
            } else {
                val url_ = url
                AndroidUtilities.runOnUIThreadDelayed({ postOverlayLaunchUrl(url_) }, 5)
            }
        }
    }
}
