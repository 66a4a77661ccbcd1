package org.normebex.ui.wallet

/** The wallet screen that hosts a wallet view model (its activity, its requests). */
typealias WalletHost = BaseWalletFragment
