/*
 * Shows a list of currency quotes, rebuilt with fresh data each time the fragment resumes.
 * createView builds one QuoteDrawables set and shares it between the data binding and the
 * QuoteAdapter, and the QuoteViewModel holds that adapter so it can push updated lists into it.
 * onResume fetches the currency list through WalletManager and passes it to the view model on the
 * UI thread, and onFragmentDestroy releases the view model.
 */
package org.normebex.ui.wallet

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import io.tatotalk.app.R
import io.tatotalk.app.databinding.FragmentQuoteBinding
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.UserConfig
import org.normebex.messenger.config.AppConfig
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.myviews.ArrowDrawable
import org.normebex.ui.wallet.adapter.QuoteAdapter
import org.normebex.ui.wallet.model.WalletManager
import org.normebex.ui.wallet.viewModel.QuoteViewModel

class QuoteFragment : BaseFragment() {
    private var binding: FragmentQuoteBinding? = null
    private var adapter: QuoteAdapter? = null

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        hasOwnBackground = true
        actionBar.setBackgroundColor(Theme.getColor("key_dayffffff_night1C1C1E"))
        actionBar.setTitle(LocaleController.getString("", R.string.Quote))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(i: Int) {
                when (i) {
                    -1 -> {    //back
                        finishFragment()
                    }
                }
            }
        })
        binding = FragmentQuoteBinding.inflate(LayoutInflater.from(context))
        // A single drawable set serves both the layout binding and every adapter row, so each
        // arrow and background is created only once.
        val quoteDrawables = QuoteDrawables(context)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.setDrawables(quoteDrawables)
        val quoteViewModel = QuoteViewModel(this)
        adapter = QuoteAdapter(quoteDrawables, quoteViewModel)
        // The view model needs the adapter before updateList can refresh rows.
        quoteViewModel.setAdapter(adapter)
        binding?.setViewModel(quoteViewModel)
        fragmentView = binding?.root
        fragmentView.setBackgroundColor(Theme.getColor("key_dayffffff_night1C1C1E"))
        return fragmentView
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // The view model is reached through the binding, so nothing is released if createView
        // never ran.
        binding?.viewModel?.release()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume rather than once, so the quotes are refreshed whenever the screen
        // comes back into view; the callback may arrive off the UI thread, which is why the update
        // is posted.
        WalletManager.fetchCurrencyList { list ->
            AndroidUtilities.runOnUIThread(Runnable {
                binding?.viewModel?.updateList(list)
            })
        }
    }

    class QuoteDrawables(val context: Context) {
        /**
         * A getter, so the setting is read again on every background lookup and a change takes
         * effect without rebuilding this object.
         */
        private val isDarkThemeEnabled
            get() = AppConfig.getInstance(UserConfig.selectedAccount).getQuoteColorMode()
        /**
         * The three arrows share 8 by 13 dp bounds and colors and differ only in direction: 1, -1
         * and 0.
         */
        val upArrow = ArrowDrawable().apply {
            setBounds(0, 0, AndroidUtilities.dp(8f), AndroidUtilities.dp(13f))
            setDirection(1)
            setColor(Theme.getColor("key_dayb2b2b2_night979799"))
            strokeColor = Theme.getColor("key_global_general_text_color")
        }

        val downArrow = ArrowDrawable().apply {
            setBounds(0, 0, AndroidUtilities.dp(8f), AndroidUtilities.dp(13f))
            setDirection(-1)
            setColor(Theme.getColor("key_dayb2b2b2_night979799"))
            strokeColor = Theme.getColor("key_global_general_text_color")
        }

        val flatArrow = ArrowDrawable().apply {
            setBounds(0, 0, AndroidUtilities.dp(8f), AndroidUtilities.dp(13f))
            setDirection(0)
            setColor(Theme.getColor("key_dayb2b2b2_night979799"))
            strokeColor = Theme.getColor("key_global_general_text_color")
        }

        /**
         * These colors are taken from the theme once, when this object is built.
         */
        val greenBg = Theme.createRoundRect(AndroidUtilities.dp(4f), Theme.getColor("key_walletFocusItemQuotationGreen"))
        val redBg = Theme.createRoundRect(AndroidUtilities.dp(4f), Theme.getColor("key_walletFocusItemQuotationRed"))
        /**
         * Returns a directional arrow only when the absolute value of filter equals position, with
         * the sign choosing the direction. For example, with position 2, a filter of 2 gives
         * upArrow, a filter of -2 gives downArrow and a filter of 3 gives flatArrow. A filter of 0
         * at position 0 gives downArrow, because 0 is not greater than 0.
         */
        fun getArrowDrawable(position: Int, filter: Int): Drawable = when (Math.abs(filter)) {
            position -> {
                when {
                    filter > 0 -> upArrow
                    else -> downArrow
                }
            }
            else -> flatArrow
        }

        /**
         * Green for a rise only when isDarkThemeEnabled returns 1, otherwise red;
         * getDownBackground uses the opposite mapping, so a rise and a fall always get different
         * colors.
         */
        fun getUpBackground(): Drawable {
            return when {
                isDarkThemeEnabled == 1 -> greenBg
                else -> redBg
            }
        }
        fun getDownBackground(): Drawable {
            return when {
                isDarkThemeEnabled == 1 -> redBg
                else -> greenBg
            }
        }
    }
}
