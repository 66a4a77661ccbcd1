/*
 * Base shape for server replies: a success flag, a numeric code that stays -1 until set, and a
 * message.
 */
package org.normebex.messenger

import model.DataEntity

open class ApiResponse : DataEntity {
    var success: Boolean = false
    var code: Int = -1
    var message: String = ""
}
