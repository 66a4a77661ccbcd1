package org.normebex.ui.miniProgram

/** One search hit: the app's link, logo, title and description. */
class SearchResultItem(
    var link: String = "",
    var logo: String = "",
    var title: String = "",
    var desc: String = ""
)
