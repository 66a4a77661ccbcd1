/*
 * Launches another installed app by its package name and reports whether an activity was started.
 * getLaunchIntentForPackage returns null for a package without a launch entry, which leaves result
 * false. Any exception, such as malformed JSON or a failing startActivity, is reported and also
 * yields false.
 */
package app.miniprogram.bridge

import android.content.Context
import android.content.Intent
import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject
import org.json.JSONObject
import org.normebex.messenger.ErrorReporter

class LaunchMobileAppPlugin(private val context: Context?) : Plugin("launchMobileApp") {

    override fun process(args: String?, callback: PluginCallback?) {
        var result = false
        try {
            val json =
                JSONObject(
                    args
                )
            val packageName = json.getString("packageName")
            if (packageName != null && packageName != "") {
                val launchIntent: Intent? = context?.packageManager?.getLaunchIntentForPackage(packageName)
                if (launchIntent != null) {
                    context?.startActivity(launchIntent)
                    // result becomes true only after startActivity returns without throwing.
                    result = true
                }
            }
        } catch (e: Exception) {
            ErrorReporter.report("launchMobileApp error:", e)
        }
        val json = JsonObject()
        json.addProperty("result", result)
        if (callback != null) {
            callback.response(json)
        }
    }
}
