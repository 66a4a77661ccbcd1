package org.normebex.logstatistic

import android.content.Context
import android.os.Build
import java.util.UUID

/** The session and device facts that the statistics records carry. */
object LogUtils {
    private val SESSION_ID = UUID.randomUUID().toString()

    /** An id of this run of the app. */
    fun sessionId(): String = SESSION_ID

    fun getDeviceModel(context: Context): String = Build.MANUFACTURER + " " + Build.MODEL
}
