/*
 * Pairs two immutable doubles, lat and lng, in one ApiResult value.
 */
package org.normebex.messenger

import api.ApiResult

data class GeoPoint(

	val lat: Double,

	val lng: Double
): ApiResult
