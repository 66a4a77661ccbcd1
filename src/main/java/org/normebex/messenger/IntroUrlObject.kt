/*
 * Holds eight intro strings, each defaulting to empty; being Serializable, instances can be
 * written with Java serialization.
 */
package org.normebex.messenger

import java.io.Serializable

data class IntroUrlObject(
    val introAddFriend: String = "",
    val introPrivateChat: String = "",
    val introGroupCreate: String = "",
    val introGroupAdd: String = "",
    val introMoment: String = "",
    val introRedPacket: String = "",
    val introBotUsage: String = "",
    val introEditInfo: String = ""
) : Serializable
