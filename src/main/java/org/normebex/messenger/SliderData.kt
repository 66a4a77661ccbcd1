/*
 * Carries a Float y with bg and fg strings, as a DataEntity.
 */
package org.normebex.messenger

import vb.DataEntity

data class SliderData(
    val y: Float,
    val bg: String,
    val fg: String,
): DataEntity
