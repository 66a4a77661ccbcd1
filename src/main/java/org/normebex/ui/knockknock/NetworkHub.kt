package org.normebex.ui.knockknock

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import knocksetting_proto.Knocksetting
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.UserConfig
import org.normebex.tgnet.ConnectionsManager
import org.normebex.tgnet.TLRPC

/**
 * The knock-knock service's client: knocking (being matched with a stranger who knocks too), the
 * match's messages, sending one, the stranger's answers to the knock questions, and leaving.
 * Its requests travel on the header channel (TLRPC.HeaderRequest, header 70) as JSON with an
 * "action"; a reply with a non-zero "e", an error or no reply goes to the error callback.
 * Callbacks run on the UI thread.
 */
class NetworkHub private constructor() {

    /** The stranger the user is matched with. */
    class Partner(val id: Int, val name: String)

    /** A message of the match; out is true for the user's own. */
    class Message(val out: Boolean, val text: String)

    var partner: Partner? = null
        private set

    val messages = ArrayList<Message>()

    /** Knocks: onMatched(true) once a stranger is found, onMatched(false) while nobody else knocks. */
    fun knock(onMatched: (Boolean) -> Unit, onError: () -> Unit) {
        send(JsonObject().apply { addProperty("action", "knock") }, { res ->
            val matched = res.has("partner")
            if (matched) {
                partner = partner(res.getAsJsonObject("partner"))
                messages.clear()
            }
            onMatched(matched)
        }, onError)
    }

    /** Loads the match (the stranger and the messages), then calls onSuccess. */
    fun requestData(onSuccess: () -> Unit, onError: () -> Unit) {
        send(JsonObject().apply { addProperty("action", "data") }, { res ->
            partner = partner(res.getAsJsonObject("partner"))
            messages.clear()
            val self = UserConfig.getInstance(UserConfig.selectedAccount).clientUserId
            for (item in res.getAsJsonArray("messages")) {
                val m = item.asJsonObject
                messages.add(Message(m.get("from").asInt == self, m.get("text").asString))
            }
            onSuccess()
        }, onError)
    }

    /** Sends a text to the stranger. */
    fun sendMessage(text: String, onSuccess: () -> Unit, onError: () -> Unit) {
        send(JsonObject().apply {
            addProperty("action", "send")
            addProperty("text", text)
        }, { onSuccess() }, onError)
    }

    /** The stranger's answers to the knock questions. */
    fun requestAnswers(onResult: (Knocksetting.KnockQARes) -> Unit, onError: () -> Unit) {
        send(JsonObject().apply { addProperty("action", "qa") }, { res ->
            val texts = ArrayList<Knocksetting.KnockQAText>()
            for (item in res.getAsJsonArray("texts")) {
                val t = item.asJsonObject
                texts.add(Knocksetting.KnockQAText(t.get("seq").asInt, t.get("answer").asString))
            }
            onResult(Knocksetting.KnockQARes(texts))
        }, onError)
    }

    /** Ends the match (or stops waiting for one). */
    fun leave() {
        partner = null
        messages.clear()
        send(JsonObject().apply { addProperty("action", "leave") }, {}, {})
    }

    private fun partner(o: JsonObject) = Partner(o.get("id").asInt, o.get("name").asString)

    private fun send(body: JsonObject, onOk: (JsonObject) -> Unit, onError: () -> Unit) {
        val req = TLRPC.HeaderRequest()
        req.header = HEADER
        req.data = TLRPC.CaptchaAnswer().also { it.data = body.toString() }
        ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req) { response, error ->
            AndroidUtilities.runOnUIThread {
                val res = (response as? TLRPC.CaptchaAnswer)?.data?.let {
                    try {
                        JsonParser.parseString(it).asJsonObject
                    } catch (e: Exception) {
                        null
                    }
                }
                if (error != null || res == null || res.has("e") && res.get("e").asInt != 0) {
                    onError()
                } else {
                    onOk(res)
                }
            }
        }
    }

    companion object {
        const val HEADER = 70L

        private val instance = NetworkHub()

        @JvmStatic
        fun getInstance(): NetworkHub = instance
    }
}
