/*
 * Both fields are mutable and defaulted, so instances can be built empty and filled in later.
 */
package org.normebex.messenger

import api.ApiResult

data class AwardPayLink(

		var award: Boolean = false,

		var url: String = ""
) : ApiResult
