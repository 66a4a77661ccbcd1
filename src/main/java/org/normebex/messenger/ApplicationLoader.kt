package org.normebex.messenger

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File

/**
 * The Application: keeps the context and the main thread's handler for the rest of the app.
 */
class ApplicationLoader : Application() {

    val context: Context
        @JvmName("contextProperty") get() = this

    fun getContext(): Context = this

    /** The context that the app's icons are loaded from. */
    fun cachedIconsDrawable(): Context = this

    override fun onCreate() {
        super.onCreate()
        instance = this
        Companion.applicationContext = this
        applicationHandler = Handler(Looper.getMainLooper())
        AndroidUtilities.checkDisplaySize(this, null)
        MediaFileCache.setCacheDirs(createMediaPaths())
    }

    /** Where MediaFileCache keeps files by type: images, audio, video, documents, and the cache. */
    private fun createMediaPaths(): HashMap<Int, File> {
        val paths = HashMap<Int, File>()
        paths[MediaFileCache.TYPE_IMAGE] = File(filesDir, "media/images")
        paths[MediaFileCache.TYPE_AUDIO] = File(filesDir, "media/audio")
        paths[MediaFileCache.TYPE_VIDEO_CACHE] = File(filesDir, "media/video")
        paths[MediaFileCache.TYPE_AUDIO_CACHE] = File(filesDir, "media/documents")
        paths[4] = cacheDir
        return paths
    }

    /** The application context for code that asks for it by property or by call. */
    class ContextHolder {
        val context: Context
            get() = Companion.applicationContext

        fun appContext(): Context = Companion.applicationContext
    }

    /** The device's form. */
    class DeviceHelper {
        fun isTablet(): Boolean = AndroidUtilities.isTablet()
    }

    companion object {
        lateinit var applicationContext: Context

        @JvmStatic
        lateinit var instance: ApplicationLoader

        @JvmStatic
        val application: ApplicationLoader
            get() = instance

        @JvmStatic
        lateinit var applicationHandler: Handler

        @JvmField
        val contextHolder = ContextHolder()

        @JvmField
        val deviceHelper = DeviceHelper()

        @JvmStatic
        fun getFilesDirFixed(): File = instance.filesDir

        fun getAppContext(): Context = applicationContext
    }
}
