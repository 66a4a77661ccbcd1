package appinfo

import android.content.Context
import android.os.Build
import com.google.gson.Gson

/** Facts about the installed app, for the wallet's web page. */
object AppInfoUtils {
    /** The app's package, version name and version code, as JSON. */
    @JvmStatic
    fun getAppInfo(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionCode = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
        return Gson().toJson(
            mapOf("packageName" to context.packageName, "versionName" to info.versionName, "versionCode" to versionCode)
        )
    }
}
