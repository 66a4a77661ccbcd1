/*
 * API response that keys BankListData entries in a TreeMap, so they iterate in sorted key order.
 */
package org.normebex.messenger

import java.util.TreeMap

data class BankList(
    val data: TreeMap<String,BankListData>
) : ApiResponse()
