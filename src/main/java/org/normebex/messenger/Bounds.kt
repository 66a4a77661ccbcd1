package org.normebex.messenger

import api.ApiResult

/**
 * A geocoded area: its north-east and south-west corners.
 */
data class Bounds(
	val northeast: GeoPoint,
	val southwest: GeoPoint
): ApiResult
