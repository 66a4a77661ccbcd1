/*
 * Collects analytics events, wraps each in a log object and passes it to a chain of handlers. It
 * also keeps a per-day, append-only file of JSON entries that is later batched and posted to a
 * server. addLog opens the writer if needed and queues the write on a DispatchQueue, and an entry
 * flagged dataIsAvailable triggers uploadLogs once written. uploadLogs runs on Dispatchers.IO
 * under a mutex and posts each file through sendHttpMessage, which on success deletes that file
 * and closes the writer so the next addLog reopens one. The writer is guarded by the object's
 * monitor and phoneRules by phoneRulesLock, because the queue, coroutines and callers reach them
 * from different threads.
 */
package org.normebex.logstatistic

import android.content.res.AssetManager
import android.util.JsonReader
import android.util.JsonToken
import android.util.Log
import com.google.common.collect.HashMultimap
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import okhttp3.Response
import org.normebex.logstatistic.loghandler.CallLogHandler
import org.normebex.logstatistic.loghandler.ChannelLogHandler
import org.normebex.logstatistic.loghandler.ChatLogHandler
import org.normebex.logstatistic.loghandler.ContactLogHandler
import org.normebex.logstatistic.loghandler.CrashLogHandler
import org.normebex.logstatistic.loghandler.GroupLogHandler
import org.normebex.logstatistic.loghandler.LogHandler
import org.normebex.logstatistic.loghandler.MediaLogHandler
import org.normebex.logstatistic.loghandler.MessageLogHandler
import org.normebex.logstatistic.loghandler.NetworkLogHandler
import org.normebex.logstatistic.loghandler.RedPacketLogHandler
import org.normebex.logstatistic.loghandler.SettingsLogHandler
import org.normebex.logstatistic.loghandler.StartupLogHandler
import org.normebex.logstatistic.loghandler.StickerLogHandler
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ApplicationLoader
import org.normebex.messenger.BuildVars
import org.normebex.messenger.DispatchQueue
import org.normebex.messenger.FileLog
import org.normebex.messenger.UserConfig
import org.normebex.messenger.okhttp.builder.PostRequestBuilder
import org.normebex.messenger.time.TimeFormatter
import org.normebex.messenger.voip.DeviceUuidFactory
import org.normebex.tgnet.ConnectionsManager
import org.normebex.ui.moment.ClientIdProvider
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Locale

object LogStatistic {

    private val TAG = "LogStatistic "
    private val QUEUE_NAME = "logQueue"
    private val LOG_DIR_NAME = "logs_for_statistic"

    /**
     * Today's log file as chosen by openLogFile; reassigned each time the writer is reopened.
     */
    private var logFile: File? = null
    /**
     * Appending writer for logFile; null after a successful upload until addLog reopens it, and
     * otherwise changed only inside synchronized(this) blocks or from init.
     */
    private var writer: OutputStreamWriter? = null
    private var dateFormat: TimeFormatter? = null
    /**
     * Head of the chain built by initHandlers; send does nothing while it is null.
     */
    private var firstHandler: LogHandler? = null
    private val handlers: MutableList<LogHandler> = mutableListOf()
    /**
     * Session id from LogUtils.sessionId, set once in init and copied into every event built below
     * except the device info log.
     */
    private var clientId: String = ""
    /**
     * Maps a country code to its phone rules, filled by readCountryRule on the queue; it stays
     * empty until that load finishes, so early phone checks match nothing.
     */
    var phoneRules: HashMultimap<String, CountryPhoneRule>? = HashMultimap.create()
    private var queue: DispatchQueue? = null
    /**
     * Held by one uploadLogs run at a time; other runs skip instead of waiting.
     */
    private val uploadMutex = Mutex()
    /**
     * File whose contents sendHttpMessage is posting; uploadLogs sets it just before each call and
     * sendHttpMessage deletes it on a successful response.
     */
    private var sentLogFile: File? = null
    private val phoneRulesLock = Any()

    /**
     * Runs on first access of the object: it opens the file, creates the queue, chains the
     * handlers and reads the session id, then parses the phone list on the queue so the caller is
     * not blocked by asset reading.
     */
    init {
        openLogFile()
        queue = DispatchQueue(QUEUE_NAME)
        initHandlers()
        clientId = LogUtils.sessionId()
        queue?.postRunnable { runLoadPhoneList() }
    }

