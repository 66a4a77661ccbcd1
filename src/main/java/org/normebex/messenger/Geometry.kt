/*
 * Groups a GeoPoint location with two Bounds values and a location_type string.
 */
package org.normebex.messenger

import api.ApiResult

data class Geometry(

	val bounds: Bounds,

	val location: GeoPoint,

	val location_type: String,

	val viewport: Bounds
): ApiResult
