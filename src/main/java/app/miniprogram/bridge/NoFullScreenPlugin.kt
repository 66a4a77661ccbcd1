/*
 * Relays a mini program's request to leave full screen. It reads appId from the JSON arguments
 * and, on the UI thread, posts miniProgramNoFullScreen with that id for the selected account.
 * Parse errors are reported, and the callback is never answered.
 */
package app.miniprogram.bridge

import com.gen.mh.webapps.Plugin
import org.json.JSONObject
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ErrorReporter
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.UserConfig

class NoFullScreenPlugin : Plugin("noFullScreen") {
    private fun postNoFullScreen(appId: String) {
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(
            NotificationCenter.miniProgramNoFullScreen,
            appId
        )
    }

    override fun process(args: String?, callback: PluginCallback?) {
        try {
            val json =
                JSONObject(
                    args
                )
            val appId = json.optString("appId")
            AndroidUtilities.runOnUIThread { postNoFullScreen(appId) }
        } catch (e: Exception) {
            ErrorReporter.report("noFullScreen error:", e)
        }
    }
}
