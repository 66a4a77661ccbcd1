/*
 * Data record for one bank entry; shortName, flag, dyKey and isGroup can be changed after
 * construction.
 */
package org.normebex.messenger

import api.ApiResult

data class BankListData(
    val BankCode: String,
    val CreatedAt: String,
    val ID: Int,
    val Name: String,
    var shortName: String,
    var flag: String,
    var dyKey:String,
    var isGroup: Boolean = false,
) : ApiResult
