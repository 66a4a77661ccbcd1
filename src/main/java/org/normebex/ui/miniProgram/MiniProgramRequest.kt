package org.normebex.ui.miniProgram

import org.normebex.tgnet.TLRPC
import org.normebex.tgnet.TlObject
import org.normebex.tgnet.TlStream

/** A call of the mini-program service: a method name and its JSON arguments; the reply is JSON. */
class MiniProgramRequest(var method: String = "", var json: String = "") : TlObject() {

    override fun writeParams(stream: TlStream) {
        stream.writeInt32(constructorId)
        stream.writeString(method)
        stream.writeString(json)
    }

    override fun readParams(stream: TlStream, exception: Boolean) {
        method = stream.readString(exception)
        json = stream.readString(exception)
    }

    override fun readResponse(stream: TlStream, constructor: Int, exception: Boolean): TlObject? {
        return TLRPC.CaptchaAnswer.parse(stream, constructor, exception)
    }

    companion object {
        const val constructorId: Int = 0x4d50a001
    }
}
