/*
 * Mutable amount and coin type strings, each defaulting to empty, typed as an ApiResult.
 */
package org.normebex.messenger

import vb.ApiResult

data class AwardPayLinkParams(var amount:String = "",
                         var cointype:String = ""): ApiResult
