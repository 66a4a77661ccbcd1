/*
 * Keeps each account's moments of each user in memory and reaches the moment service through HTTP
 * form posts. Every public call first gets a token through withToken, which asks the connection
 * layer once and then reuses the answer. The network work runs on a new thread and hands its
 * result back through AndroidUtilities.runOnUIThread. loadUserMoments fetches a user's whole list
 * into the moments map and cuts pages from it locally, postMoment uploads one file as Base64
 * inside a JSON array, and newMoment waits for a single capture event and posts it.
 */
package org.normebex.ui.moment.messenger

import android.graphics.Bitmap
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.NotificationCenter
import org.normebex.tgnet.AuthTypes
import org.normebex.tgnet.ConnectionsManager
import org.normebex.ui.moment.ClientIdProvider
import org.normebex.ui.moment.db.dbmodel.MomentDM
import org.normebex.ui.moment.db.dbmodel.MomentFileDM
import org.normebex.ui.moment.ui.VideoAndPictureFragment
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64

/**
 * The moments of users as this account knows them, newest first. The moment service is reached
 * with a token that MomentTokenRequest gives; its calls run off the UI thread and answer on it.
 */
class MomentsController private constructor(val currentAccount: Int) {

    /**
     * Moments per user id as last fetched; written only inside runOnUIThread, the same thread that
     * reads it for UI callers.
     */
    private val moments = HashMap<Int, MutableList<MomentDM>>()
    /**
     * Written on the request's answer thread and read from callers' threads, hence volatile; once
     * set, withToken sends no further token request.
     */
    @Volatile
    private var token: String? = null

    /** Runs the call with the service's token (asked for once) on a worker thread. */
    private fun withToken(onError: (Exception) -> Unit, call: (String) -> Unit) {
        val known = token
        if (known != null) {
            // The call starts at once on its own thread and must bring its own results back to the
            // UI thread.
            Thread { call(known) }.start()
            return
        }
        val req = AuthTypes.MomentTokenRequest()
        req.randomInt = (Math.random() * Int.MAX_VALUE).toInt()
        ConnectionsManager.getInstance(currentAccount).sendRequest(req) { response, error ->
            if (response is AuthTypes.MomentToken) {
                val got = String(response.token, Charsets.UTF_8)
                token = got
                Thread { call(got) }.start()
            } else {
                // Any answer other than a token, including a failed request, reaches onError on
                // the UI thread, with the error's text or "MOMENT_TOKEN" when there is none.
                AndroidUtilities.runOnUIThread { onError(Exception(error?.text ?: "MOMENT_TOKEN")) }
            }
        }
    }

