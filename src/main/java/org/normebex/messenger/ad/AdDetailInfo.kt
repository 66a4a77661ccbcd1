package org.normebex.messenger.ad

/** One ad: its id, picture and the page a tap opens. */
class AdDetailInfo : DiscoverySource() {
    var id: String = ""
    var image: String? = null
    var href: String = ""
}
