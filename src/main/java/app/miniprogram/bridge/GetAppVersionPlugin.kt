/*
 * Replies with BuildVars.getAppVersion() as the result property and ignores any arguments. With a
 * null callback, the call has no visible effect.
 */
package app.miniprogram.bridge

import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject
import org.normebex.messenger.BuildVars

class GetAppVersionPlugin : Plugin("getAppVersion") {
    override fun process(args: String?, callback: PluginCallback?) {
        val json = JsonObject()
        json.addProperty("result", BuildVars.getAppVersion())
        if (callback != null) {
            callback.response(json)
        }
    }
}
