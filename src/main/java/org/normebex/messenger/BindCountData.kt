/*
 * Immutable ApiResult holding four integer fields: resultCode, errnoForIm, errortimes and
 * freezeTime.
 */
package org.normebex.messenger

import api.ApiResult

data class BindCountData(val resultCode:Int,val errnoForIm:Int,val errortimes:Int,val freezeTime:Int) :ApiResult{

}
