package org.normebex.ui.fans

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import io.tatotalk.app.R
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment

/**
 * The fans page (OpenFragmentHelper.openFansPage): its title over an empty page; the arguments are
 * kept for the page's own use.
 */
class FansFragment(args: Bundle?) : BaseFragment(args) {

    override fun createView(context: Context): View {
        actionBar.setTitle(LocaleController.getString("Fans", R.string.Fans))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        fragmentView = FrameLayout(context)
        return fragmentView
    }
}
