/*
 * Every public call builds a JsonObject of arguments and goes through send, which wraps it in a
 * MiniProgramRequest on either the given account or the currently selected one. answer turns the
 * reply's data string into a typed object and calls the ActionCallback with it; when the reply,
 * the parse or its result is null, the callback is called with no argument. Report and share calls
 * pass no reply handler, so their replies are dropped, with only errors logged.
 */
package org.normebex.ui.miniProgram

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.FileLog
import org.normebex.messenger.UserConfig
import org.normebex.tgnet.ConnectionsManager
import org.normebex.tgnet.TLRPC
import org.normebex.ui.components.ActionCallback

/**
 * The mini-program service: lists (recent, recommended, ads, search), open/share reports and the
 * share settings. Each call is a MiniProgramRequest with JSON arguments; the callback gets the
 * parsed reply as its first argument on the UI thread, or no argument on an error.
 */
object MiniProgramStats {

    /** The recent list keeps at most this many apps, newest first. */
    const val MAX_RECENT_APPS = 20

    /**
     * Method names sent in each request; the server tells calls apart by this name.
     */
    const val REPORT = "report"
    const val RECENT = "recent"
    const val RECOMMENDED = "recommended"
    const val ADS = "ads"
    const val SEARCH = "search"
    const val REMOVE_RECENT = "removeRecent"
    const val SHARE = "share"

    private val gson = Gson()

    /**
     * On an error the JSON is null and the error text is logged; a response of another type also
     * yields null. The handler is posted to the UI thread even for null, so a caller with a
     * handler always hears back once.
     */
    private fun send(account: Int, method: String, args: JsonObject, onReply: ((String?) -> Unit)?) {
        val req = MiniProgramRequest(method, args.toString())
        ConnectionsManager.getInstance(account).sendRequest(req) { response, error ->
            val json = if (error == null) (response as? TLRPC.CaptchaAnswer)?.data else null
            if (error != null) {
                FileLog.w("MiniProgramStats $method: ${error.text}")
            }
            if (onReply != null) {
                AndroidUtilities.runOnUIThread { onReply(json) }
            }
        }
    }

    /**
     * A parse exception counts as a missing reply, so the callback gets onAction() with no
     * argument; with a null callback, nothing is parsed.
     */
    private fun <T> answer(cb: ActionCallback?, json: String?, parse: (String) -> T?) {
        if (cb == null) return
        val value = try {
            json?.let(parse)
        } catch (e: Exception) {
            null
        }
        if (value == null) cb.onAction() else cb.onAction(value)
    }

    @JvmStatic
    fun report(appId: String, from: Int) {
        send(UserConfig.selectedAccount, REPORT, JsonObject().apply {
            addProperty("app_id", appId)
            addProperty("from", from)
            addProperty("event", "click")
        }, null)
    }

    @JvmStatic
    fun reportOpen(appId: String, from: Int) {
        send(UserConfig.selectedAccount, REPORT, JsonObject().apply {
            addProperty("app_id", appId)
            addProperty("from", from)
            addProperty("event", "open")
        }, null)
    }

    @JvmStatic
    fun searchApps(account: Int, page: Int, keyword: String, cb: ActionCallback?) {
        val args = JsonObject().apply {
            addProperty("page", page)
            addProperty("keyword", keyword)
        }
        // Search uses the passed account, while the recommended and ad fetches use the selected
        // one.
        send(account, SEARCH, args) { json ->
            answer(cb, json) { gson.fromJson(it, SearchResponse::class.java) }
        }
    }

    @JvmStatic
    fun fetchRecommended(page: Int, cb: ActionCallback?) {
        send(UserConfig.selectedAccount, RECOMMENDED, JsonObject().apply { addProperty("page", page) }) { json ->
            answer(cb, json) { gson.fromJson<ArrayList<RecentItem>>(it, object : TypeToken<ArrayList<RecentItem>>() {}.type) }
        }
    }

    @JvmStatic
    fun fetchAdItems(cb: ActionCallback?) {
        send(UserConfig.selectedAccount, ADS, JsonObject()) { json ->
            answer(cb, json) { gson.fromJson<ArrayList<AppItem>>(it, object : TypeToken<ArrayList<AppItem>>() {}.type) }
        }
    }

    @JvmStatic
    fun fetchRecentApps(account: Int, cb: ActionCallback?) {
        send(account, RECENT, JsonObject()) { json ->
            answer(cb, json) { gson.fromJson<ArrayList<MiniProgramInfo2>>(it, object : TypeToken<ArrayList<MiniProgramInfo2>>() {}.type) }
        }
    }

    @JvmStatic
    fun removeRecentApp(account: Int, appId: String, cb: ActionCallback?) {
        // Answers a Boolean directly instead of going through answer: true only when the reply
        // parses and its result field is true, and false when there is no reply.
        send(account, REMOVE_RECENT, JsonObject().apply { addProperty("app_id", appId) }) { json ->
            cb?.onAction(json != null && gson.fromJson(json, JsonObject::class.java).get("result")?.asBoolean == true)
        }
    }

    @JvmStatic
    fun updateShareVisibility(account: Int, appId: String, showInChat: Boolean, show: Boolean) {
        // Both share updates use the same method; the fields present tell them apart, visibility
        // here and share_info in setShareInfo.
        send(account, SHARE, JsonObject().apply {
            addProperty("app_id", appId)
            addProperty("in_chat", showInChat)
            addProperty("show", show)
        }, null)
    }

    @JvmStatic
    fun setShareInfo(account: Int, appId: String, shareInfo: String) {
        send(account, SHARE, JsonObject().apply {
            addProperty("app_id", appId)
            addProperty("share_info", shareInfo)
        }, null)
    }
}
