/*
 * Every property has a default, so Kotlin also generates a no-argument constructor for this
 * ApiResult.
 */
package org.normebex.messenger

import api.ApiResult

data class AwardHistory(

		var url: String = ""
) : ApiResult
