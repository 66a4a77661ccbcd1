/*
 * Holds a moment entry's ids, post time and version as a vb.DataEntity.
 */
package org.normebex.messenger

data class MessageMoment(
    val Mid: Long,
    val Uid: Int,
    val PostTime: Int,
    val Version: Int
): vb.DataEntity
