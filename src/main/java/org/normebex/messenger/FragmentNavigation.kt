package org.normebex.messenger

import org.normebex.ui.ActionBar.BaseFragment

/** Closes every screen above the root screen, from the screen the user is on. */
fun popToRootFragment(fragment: BaseFragment) {
    fragment.parentLayout?.popToRoot()
}
