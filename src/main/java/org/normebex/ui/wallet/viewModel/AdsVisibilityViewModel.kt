/*
 * Exposes an observable visibility flag for an ads area: hidden at first, shown once
 * updateAdsVisibility gets a non-empty source list, and hidden again when it gets an empty one.
 */
package org.normebex.ui.wallet.viewModel

import android.view.View
import androidx.databinding.ObservableInt
import org.normebex.messenger.ad.DiscoverySource

class AdsVisibilityViewModel {
    var adsVisibility = ObservableInt(View.GONE)

    fun updateAdsVisibility(ads: List<DiscoverySource>) {
        if (ads.isEmpty()) {
            adsVisibility.set(View.GONE)
        } else {
            adsVisibility.set(View.VISIBLE)
        }
    }
}
