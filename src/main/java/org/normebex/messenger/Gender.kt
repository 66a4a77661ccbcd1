/*
 * Immutable ApiResult with a gender code, country_short2 and a nullable birth_date.
 */
package org.normebex.messenger

import api.ApiResult

data class Gender(val gender:Int,val country_short2: String,val birth_date: Long?):ApiResult{
}
