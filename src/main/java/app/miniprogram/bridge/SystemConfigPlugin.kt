/*
 * Forwards a mini program's configuration request as miniProgramSystemConfig, carrying method,
 * value and this appId. It replies true once both fields parse, even if either is empty and
 * nothing is posted. Parse errors are reported and reply false, and a null args returns without
 * any reply.
 */
package app.miniprogram.bridge

import android.content.Context
import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject
import org.json.JSONObject
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ErrorReporter
import org.normebex.messenger.FileLog
import org.normebex.messenger.NotificationCenter

class SystemConfigPlugin(val currentAccount: Int, private val context: Context?, private val appId: String) : Plugin("system_config") {
    private fun postConfig(method: String, configValue: String) {
        NotificationCenter.getInstance(currentAccount)
            .postNotificationName(NotificationCenter.miniProgramSystemConfig, method, configValue, appId)
    }

    private fun sendResult(callback: PluginCallback?, result: Boolean) {
        val json = JsonObject()
        json.addProperty("result", result)
        if (callback != null) {
            callback.response(json)
        }
    }

    override fun process(args: String?, callback: PluginCallback?) {
        FileLog.w("process config " + args + "}")
        if (args == null) {
            return
        }
        var result = false
        try {
            val json =
                JSONObject(
                    args
                )
            val method = json.getString("method")
            val configValue = json.getString("value")
            // Example: {"method":"x","value":""} posts nothing, yet still replies true.
            if (method.isNotEmpty() && configValue.isNotEmpty()) {
                // The post is queued on the UI thread, so the reply below can reach the caller
                // before the notification is sent.
                AndroidUtilities.runOnUIThread { postConfig(method, configValue) }
            }
            result = true
        } catch (e: Exception) {
            ErrorReporter.report("config error:", e)
        }
        sendResult(callback, result)
    }
}
