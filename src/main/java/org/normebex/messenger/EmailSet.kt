/*
 * Holds an email address with remain and freezetime integers, typed as an ErrorInfo subclass.
 */
package org.normebex.messenger

data class EmailSet(val remain: Int, val email: String, val freezetime: Int) : ErrorInfo()
