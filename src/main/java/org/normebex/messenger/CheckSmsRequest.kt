/*
 * Carries a key id and captcha as a data entity, and toString prints both values.
 */
package org.normebex.messenger

import vb.DataEntity

data class CheckSmsRequest(val keyid: Long, val captcha: String) : DataEntity {
    override fun toString(): String = "CheckSms(keyid=$keyid, captcha=$captcha)"
}
