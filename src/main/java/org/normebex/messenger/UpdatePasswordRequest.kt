/*
 * Bundles key id, password and public key id, and toString prints all three under the label
 * CheckUpdatePwd.
 */
package org.normebex.messenger

import vb.DataEntity

data class UpdatePasswordRequest(val keyid: Long, val pwd: String, val pubkeyid: Int) : DataEntity {
    override fun toString(): String = "CheckUpdatePwd(keyid=$keyid, pwd=$pwd, pubkeyid=$pubkeyid)"
}
