/*
 * An ApiResponse subtype whose only payload is a single OAuthTokenData value.
 */
package org.normebex.messenger

data class OAuthTokenInfo(val data: OAuthTokenData) : ApiResponse() {
}
