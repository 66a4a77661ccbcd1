/*
 * Returns the URL supplied at construction as the result string. The request arguments are
 * ignored, and nothing is computed per call.
 */
package app.miniprogram.bridge

import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject

class GetAppUrlPlugin(private val appUrl: String) : Plugin("getAppUrl") {
    override fun process(args: String?, callback: PluginCallback?) {

        val json = JsonObject()
        json.addProperty("result", appUrl)
        if (callback != null) {
            callback.response(json)
        }
    }
}
