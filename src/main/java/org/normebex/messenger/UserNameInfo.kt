/*
 * Serializable holder of five non-null name strings; all are var, so callers may reassign them.
 */
package org.normebex.messenger

import java.io.Serializable

data class UserNameInfo(
    var contact_chat_source: String,
    var first_name: String,
    var last_name: String,
    var contact_first_name: String,
    var contact_last_name: String
):Serializable {}
