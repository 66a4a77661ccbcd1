/*
 * Replies with the current locale's short name as the result string, or an empty string when no
 * locale info is set.
 */
package app.miniprogram.bridge

import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject
import org.normebex.messenger.LocaleController

class GetAppLanguagePlugin : Plugin("getAppLanguage") {
    override fun process(args: String?, callback: PluginCallback?) {
        // currentLocaleInfo is read twice, once for the null check and once for the value. The
        // else branch avoids dereferencing a null locale.
        val appLanguage =
            if (LocaleController.getInstance().currentLocaleInfo != null) {
                LocaleController.getInstance().currentLocaleInfo.shortName
            } else {
                ""
            }

        val json = JsonObject()
        json.addProperty("result", appLanguage)
        if (callback != null) {
            callback.response(json)
        }
    }
}
