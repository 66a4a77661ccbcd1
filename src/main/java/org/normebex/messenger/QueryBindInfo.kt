/*
 * Wraps a list of QueryBindInfoData entries as an ApiResponse's data field.
 */
package org.normebex.messenger

data class QueryBindInfo(
    val data: List<QueryBindInfoData>
) : ApiResponse()
