package org.normebex.ui.wallet.viewModel

/** The asset header of the my-assets screen: the same view model as the wallet home's header. */
typealias AssetViewModel2 = AssetViewModel
