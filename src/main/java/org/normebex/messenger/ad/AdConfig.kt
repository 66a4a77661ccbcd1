package org.normebex.messenger.ad

/** The ads of the pages that show them; wallet is the wallet home's list as JSON. */
class AdConfig {
    var wallet: String? = null
}
