/*
 * Builds a coin's detail screen from the wallet home's focus data for the coinType argument. The
 * entry's values pass through CoinDetailViewModel.bindData and are read back as three rows: the
 * price with its symbol, a signed trend percent and the balance text. A 200dp line chart follows,
 * colored by the trend direction. A buy row at the bottom opens BuyCoinFragment with the same
 * coinType.
 */
package org.normebex.ui.wallet

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.wallet.model.WalletManager
import org.normebex.ui.wallet.view.WalletLineChartView
import org.normebex.ui.wallet.viewModel.CoinDetailViewModel
import w260fk.n922gf.e19tb.df20c.R

/**
 * A coin's detail (argument "coinType"): its price, trend and the user's holding, over its price
 * chart, from the wallet home's focus data, and the buy that opens buying the coin.
 */
class CoinDetailFragment : BaseFragment() {

    override fun createView(context: Context): View {
        val coinType = arguments?.getString("coinType") ?: ""
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(coinType)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
        val viewModel = CoinDetailViewModel()
        // Takes the first focus entry whose coin matches; when there is no main info or no match,
        // only the buy row is shown.
        val data = WalletManager.getMainInfo()?.focus?.firstOrNull { it.coin == coinType }
        if (data != null) {
            viewModel.bindData(data)
            // The sign comes from trendUp, not from the percent text: trendUp true with
            // trendsPercent "3.1" shows "+3.1%".
            val trend = (if (viewModel.trendUp.get()) "+" else "-") + viewModel.trendsPercent.get() + "%"
            for (text in listOf(viewModel.price.get() + " " + viewModel.symbol.get(), trend, viewModel.balanceText.get())) {
                val row = TextView(context)
                row.text = text
                row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                row.setTextColor(Theme.getColor(Theme.key_primaryText))
                row.setPadding(40, 24, 40, 0)
                layout.addView(row)
            }
            val chart = WalletLineChartView(context)
            // Uses the same trendUp flag as the trend text, so the chart color and the sign agree.
            chart.setLineColor(if (viewModel.trendUp.get()) viewModel.quotationColorUp.get() else viewModel.quotationColorDown.get())
            chart.setData(data)
            // -1 is MATCH_PARENT width; the height is fixed at 200dp.
            layout.addView(chart, LinearLayout.LayoutParams(-1, AndroidUtilities.dp(200f)))
        }
        val buy = TextView(context)
        buy.text = LocaleController.getString("BuyCoinTitle", R.string.BuyCoinTitle)
        buy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        buy.setTextColor(Theme.getColor(Theme.key_accentColor))
        buy.setPadding(40, 24, 40, 24)
        // coinType is captured from the arguments, so an empty one is passed on to the buy screen
        // as it is.
        buy.setOnClickListener {
            val buyCoinFragment = BuyCoinFragment()
            val args = Bundle()
            args.putString("coinType", coinType)
            buyCoinFragment.setArguments(args)
            presentFragment(buyCoinFragment)
        }
        layout.addView(buy)
        fragmentView = layout
        return layout
    }
}
