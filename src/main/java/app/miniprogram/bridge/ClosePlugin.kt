/*
 * Handles a close request from a mini program by posting closeMiniProgram for the selected
 * account. It never answers the callback.
 */
package app.miniprogram.bridge

import com.gen.mh.webapps.Plugin
import org.normebex.messenger.ApplicationLoader
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.UserConfig

class ClosePlugin(private val appId: String) : Plugin("close") {
    private fun postCloseEvent() {
        NotificationCenter.getInstance(UserConfig.selectedAccount)
            .postNotificationName(
            NotificationCenter.closeMiniProgram
        )
    }

    override fun process(args: String?, callback: PluginCallback?) {
        // The post goes through the application handler, so the notification fires on that
        // handler's looper rather than on the calling thread.
        ApplicationLoader.applicationHandler.post { postCloseEvent() }
    }
}
