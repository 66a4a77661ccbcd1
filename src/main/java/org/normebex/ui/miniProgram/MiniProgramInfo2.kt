/*
 * Holds a mini program's data, with Gson reading the JSON key "app_id" into appId and Serializable
 * allowing Java serialization.
 */
package org.normebex.ui.miniProgram

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MiniProgramInfo2(
        @SerializedName("app_id") val appId: String,
        val name: String,
        val logo: String,
        val appIcon: String,
        var chatId: String = "",
        var bateType: String = "",
       var needRelaunch: Boolean=false
    ) : Serializable
    {
        // Replaces the data-class default, so log output says "MiniProgramObject" and "app_id"
        // rather than the class and property names.
        override fun toString(): String {
            return "MiniProgramObject(app_id=$appId, name=$name, logo=$logo, appIcon=$appIcon, chatId=$chatId, bateType=$bateType, needRelaunch=$needRelaunch)"
        }
    }
