package org.normebex.ui.miniProgram

/**
 * A recommended mini-program as the server lists it (appId, name, icon, link, and the short
 * text shown under the name).
 */
class RecentItem(
    var appId: String = "",
    var name: String = "",
    var icon: String = "",
    var link: String = "",
    var appIcon: String = ""
)
