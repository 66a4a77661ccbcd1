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
        get() = this

    override fun onCreate() {
        super.onCreate()
        instance = this
        Companion.applicationContext = this
        applicationHandler = Handler(Looper.getMainLooper())
    }

    companion object {
        @JvmField
        var applicationContext: Context? = null

        @JvmStatic
        lateinit var instance: ApplicationLoader

        @JvmStatic
        lateinit var applicationHandler: Handler

        @JvmStatic
        fun getFilesDirFixed(): File = instance.filesDir
    }
}