    /** Posts the form to the service's page and answers its "data" (an error for another code). */
    private fun post(page: String, form: Map<String, String>): com.google.gson.JsonElement? {
        // Builds an application/x-www-form-urlencoded body; for example, token "a b" and uid 7
        // give "token=a+b&uid=7".
        val body = form.entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
        val connection = URL(ClientIdProvider.getInstance().apiBaseUrl + page).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            // A body that is not a JSON object, or one with no code, throws to the caller.
            val answer = JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject
            // A code other than 0 becomes an exception named "MOMENT_" plus the code, so code 5
            // gives "MOMENT_5".
            if (answer.get("code").asInt != 0) {
                throw Exception("MOMENT_" + answer.get("code").asInt)
            }
            return answer.get("data")
        } finally {
            connection.disconnect()
        }
    }

    /** A page (offset, count) of the user's moments; onError hears what went wrong. */
    fun loadUserMoments(
        userId: Int, fromCache: Boolean, refresh: Boolean, offset: Int, count: Int,
        onResult: (MutableList<MomentDM>) -> Unit, onError: (Exception) -> Unit
    ) {
        val cached = moments[userId]
        // The cache is used only when asked for, not told to refresh, and already filled for this
        // user; otherwise the service is asked again.
        if (fromCache && !refresh && cached != null) {
            AndroidUtilities.runOnUIThread { onResult(page(cached, offset, count)) }
            return
        }
        withToken(onError) { token ->
            try {
                // Asks for up to 1000 moments from offset 0, whatever page was requested, so the
                // cache holds the whole list and pages are cut locally.
                val data = post("moments/list", mapOf("token" to token, "uid" to userId.toString(), "offset" to "0", "count" to "1000"))
                val list = ArrayList<MomentDM>()
                // A missing "data" makes data!! throw, and the catch below hands that to onError
                // like any other failure.
                for (element in data!!.asJsonArray) {
                    list.add(moment(element.asJsonObject))
                }
                AndroidUtilities.runOnUIThread {
                    moments[userId] = list
                    onResult(page(list, offset, count))
                }
            } catch (e: Exception) {
                AndroidUtilities.runOnUIThread { onError(e) }
            }
        }
    }

    /**
     * Clamps offset into 0..size and the end to size, so with 30 items, offset 20 and count 50
     * give items 20..29, and offset 40 gives an empty list. The subList view is copied so the
     * caller cannot change the cache through it.
     */
    private fun page(list: List<MomentDM>, offset: Int, count: Int): MutableList<MomentDM> {
        val from = offset.coerceIn(0, list.size)
        return ArrayList(list.subList(from, (from + count).coerceAtMost(list.size)))
    }

    /**
     * A missing required field throws, which fails the whole list load.
     */
    private fun moment(json: JsonObject): MomentDM {
        val dm = MomentDM()
        dm.momentId = json.get("id").asLong
        dm.userId = json.get("uid").asInt
        dm.content = json.get("content").asString
        for (element in json.getAsJsonArray("files")) {
            val file = element.asJsonObject
            val fileDM = MomentFileDM()
            fileDM.fileName = file.get("fileName").asString
            fileDM.fileKey = file.get("fileKey").asString
            fileDM.thumbnailFileKey = file.get("thumbnailFileKey")?.asString
            fileDM.videoDuration = file.get("videoDuration").asString
            fileDM.width = file.get("width").asInt
            fileDM.height = file.get("height").asInt
            dm.files.add(fileDM)
        }
        return dm
    }

    /** Posts a moment of one file (with its thumbnail and length in seconds when a video); onDone hears whether it was kept. */
    fun postMoment(content: String, path: String, thumbnail: Bitmap?, duration: Int, onDone: (Boolean) -> Unit) {
        // Compresses to JPEG at quality 80 and Base64-encodes on the caller's thread, before any
        // network work.
        val thumb = thumbnail?.let {
            val out = ByteArrayOutputStream()
            it.compress(Bitmap.CompressFormat.JPEG, 80, out)
            Base64.getEncoder().encodeToString(out.toByteArray())
        }
        withToken({ onDone(false) }) { token ->
            val kept = try {
                val file = JsonObject()
                file.addProperty("name", File(path).name)
                // Reads the whole file into memory on the worker thread; a missing file throws and
                // reports false.
                file.addProperty("data", Base64.getEncoder().encodeToString(File(path).readBytes()))
                if (thumb != null) {
                    file.addProperty("thumb", thumb)
                    // The duration is sent only together with a thumbnail.
                    file.addProperty("duration", duration.toString())
                }
                val files = JsonArray()
                files.add(file)
                // The answer's data is not used; reaching the next line means the service answered
                // code 0.
                post("moments/post", mapOf("token" to token, "content" to content, "files" to files.toString()))
                true
            } catch (e: Exception) {
                false
            }
            AndroidUtilities.runOnUIThread { onDone(kept) }
        }
    }

    private var captureObserver: NotificationCenter.NotificationCenterDelegate? = null

    /**
     * The capture screen of a new moment: what it sends (photoTaken: the photo's path;
     * videoRecorded: thumbnail, path, seconds) is posted as the user's moment.
     */
    fun newMoment(): VideoAndPictureFragment {
        val center = NotificationCenter.getGlobalInstance()
        // Unregisters the observer of an earlier call that never saw a capture, so at most one
        // capture observer is registered at a time.
        captureObserver?.let {
            center.removeObserver(it, NotificationCenter.photoTaken)
            center.removeObserver(it, NotificationCenter.videoRecorded)
        }
        val observer = object : NotificationCenter.NotificationCenterDelegate {
            override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
                // Leaves both events on the first notification of either, so one capture posts at
                // most one moment.
                center.removeObserver(this, NotificationCenter.photoTaken)
                center.removeObserver(this, NotificationCenter.videoRecorded)
                captureObserver = null
                // A photoTaken event whose first argument is not a String ends the wait without
                // posting.
                if (id == NotificationCenter.photoTaken && args[0] is String) {
                    postMoment("", args[0] as String, null, 0) { }
                } else if (id == NotificationCenter.videoRecorded) {
                    // The video arguments come as thumbnail, path and seconds; the post's result
                    // is ignored.
                    postMoment("", args[1] as String, args[0] as Bitmap?, args[2] as Int) { }
                }
            }
        }
        captureObserver = observer
        center.addObserver(observer, NotificationCenter.photoTaken)
        center.addObserver(observer, NotificationCenter.videoRecorded)
        return VideoAndPictureFragment()
    }

    companion object {
        private val instances = HashMap<Int, MomentsController>()

        @JvmStatic
        fun getInstance(account: Int): MomentsController = synchronized(instances) {
            instances.getOrPut(account) { MomentsController(account) }
        }
    }
}
