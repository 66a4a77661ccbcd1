package org.normebex.ui.main

import android.widget.FrameLayout
import org.normebex.ui.ptactivities.MainActivity_V2

/**
 * A page hosted in a tab of the root screen (not a stacked screen): it lives as long as the root
 * screen, is told when its tab is shown or left (wallet mode), and registers its notifications
 * while it exists.
 */
abstract class BaseDiscoveryFragment(val mainActivity: MainActivity_V2) : FrameLayout(mainActivity.parentActivity) {

    /** True while this page's tab is the one shown. */
    var walletMode = false

    /** The root screen is shown again: the app, or a screen opened over it, came back. */
    open fun onAppActived() {}

    /** The page's tab was shown (true) or left (false). */
    abstract fun onWalletModeChanged(enabled: Boolean)

    abstract fun registerNotifications()

    abstract fun unregisterNotifications()

    /** The wallet side of the potato/web3 switch was chosen. */
    open fun onWalletSelected() {}

    fun onPotatoSelected() {
        onWalletSelected()
    }
}
