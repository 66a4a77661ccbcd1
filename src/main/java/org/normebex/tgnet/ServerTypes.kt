/*
 * Defines TL objects for bank icons and customer lists, plus two request objects that write their
 * constructor id and parse the reply with the matching type's parse. Each companion parse compares
 * the constructor id already read from the stream and throws or returns null on a mismatch. Only
 * then does it call readParams, so readParams starts right after the id. Payload and HeadedData
 * instead read a fresh id from the stream to choose the variant.
 */
package org.normebex.tgnet

import java.util.Locale

object ServerTypes {
    class BankIcon : TlObject() {
        var flags = 0
        var bankcode = ""
        var rgb = ""
        var data: TLRPC.CaptchaAnswer? = null
        var iconLen = 0
        var iconStream: ByteArray? = null

        override fun readParams(stream: TlStream, exception: Boolean) {
            flags = stream.readInt32(exception)
            bankcode = stream.readString(exception)
            rgb = stream.readString(exception)
            // Bit 0 of flags marks an optional nested object. With flags = 0 the next int32 is
            // iconLen; with flags = 1 a CaptchaAnswer, led by its own id, comes first.
            if (flags and 1 != 0) {
                data = TLRPC.CaptchaAnswer.parse(
                    stream,
                    stream.readInt32(exception),
                    exception
                )
            }
            iconLen = stream.readInt32(exception)
            // The length prefix is read as a separate int32 before the bytes, so iconLen holds the
            // byte count.
            iconStream = stream.readData(iconLen, exception)
        }

        companion object {
            @JvmStatic
            val constructorId = -416377531

            fun parse(
                stream: TlStream,
                constructor: Int,
                exception: Boolean
            ): TlObject? {
                // The message prints the id in hex. With exception false the caller gets null and
                // nothing is read from the stream.
                if (constructorId != constructor) {
                    if (exception) {
                        throw RuntimeException(
                            String.format(
                                Locale.US,
                                "can't parse magic %x in bankIcon",
                                constructor
                            )
                        )
                    }
                    return null
                }
                val bankIcon = BankIcon()
                bankIcon.readParams(stream, exception)
                return bankIcon
            }
        }
    }

    class CustomerLists : TlObject() {
        var customers: ArrayList<TLRPC.Customer?> = ArrayList()
        var users: ArrayList<TLRPC.User?> = ArrayList()

        override fun readParams(stream: TlStream?, exception: Boolean) {
            // A null stream yields a null magic, which fails the check below, so the method throws
            // or returns with both lists empty.
            val magic = stream?.readInt32(exception)
            if (magic != 481674261) {
                if (exception) {
                    throw RuntimeException(
                        String.format(
                            Locale.US,
                            "wrong Vector magic, got %x",
                            magic
                        )
                    )
                }
                return
            }
            // Elements are User objects, each led by its own id, and they go into users.
            var count = stream?.readInt32(exception) ?: 0
            for (a in 0 until count) {
                val user = TLRPC.User.parse(
                    stream,
                    stream?.readInt32(exception) ?: 0,
                    exception
                )
                if (user != null) {
                    users.add(user)
                } else {
                    // Parsing stops at the first null User. Elements after it stay unread, and the
                    // stream position is left inside the vector.
                    return
                }
            }
        }

        companion object {
            @JvmStatic
            val constructorId = 721198314

            fun parse(
                stream: TlStream?,
                constructor: Int,
                exception: Boolean
            ): TlObject? {
                if (constructorId != constructor) {
                    if (exception) {
                        throw RuntimeException(
                            String.format(
                                Locale.US,
                                "can't parse magic %x in customerLists",
                                constructor
                            )
                        )
                    }
                    return null
                }
                val customerLists = CustomerLists()
                customerLists.readParams(stream, exception)
                return customerLists
            }
        }
    }

    class CustomerListsRef : TlObject() {
        val constructor = -1264780627

        override fun writeParams(stream: TlStream?) {
            stream?.writeInt32(constructor)
        }

        override fun readResponse(
            stream: TlStream?,
            constructor: Int,
            exception: Boolean
        ): TlObject? {
            // Inside this method the parameter shadows the constructor property, so the id checked
            // is the one read from the reply.
            return CustomerLists.parse(stream, constructor, exception)
        }
    }

    class BankCodeRequest: TlObject() {
        val constructor = 1386761261
        var bankcode = ""

        override fun writeParams(stream: TlStream?) {
            stream?.writeInt32(constructor)
            stream?.writeString(bankcode)
        }

        override fun readResponse(stream: TlStream, constructor: Int, exception: Boolean): TlObject? {
            // The reply must carry BankIcon's id, or parse throws or returns null as exception
            // directs.
            return BankIcon.parse(stream, constructor, exception)
        }
    }

    class Payload: TlObject() {
        var data: TLRPC.CaptchaAnswer? = null
        val constructor = 3431391350L

        companion object {
            fun parse(stream: TlStream, constructor: Int, exception: Boolean): TLRPC.Updates {
                // The constructor argument is not used; the next int32 on the stream picks the
                // Updates variant.
                return TLRPC.Updates.parse(stream, stream.readInt32(exception), exception)
            }
        }
    }

    class HeadedData : TLRPC.HeadedResult() {
        var head: Long = 0
        val constructor = 1998911427

        override fun readParams(stream: TlStream?, exception: Boolean) {
            // head is read with true passed whatever exception says, and the non-null assertion
            // throws if stream is null.
            head = stream!!.readInt64(true)
            data = TLRPC.CaptchaAnswer.parse(
                stream,
                stream!!.readInt32(exception),
                exception
            )
        }

        /**
         * Field order is id, head, data. readParams expects the same order after the id.
         */
        override fun writeParams(stream: TlStream?) {
            stream?.writeInt32(constructor)
            stream?.writeInt64(head)
            data.writeParams(stream)
        }

        override fun readResponse(stream: TlStream, constructor: Int, exception: Boolean): TlObject {
            // The constructor argument is not checked; a new int32 is read from the stream to pick
            // the HeadedResult variant.
            return TLRPC.HeadedResult.parse(stream, stream.readInt32(exception), exception)
        }
    }
}
