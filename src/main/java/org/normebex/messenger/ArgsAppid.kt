/*
 * Holds a single appid string as a vb.DataEntity value object.
 */
package org.normebex.messenger

data class ArgsAppid(
    val appid: String
): vb.DataEntity
