/*
 * Routes each statistics record along a linked list of handlers, each with a fixed key and record
 * classes; callers link them with setNext and pass records to the head. The first handler whose
 * classes match turns the record into JSON with Gson and passes it to LogStatistic.addLog.
 */
package org.normebex.logstatistic.loghandler

import com.google.gson.Gson
import org.normebex.logstatistic.AppInfoLog
import org.normebex.logstatistic.AppOpenLog
import org.normebex.logstatistic.DeviceEventLog
import org.normebex.logstatistic.DeviceInfoLog
import org.normebex.logstatistic.EventLog
import org.normebex.logstatistic.LogStatistic
import org.normebex.logstatistic.PhoneNumberLog
import org.normebex.logstatistic.StatusEventLog
import org.normebex.logstatistic.TrafficLog
import org.normebex.logstatistic.TransferLog

/**
 * One link of the chain that files a statistics record: a handler writes the records of its
 * kinds to the log under its key, and hands every other record to the next handler.
 */
abstract class LogHandler(private val key: String, private vararg val kinds: Class<*>) {
    /**
     * Null at the end of the chain, where a record that no handler matched is dropped.
     */
    private var next: LogHandler? = null

    fun setNext(handler: LogHandler) {
        next = handler
    }

    fun log(obj: Any) {
        // isInstance matches subclasses too, so CrashLogHandler takes any Throwable.
        if (kinds.any { it.isInstance(obj) }) {
            // The key is appended after the JSON; for example, an AppOpenLog becomes its JSON
            // followed by "|log_key|2".
            LogStatistic.addLog(Gson().toJson(obj) + "|log_key|" + key)
        } else {
            next?.log(obj)
        }
    }
}

/**
 * Handlers given no classes never match and only pass records on.
 */
class RedPacketLogHandler : LogHandler("1")
class StartupLogHandler : LogHandler("2", AppOpenLog::class.java, AppInfoLog::class.java, DeviceInfoLog::class.java, DeviceEventLog::class.java)
class CallLogHandler : LogHandler("3")
class ChatLogHandler : LogHandler("4", EventLog::class.java)
class MediaLogHandler : LogHandler("5")
class StickerLogHandler : LogHandler("6")
class NetworkLogHandler : LogHandler("7", TrafficLog::class.java, TransferLog::class.java)
class MessageLogHandler : LogHandler("8")
class ContactLogHandler : LogHandler("9")
class GroupLogHandler : LogHandler("10")
class ChannelLogHandler : LogHandler("11")
class SettingsLogHandler : LogHandler("12", StatusEventLog::class.java, PhoneNumberLog::class.java)
class CrashLogHandler : LogHandler("13", Throwable::class.java)
