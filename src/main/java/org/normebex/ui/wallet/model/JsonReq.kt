package org.normebex.ui.wallet.model

import api.ApiResult
import com.google.gson.Gson
import org.normebex.tgnet.TLRPC

/**
 * A request of the wallet's header channel: its fields travel as JSON in a CaptchaAnswer.
 */
abstract class JsonReq : ApiResult {
    fun toJson(): TLRPC.CaptchaAnswer {
        val answer = TLRPC.CaptchaAnswer()
        answer.data = Gson().toJson(this)
        return answer
    }
}
