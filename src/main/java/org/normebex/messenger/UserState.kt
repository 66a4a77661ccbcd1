/*
 * Only money and payPassword can change after construction, and changing them also changes equals
 * and hashCode results.
 */
package org.normebex.messenger

import api.ApiResult

data class UserState(
	val userId: Long,
	var money: Double,
	val status: Int,
	val type: Int,
	var payPassword: String,
	val createTime: String,
	val updateTime: String,
	val limitTime: String
): ApiResult
