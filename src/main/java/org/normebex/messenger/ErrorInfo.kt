/*
 * Open holder for an error number and a description, both empty by default.
 */
package org.normebex.messenger

import vb.DataEntity

open class ErrorInfo : DataEntity {
    var errno: String = ""
    var des: String = ""
}