    @JvmStatic
    fun sendDeviceInfo() {
        // Builds a device snapshot for the selected account, with screen size as "x * y" and the
        // first and second entries of getStorageSizes, and sends it through the handler chain;
        // unlike the other events it carries no session id.
        val resolution =
            "${AndroidUtilities.displaySize.x} * ${AndroidUtilities.displaySize.y}"
        val clientUserId = UserConfig.getInstance(UserConfig.selectedAccount).clientUserId
        val currentTime = ConnectionsManager.getInstance(UserConfig.selectedAccount).currentTime
        val model = LogUtils.getDeviceModel(ApplicationLoader.instance.context)
        val networkOperator = AndroidUtilities.getNetworkOperatorName(ApplicationLoader.instance.context)
        val deviceMandatoryMemory = AndroidUtilities.getStorageSizes()[0].toString()
        val deviceReserveMemory = AndroidUtilities.getStorageSizes()[1].toString()
        // Milliseconds divided by 1000 give whole seconds, narrowed to Int for the log.
        val time = System.currentTimeMillis() / 1000
        val deviceInfoLog = DeviceInfoLog(
            clientUserId,
            currentTime,
            model,
            "ANDROID",
            networkOperator,
            resolution,
            deviceMandatoryMemory,
            deviceReserveMemory,
            time.toInt()
        )
        send(deviceInfoLog)
    }
    /**
     * Posts every file in the log directory, one request per file, and does nothing without a
     * client id from ClientIdProvider. An error in one file is logged and the loop moves on to the
     * next; any other exception ends the run silently.
     */
    @JvmStatic
    fun uploadLogs() {
        val idProvider = ClientIdProvider.getInstance()
        val customerId = idProvider.clientId

        if (customerId.isNullOrEmpty()) {
            return
        }

        // Runs off the caller's thread because sendHttpMessage blocks on execute().
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // only one upload may run at a time
                if (!uploadMutex.tryLock()) {
                    FileLog.w(TAG + "Another upload is in progress, skipping...")
                    return@launch
                }
                try {
                    val filesDir = ApplicationLoader.instance.context.getExternalFilesDir(null)
                    // Ends the run when getExternalFilesDir returns null, as it does when external
                    // storage is unavailable.
                    val baseDir = File("${filesDir?.absolutePath ?: return@launch}/$LOG_DIR_NAME")
                    // listFiles returns null when the directory is missing, which also ends the
                    // run.
                    val files = baseDir.listFiles() ?: return@launch
                    for (logFile in files) {
                        try {
                            FileInputStream(logFile).use { inputStream ->
                                InputStreamReader(inputStream, Charset.forName("UTF-8")).use { streamReader ->
                                    BufferedReader(streamReader).use { reader ->
                                        var dataIsAvailable = false
                                        // Entries are written without line breaks, so a file holds
                                        // them all on its first line unless an entry contains one;
                                        // only that line is read, and an empty file is skipped.
                                        val logString = reader.readLine() ?: return@use
                                        // Example: {"a":1}|log_key|4|<br>|{"b":2}|log_key|7|<br>|
                                        // splits into {"a":1}|log_key|4, {"b":2}|log_key|7 and a
                                        // trailing empty string, which the loop skips.
                                        val logElements = logString.split(SEPARATOR)
                                        FileLog.d(TAG + "lines $logElements")
                                        val adjustedLogElements = ArrayList<LogEntry>()
                                        for (element in logElements) {
                                            if (element == "") {
                                                continue
                                            }

                                            // the log key follows the "|log_key|" marker at the end of each entry
                                            val logKeyIndex = element.indexOf("|log_key|")
                                            // The marker is 9 characters long, so the key is
                                            // everything after it; for {"a":1}|log_key|4 the key
                                            // is "4" and the JSON sent is {"a":1}.
                                            val logKey = element.substring(logKeyIndex + 9)

                                            // Once an entry with key "4" is seen, the flag stays
                                            // true for the rest of this file.
                                            if (!dataIsAvailable) {
                                                dataIsAvailable = logKey == "4"
                                            }

                                            val jsonToSend = element.replace("|log_key|" + logKey, "")
                                            adjustedLogElements.add(LogEntry(jsonToSend, logKey))
                                        }
                                        val logBatch = LogBatch(adjustedLogElements)
                                        val json = Gson().toJson(logBatch)
                                        // Shared with sendHttpMessage, which deletes this file if
                                        // the post succeeds.
                                        sentLogFile = logFile
                                        // Called synchronously, so the files are posted one after
                                        // another within this run.
                                        sendHttpMessage(json, dataIsAvailable)
                                    }
                                }
                            }
                        } catch (ex: FileNotFoundException) {
                            FileLog.e(
                                TAG+"Cannot open ${"${filesDir?.absolutePath ?: return@launch}/$LOG_DIR_NAME"} for reading",
                                ex
                            )
                        } catch (ex: Exception) {
                            FileLog.e(
                                TAG+"Problems parsing ${
                                    "${filesDir?.absolutePath ?: return@launch}/$LOG_DIR_NAME"
                                }", ex
                            )
                        }
                    }
                } finally {
                    // Released in finally so that a failing file or an early return cannot leave
                    // the mutex locked.
                    uploadMutex.unlock()
                }
            } catch (e: Exception) {
                // a failed upload is dropped silently
            }
        }
    }

    /**
     * Posts one batch with the current client id and blocks for the response. On success it
     * deletes sentLogFile and closes the writer under the object's lock, so later entries are not
     * written to the file just deleted. On failure the file stays for a later upload.
     */
    private fun sendHttpMessage(json: String, dataIsAvailable: Boolean) {

        FileLog.w(TAG + "sendHttpMessage:$json")


        val idProvider = ClientIdProvider.getInstance()
        val clientId = idProvider.clientId
        val request = PostRequestBuilder()
            .clientId(clientId)

        request.content(json)

        val response: Response =
            request.build().buildCall(null).execute()

        if (response.isSuccessful) {
            if (dataIsAvailable) {
                FileLog.w(TAG + "upload log success: containDownload")
            }
            FileLog.w(TAG + "upload log success:${response.code} ${response.message}")
            // On success only the file that was sent is removed.
            sentLogFile?.delete()
            synchronized(this) {
                runCatching { writer?.close() }
                writer = null
            }
        } else {
            FileLog.w(TAG + "upload log error:${response.code} ${response.message}")
        }
        // Closed on both branches to release the connection.
        response.close()
    }


    /**
     * Makes sure a writer and a queue exist, then queues the write so callers never touch the file
     * on their own thread; passing dataIsAvailable = true makes the write start an upload once it
     * is done.
     */
    @JvmStatic
    fun addLog(json: String, dataIsAvailable: Boolean = false) {
        // Held while checking and reopening so this does not race with sendHttpMessage closing the
        // writer.
        synchronized(this) {
            if (writer == null) {
                openLogFile()
            }
        }
        if (queue == null) {
            queue = DispatchQueue(QUEUE_NAME)
        }
        queue?.postRunnable { writeJsonLine(json, dataIsAvailable) }
    }

    private fun runLoadPhoneList() {
        loadPhoneList()
    }

    /**
     * Appends the JSON and the separator and flushes, under the same lock sendHttpMessage uses to
     * close the writer. If the writer is null, the safe calls skip the writes. The upload in
     * finally runs whether or not the write succeeded.
     */
    private fun writeJsonLine(json: String, dataIsAvailable: Boolean) {
        try {
            try {
                synchronized(this) {
                    writer?.write(json)
                    writer?.write(SEPARATOR)
                    writer?.flush()
                }
                Log.d(TAG, "added: $json")
            } catch (e: Exception) {
                FileLog.w(TAG + "add json failure")
                e.printStackTrace()
            }
        } finally {
            if (dataIsAvailable) uploadLogs()
        }
    }

    /**
     * Records a device state change for the given account rather than the selected one; active
     * maps to state 0 and inactive to 1, and the device UUID comes from DeviceUuidFactory.
     */
    @JvmStatic
    fun logDeviceEvent(account: Int, active: Boolean) {
        val state = if (!active) 1 else 0
        val softwareVersion = BuildVars.getVersionName()
        val clientUserId = UserConfig.getInstance(account).clientUserId
        val currentTime = ConnectionsManager.getInstance(account).currentTime
        val deviceInfo = AndroidUtilities.getDeviceInfo() ?: ""
        val context = ApplicationLoader.instance.context
        val deviceUuid = DeviceUuidFactory(context).getDeviceUuid().toString()
        val timestamp = (System.currentTimeMillis() / 1000).toInt()
        val deviceEventLog =
            DeviceEventLog(
                state,
                "ANDROID",
                softwareVersion,
                clientId,
                clientUserId,
                currentTime,
                deviceInfo,
                deviceUuid,
                timestamp
            )
        send(deviceEventLog)
    }


    /**
     * Removes every file in the log directory, or nothing when external storage or the directory
     * is missing.
     */
    private fun deleteLogFiles() {
        val filesDir = ApplicationLoader.instance.context.getExternalFilesDir(null) ?: return
        val baseDir = File(filesDir.absolutePath + "/" + LOG_DIR_NAME)
        val files = baseDir.listFiles()
        if (files != null) {
            for (logFile in files) {
                logFile.delete()
            }
        }
    }

    /**
     * Written after every entry and used by uploadLogs to split a file back into entries.
     */
    private const val SEPARATOR = "|<br>|"
    /**
     * Opens the file named from the dd_MM_yyyy pattern plus .txt in append mode, so entries
     * written earlier that day are kept. The date is taken only when the file is opened, so a
     * writer kept open past midnight goes on writing to the earlier day's file. An exception is
     * logged and leaves the writer as it was.
     */
    private fun openLogFile() {
        dateFormat = TimeFormatter.create("dd_MM_yyyy", Locale.US)
        val filesDir = ApplicationLoader.instance.context.getExternalFilesDir(null)
        if (filesDir != null) {
            try {
                val baseDir = File("${filesDir?.absolutePath ?: return}/$LOG_DIR_NAME")
                baseDir.mkdirs()
                logFile = File(baseDir, "${dateFormat!!.format(System.currentTimeMillis())}.txt")
                if (!logFile?.exists()!!) {
                    logFile?.createNewFile()
                }
                writer = OutputStreamWriter(FileOutputStream(logFile !!, true))
            } catch (e: Exception) {
                e.printStackTrace()
                FileLog.e(TAG+"${logFile!!.absoluteFile} file create failure", e)
            }
        }
    }

    /**
     * Sends the given status code with the version, session id, server time and user id of the
     * selected account.
     */
    @JvmStatic
    fun logStatusEvent(status: Int) {

        val softwareVersion = BuildVars.getVersionName()
        val currentTime = ConnectionsManager.getInstance(UserConfig.selectedAccount).currentTime
        val clientUserId = UserConfig.getInstance(UserConfig.selectedAccount).clientUserId
        val timestamp = (System.currentTimeMillis() / 1000).toInt()
        val statusEventLog =
            StatusEventLog("ANDROID", softwareVersion, clientId, currentTime, clientUserId, status, timestamp)
        send(statusEventLog)
    }

    /**
     * Sends an AppOpenLog for the selected account, stamped with server time and local seconds.
     */
    @JvmStatic
    fun logSessionStart() {
        val softwareVersion = BuildVars.getVersionName()
        val currentTime = ConnectionsManager.getInstance(UserConfig.selectedAccount).currentTime
        val clientUserId = UserConfig.getInstance(UserConfig.selectedAccount).clientUserId
        val timestamp = (System.currentTimeMillis() / 1000).toInt()
        val appOpenLog =
            AppOpenLog("ANDROID", softwareVersion, clientId, currentTime, clientUserId, timestamp)
        send(appOpenLog)
    }

    /**
     * Sends only the platform, version, session id and local seconds; no account data is read.
     */
    @JvmStatic
    fun logAppInfo() {
        val softwareVersion = BuildVars.getVersionName()
        val timestamp = (System.currentTimeMillis() / 1000).toInt()
        val versionLog = AppInfoLog("ANDROID", softwareVersion, clientId, timestamp)

        send(versionLog)
    }

    /**
     * Sends the caller's event type in an EventLog for the selected account.
     */
    @JvmStatic
    fun logEvent(eventType: Int) {

        val softwareVersion = BuildVars.getVersionName()
        val clientUserId = UserConfig.getInstance(UserConfig.selectedAccount).clientUserId
        val currentTime = ConnectionsManager.getInstance(UserConfig.selectedAccount).currentTime
        val timestamp = (System.currentTimeMillis() / 1000).toInt()
        val sessionStartLog =
            EventLog(
                eventType,
                "ANDROID",
                softwareVersion,
                clientId,
                clientUserId,
                currentTime,
                timestamp
            )

        send(sessionStartLog)
    }

    /**
     * Sent and received are divided by 1000 with truncation before narrowing to Int, so 2,500,999
     * becomes 2500 and anything under 1000 becomes 0.
     */
    @JvmStatic
    fun logTransferStats(traffic: Int, sent: Long, received: Long) {
        val softwareVersion = BuildVars.getVersionName()
        val currentTime = ConnectionsManager.getInstance(UserConfig.selectedAccount).currentTime
        val clientUserId = UserConfig.getInstance(UserConfig.selectedAccount).clientUserId

        val trafficLog =
            TransferLog(
                "ANDROID",
                softwareVersion,
                clientId,
                currentTime,
                clientUserId,
                traffic,
                (sent / 1000).toInt(),
                (received / 1000).toInt()
            )
        send(trafficLog)
    }

    /**
     * Logs the country code plus the number only when the number fits one of the rules loaded for
     * that code. Example: code "86" and "138 1234 5678" give 13812345678, of length 11; a rule
     * with lengths [11] and prefixes ["13"] matches, so 8613812345678 is sent. Blank input, or no
     * rules for the code, logs nothing.
     */
    @JvmStatic
    fun logPhoneNumberMatch(countryCode: String, mobile_: String) {
        if ("" == mobile_ || "" == countryCode) {
            return
        }
        if (phoneRules == null) {
            return
        }
        var phoneRulesToMatch = phoneRules !!
        var matchesRule = false
        // Spaces are removed before the length and prefix checks.
        val phone = mobile_.replace(" ", "").trim()
        // The rules are copied under the lock, so the loop below runs without holding it while the
        // loader may still be adding entries.
        var rules: Set<CountryPhoneRule> = synchronized(phoneRulesLock) { phoneRulesToMatch.get(countryCode).toSet() }
        if (rules != null) {
            for (rule in rules) {
                if (rule.phoneNumberLengths == null) continue
                if (rule.phoneNumberLengths !!.contains(phone.length)) {

                    val mobiles = rule.mobileBeginWith
                    if (mobiles != null) {
                        // An empty prefix list accepts any number of an allowed length.
                        if (mobiles.isEmpty()) {
                            matchesRule = true
                            break
                        }
                        for (mobile in mobiles) {
                            // The number must be at least as long as the prefix and start with it.
                            if (phone.length >= mobile.length && mobile == phone.substring(
                                    0,
                                    mobile.length
                                )
                            ) {
                                matchesRule = true
                                break
                            }
                        }
                    } else {
                        continue
                    }
                }
            }
        }

        if (matchesRule) {
            val formatter = StringBuilder()
            formatter.append(countryCode)
            formatter.append(phone)
            logPhoneNumber(formatter.toString())
        }
    }

    /**
     * Links the thirteen handlers in list order through setNext and keeps the first, so send
     * enters the chain at RedPacketLogHandler and the order here decides which handler is offered
     * an object first.
     */
    private fun initHandlers() {
        handlers.add(RedPacketLogHandler())
        handlers.add(StartupLogHandler())
        handlers.add(CallLogHandler())
        handlers.add(ChatLogHandler())
        handlers.add(MediaLogHandler())
        handlers.add(StickerLogHandler())
        handlers.add(NetworkLogHandler())
        handlers.add(MessageLogHandler())
        handlers.add(ContactLogHandler())
        handlers.add(GroupLogHandler())
        handlers.add(ChannelLogHandler())
        handlers.add(SettingsLogHandler())
        handlers.add(CrashLogHandler())

        // chain the handlers so each passes on what it does not handle
        for (i in 1 until handlers.size) {
            handlers[i - 1].setNext(handlers[i])
        }
        firstHandler = handlers[0]
    }

    /**
     * Sends the joined country code and number built by logPhoneNumberMatch.
     */
    private fun logPhoneNumber(number: String) {
        val softwareVersion = BuildVars.getVersionName()
        val timestamp = (System.currentTimeMillis() / 1000).toInt()

        val event = PhoneNumberLog("ANDROID", softwareVersion, clientId, number, timestamp)
        send(event)
    }

    /**
     * Reads phoneList.json from the app assets into phoneRules. Any error is logged and ends the
     * load, keeping the rules already added; the reader is closed in finally either way.
     */
    private fun loadPhoneList() {
        var jsonReader: JsonReader? = null
        try {
            val assetManager: AssetManager = ApplicationLoader.instance.context.getResources().getAssets()
            val inputStream: InputStream =
                assetManager.open(
                    "phoneList.json"
                )
            jsonReader =
                JsonReader(InputStreamReader(inputStream, "UTF-8"))
            readCountryList(
                jsonReader
            )
            inputStream.close()
        } catch (ex: Exception) {
            Log.e(TAG, ex.toString())
        } finally {
            runCatching { jsonReader?.close() }
        }
    }

    /**
     * Consumes one JSON array of numbers; an empty array gives an empty list.
     */
    @Throws(IOException::class)
    private fun readIntList(reader: JsonReader): List<Int> {
        val ints = mutableListOf<Int>()
        reader.beginArray()
        while (reader.hasNext()) {
            val i = reader.nextInt()
            ints.add(i)
        }
        reader.endArray()
        return ints
    }

    /**
     * Works like readIntList for an array of strings.
     */
    @Throws(IOException::class)
    private fun readStringList(reader: JsonReader): List<String> {
        val strings = mutableListOf<String>()
        reader.beginArray()
        while (reader.hasNext()) {
            val s = reader.nextString()
            strings.add(s)
        }
        reader.endArray()
        return strings
    }

    /**
     * Expects the asset to hold a top-level array and parses each object in it as one rule.
     */
    @Throws(IOException::class)
    private fun readCountryList(reader: JsonReader) {
        reader.beginArray()
        while (reader.hasNext()) {
            readCountryRule(reader)
        }
        reader.endArray()
    }

    /**
     * Parses one country object; unknown keys are skipped, and keys that are absent keep the empty
     * defaults.
     */
    @Throws(IOException::class)
    private fun readCountryRule(reader: JsonReader) {
        var alpha2 = ""
        var alpha3 = ""
        var countryCode = ""
        var countryName = ""
        var mobileBeginWith: List<String> = ArrayList()
        var phoneNumberLengths: List<Int> = ArrayList()

        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (name == "Alpha2") {
                alpha2 = reader.nextString()
            } else if (name == "Alpha3") {
                alpha3 = reader.nextString()
            } else if (name == "CountryCode") {
                countryCode = reader.nextString()
            } else if (name == "CountryName") {
                countryName = reader.nextString()
            } else if (name == "MobileBeginWith" && reader.peek() !== JsonToken.NULL) {
                mobileBeginWith = readStringList(reader)
            } else if (name == "PhoneNumberLengths" && reader.peek() !== JsonToken.NULL) {
                phoneNumberLengths = readIntList(reader)
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()

        // Recreates the map if it has been set to null, then adds the rule under its country code,
        // the key that logPhoneNumberMatch looks up.
        synchronized(phoneRulesLock) {
            if (phoneRules == null) {
                phoneRules = HashMultimap.create()
            }
            phoneRules?.put(
                countryCode, CountryPhoneRule(
                    alpha2,
                    alpha3,
                    countryCode,
                    countryName,
                    mobileBeginWith,
                    phoneNumberLengths
                )
            )
        }
    }

    /**
     * Shared by the two public traffic calls: trafficType is 1 from logRoamingTraffic and 0 from
     * logTraffic, and amounts are divided by 1000 as in logTransferStats.
     */
    private fun logTrafficStats(download: Long, upload: Long, trafficType: Int) {
        val softwareVersion = BuildVars.getVersionName()
        val clientUserId = UserConfig.getInstance(UserConfig.selectedAccount).clientUserId

        val sessionStartLog =
            TrafficLog(
                trafficType,
                "ANDROID",
                softwareVersion,
                clientId,
                clientUserId,
                (download / 1000).toInt(),
                (upload / 1000).toInt()
            )
        send(sessionStartLog)
    }

    @JvmStatic
    fun logRoamingTraffic(download: Long, upload: Long) {
        logTrafficStats(download, upload, 1)
    }

    @JvmStatic
    fun logTraffic(download: Long, upload: Long) {
        logTrafficStats(download, upload, 0)
    }

    /**
     * Each event builder above ends here; the object is handed to the head of the chain, and
     * nothing happens if initHandlers has not set it.
     */
    fun send(obj: Any) {
        firstHandler?.let {
            FileLog.d("aaa log $obj")
            it.log(obj)
        }
    }
}
