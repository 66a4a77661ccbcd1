/*
 * Seven immutable strings describing a third-party client, including its redirect URI and
 * resource, typed as an ApiResult.
 */
package org.normebex.messenger

import vb.ApiResult

data class ThirdPartyClientData(val client_id: String, val client_name: String, val client_type:String,
                                val client_icon: String, val redirect_uri: String, val description: String, val resource:String): ApiResult {
}
