/*
 * Builds ad-related TL requests and reads their replies. AdInformation writes its id and uuid and
 * reads back a count-prefixed list of CaptchaAnswer objects. AdEvent keeps the inherited uuid but
 * writes an event record and hands its reply to AdEventResult. AdPayload writes its id followed by
 * the nested object's own fields.
 */
package org.normebex.tgnet

import org.normebex.messenger.FileLog

class AdTypes {

    open class AdInformation : TlObject() {
        var uuid: String? = null
        val adDataJson = mutableListOf<TLRPC.CaptchaAnswer>()

        override fun writeParams(stream: TlStream) {
            stream.writeInt32(CONSTRUCTOR_ID)
            stream.writeString(uuid)
        }

        /**
         * A null stream returns this object unchanged. Otherwise an int32 count is read, then that
         * many objects, each led by its own constructor id. A count of zero or less adds nothing.
         */
        override fun readResponse(stream: TlStream?, constructor: Int, exception: Boolean): TlObject? {
            if (stream == null) {
                return this
            }

            if (!isValidConstructor(constructor)) {
                val message = TlObject.errorMessage(constructor, "PT_AdInformation")

                FileLog.p(message)
                if (exception) {
                    throw RuntimeException(message)
                }
                return null
            }
            val count = stream.readInt32(exception)
            for (i in 0 until count) {
                // Entries are appended, so reading twice into one instance keeps the earlier ones.
                adDataJson.add(
                    TLRPC.CaptchaAnswer.parse(
                        stream,
                        stream.readInt32(exception),
                        exception
                    )
                )
            }
            return this
        }

        companion object {
            const val CONSTRUCTOR_ID = -680479196
        }
    }

    class AdEvent : AdInformation() {
        var eventType: Int = 0
        var adId: String = ""

        override fun writeParams(stream: TlStream) {
            // The id is a Long above Int range. toInt keeps its low 32 bits, so the matching
            // signed 32-bit value goes on the wire.
            stream.writeInt32(CONSTRUCTOR_ID2.toInt())
            stream.writeString(uuid)
            stream.writeString(adId)
            stream.writeInt32(eventType)
        }

        override fun readResponse(stream: TlStream?, constructor: Int, exception: Boolean): TlObject? {
            // Replaces the parent's list parsing; the reply's constructor goes straight to
            // AdEventResult.parse.
            return TLRPC.AdEventResult.parse(stream, constructor, exception)
        }

        companion object {
            const val CONSTRUCTOR_ID2 = 4244371716L
            const val TYPE_IMPRESSION = 1
            const val TYPE_CLICK = 2
            const val TYPE_CLOSE = 3
        }
    }

    class AdPayload: TlObject() {
        var data: TLRPC.CaptchaAnswer? = null

        override fun writeParams(stream: TlStream?) {
            stream?.writeInt32(CONSTRUCTOR_ID)
            // With data null, only the id is written.
            data?.writeParams(stream)
        }

        override fun readResponse(stream: TlStream?, constructor: Int, exception: Boolean): TlObject {
            return TLRPC.CaptchaAnswer.parse(stream, constructor, exception)
        }

        companion object {
            const val CONSTRUCTOR_ID = -1837629470
        }
    }

}
