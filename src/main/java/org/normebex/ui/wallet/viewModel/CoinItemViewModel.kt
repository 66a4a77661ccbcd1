/*
 * Exposes one CoinData to an item layout as observable fields, treating a focus_status of 1 as
 * focused.
 */
package org.normebex.ui.wallet.viewModel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import org.normebex.ui.wallet.model.CoinModel

class CoinItemViewModel(val data: CoinModel.CoinData) {

    val picUrl = ObservableField(data.pic_url)
    val coinType = ObservableField(data.coin_type)
    val focused = ObservableBoolean(data.focus_status == 1)
}
