/*
 * Holds mutable TLS settings: a server name and two ALPN strings, each empty by default.
 */
package org.normebex.messenger

import androidx.annotation.Keep

@Keep
data class TLS(
    var serverName: String = "",
    var ALPN1: String = "",
    var ALPN2: String = ""
)
