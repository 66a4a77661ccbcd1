/*
 * Answers a web-side query with whether a given package is installed, replying {"result": true or
 * false} through the callback.
 */
package app.miniprogram.bridge

import android.content.Context
import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject
import org.json.JSONObject

class CheckMobileAppInstalledPlugin(private val context: Context?) : Plugin("checkMobileAppInstalled") {

    override fun process(args: String?, callback: PluginCallback?) {
        var isInstalled = false
        try {
            val json =
                JSONObject(
                    args
                )
            val packageName = json.getString("packageName")
            // getPackageInfo throws when the package is missing, so that case lands in the empty
            // catch and leaves isInstalled false. Malformed arguments, a missing "packageName" or
            // a null context also yield false.
            isInstalled = context?.packageManager?.getPackageInfo(
                packageName,
                0
            ) != null
        } catch (e: Exception) {
        }
        val json = JsonObject()
        json.addProperty("result", isInstalled)
        if (callback != null) {
            callback.response(json)
        }
    }
}
