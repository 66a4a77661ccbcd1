package org.normebex.ui.miniProgram

/**
 * An ad row of the recommended list: it opens external_url in the browser and sits at position
 * ad_space (negative: first).
 */
class AppItem(
    var app_name: String = "",
    var logo: String = "",
    var introduction: String = "",
    var external_url: String = "",
    var ad_space: Int = 0
)
