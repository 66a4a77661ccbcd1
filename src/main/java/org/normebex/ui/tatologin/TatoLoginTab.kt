package org.normebex.ui.tatologin

import android.view.View

/** One tab of the login screen: its content view, its title and its tab background. */
interface TatoLoginTab {
    val rootView: View
    val title: String
    val subtitle: String
    val backgroundRes: Int

    fun onDestroyView()
}
