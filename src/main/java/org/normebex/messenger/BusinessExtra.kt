/*
 * ApiResult that carries a single title string, with data-class equality.
 */
package org.normebex.messenger

import api.ApiResult

data class BusinessExtra(
    val title: String
) : ApiResult
