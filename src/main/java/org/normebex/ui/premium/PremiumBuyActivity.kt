/*
 * Shows a premium purchase summary made of a six-row list and a confirm button, and opens
 * PremiumBuyConfirmActivity with the chosen tier when the button is tapped. onCreateView assigns
 * the row indices, attaches the adapter, requests wallet info and the coin list, and, if a tier is
 * set, shows loading while it sends a symbol query for the tier's payment method. Notifications
 * registered in onStartObserving then redraw the balance or expiry row. The currency icon reply
 * hides the loading state and decides twoButtons, which is copied to the confirm screen only when
 * the button is tapped.
 */
package org.normebex.ui.premium

import agent.TextFormatter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.e1_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.math.RoundingMode
import app.client.resources.main.R
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.common.RecyclerListView
import org.normebex.ui.wallet.BaseWalletFragment
import org.normebex.ui.wallet.model.CurrencyIconRes
import org.normebex.ui.wallet.model.WalletManager
import org.normebex.ui.wallet.utils.WalletUtils

class PremiumBuyActivity : BaseWalletFragment(), NotificationCenter.NotificationCenterDelegate {

    /**
     * Assigned in onCreateView, which must run before any notification reaches
     * didReceivedNotification, because that method calls listAdapter.
     */
    lateinit var listview: RecyclerListView
    lateinit var listAdapter: Adapter
    private var rowCount = 0
    /**
     * Stays false until a currency icon reply reports buy_coins_support == 1 for its first entry.
     */
    private var twoButtons = false
    /**
     * Row indices stay -1 until onCreateView numbers them, and -1 never equals an adapter
     * position.
     */
    private var timeRowIndex = -1
    private var balanceRowIndex = -1
    private var expireRowIndex = -1
    private var spacerRowIndex = -1
    /**
     * Set by the caller before the screen is shown; a null tier gives 0 months, an empty price
     * title and no symbol query.
     */
    var subscriptionTier: PremiumOffer? = null
    private var serviceRowIndex = -1
    private var noteRowIndex = -1

    /**
     * Reads twoButtons at tap time, so a tap before the currency reply arrives passes false.
     */
    private fun launchPaymentFragment(view: View?) {

        val fragment = PremiumBuyConfirmActivity()
        fragment.subscriptionTier = subscriptionTier
        fragment.twoButtons = twoButtons
        presentFragment(fragment)

    }

    /**
     * Passes this fragment to WalletUtils; balance and expiry changes come back as the
     * notifications observed below.
     */
    private fun loadWalletInfo() {
        WalletUtils.requestWalletInfo(currentAccount, this)
    }

    /**
     * Each id added here is removed in onStopObserving, so the two lists must change together.
     */
    override fun onStartObserving(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.walletBalanceUpdated)
        notificationCenter.addObserver(this, NotificationCenter.premiumExpireUpdated)
        notificationCenter.addObserver(this, NotificationCenter.currencyIconInfoLoaded)
        return true
    }

    override fun onStopObserving() {
        notificationCenter.removeObserver(this, NotificationCenter.walletBalanceUpdated)
        notificationCenter.removeObserver(this, NotificationCenter.premiumExpireUpdated)
        notificationCenter.removeObserver(this, NotificationCenter.currencyIconInfoLoaded)
    }


    override fun onCreateView(context: Context?): View {
        val layout = e1_2.a(context, 1)
        layout.setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(20f), AndroidUtilities.dp(16f), AndroidUtilities.dp(20f))
        fragmentView = layout
        actionBar.setTitle(LocaleController.getLocalizedString("PremiumBuy", R.string.PremiumBuy))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        // Reset before counting so a rebuilt view again gets service 0, time 1, balance 2, expiry
        // 3, spacer 4, note 5, leaving rowCount at 6.
        rowCount = 0
        this.serviceRowIndex = rowCount++
        timeRowIndex = rowCount++
        balanceRowIndex = rowCount++
        expireRowIndex = rowCount++
        spacerRowIndex = rowCount++
        noteRowIndex = rowCount++


        listview = RecyclerListView(context, null, null)
        listview.setLayoutManager(LinearLayoutManager(context))
        listAdapter = Adapter()
        listview.setAdapter(listAdapter)
        layout.addView(listview)

        val buyButton = TextView(context).apply {
            setTextColor(-1)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            val bg = GradientDrawable().apply {
                cornerRadius = AndroidUtilities.dpf(22f).toFloat()
                setColor(Theme.getColor(Theme.key_buttonBackground))
            }
            background = bg
            gravity = Gravity.CENTER
            text = LocaleController.getString(R.string.PremiumBuyConfirm)
            // A method reference stands in for the click listener; the tapped View is ignored.
            setOnClickListener(::launchPaymentFragment)
        }

        loadWalletInfo()
        // All four callbacks are empty, so this call's results are not used directly on this
        // screen.
        WalletManager.requestCoinList(currentAccount, {}, {}, {}, {})

        // The loading state shown here is hidden only when currencyIconInfoLoaded arrives in
        // didReceivedNotification.
        subscriptionTier?.let { tier ->
            showLoading {}
            walletRequestManager.sendSymbolQuery(tier.paymentMethod)
        }

        // Added after the list, so the button sits below it in the layout.
        layout.addView(buyButton, LayoutHelper.createLinear(240, 44, Gravity.CENTER_HORIZONTAL, 0, 36, 0, 0))
        return fragmentView
    }

    /**
     * Balance and expiry updates rebind only their own row, and that row reads live wallet or user
     * data when it is bound.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.walletBalanceUpdated) {
            listAdapter.notifyItemChanged(balanceRowIndex)
        } else if (id == NotificationCenter.premiumExpireUpdated) {
            listAdapter.notifyItemChanged(expireRowIndex)
        } else if (id == NotificationCenter.currencyIconInfoLoaded) {
            hideLoading()
            // The first argument is expected to be a CurrencyIconRes; any other type fails the
            // cast.
            val response = args[0] as CurrencyIconRes
            // A null or empty icon list leaves twoButtons unchanged.
            if (!response.icon_info.isNullOrEmpty()) {
                twoButtons = response.icon_info?.get(0)?.buy_coins_support == 1
            }
        }
    }

    /**
     * Rows are display-only, because isEnabled returns false for every holder.
     */
    inner class Adapter : RecyclerListView.SelectionAdapter() {
        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * Only the spacer row uses view type 1; every other position is bound as a PremiumBuyCell.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == spacerRowIndex) {
                return 1
            }
            return 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                0 -> {
                    val cell = holder.itemView as PremiumBuyCell
                    // The spacer index never reaches this branch, because its view type is 1.
                    when (position) {
                        this@PremiumBuyActivity.serviceRowIndex -> {
                            val title = LocaleController.getString(R.string.PremiumService)
                            val value = LocaleController.getString(R.string.PremiumServiceValue)
                            cell.bind(title, value, 0, true)
                        }
                        timeRowIndex -> {
                            val title = LocaleController.getString(R.string.PremiumTime)
                            val value = LocaleController.formatString(
                                if (subscriptionTier?.months == 1) R.string.PremiumOrderMonth else R.string.PremiumOrderMonths,
                                subscriptionTier?.months)
                            cell.bind(title, value, -1, true)
                        }
                        balanceRowIndex -> {
                            // Only USDT-TRC20 assets count toward the balance, and the first match
                            // is used.
                            val availableBalance = WalletManager.getCoinInfo().assets.balance
                                .filter { it.symbol == "USDT-TRC20" }
                            val balanceValue = if (availableBalance.isNotEmpty()) {
                                val asset = availableBalance[0]
                                // Truncates to two decimals, so "12.349" shows as "12.34"; with no
                                // matching asset, the empty string is still passed to
                                // formatWithSymbol.
                                BigDecimal(asset.amount).setScale(2, RoundingMode.DOWN).toString()
                            } else ""
                            cell.bind(
                                LocaleController.getString(R.string.PremiumBalance),
                                TextFormatter.formatWithSymbol(balanceValue, "USDT-TRC20"),
                                -1,
                                true
                            )
                        }
                        expireRowIndex -> {
                            // Extends the current expiry if there is one, otherwise counts from now (30-day months)
                            val expireDate = if (userConfig.premiumExpireTime > 0L) {
                                // premiumExpireTime is in seconds, because it is multiplied by
                                // 1000 before formatting; one month adds 2,592,000 seconds.
                                val time = userConfig.premiumExpireTime + (subscriptionTier?.months ?: 0) * 30 * 24 * 60 * 60
                                AndroidUtilities.formatDate(time * 1000L, "yyyy-MM-dd")
                            } else {
                                // This branch works in milliseconds: with 3 months, 7,776,000,000
                                // ms is added to the current time.
                                val time = (subscriptionTier?.months ?: 0) * 30 * 24 * 60 * 60 * 1000L + System.currentTimeMillis()
                                AndroidUtilities.formatDate(time, "yyyy-MM-dd")
                            }

                            // Style 1 rounds the bottom corners, which closes the card that the
                            // service row opens with style 0 rounded top corners.
                            cell.bind(
                                LocaleController.getString(R.string.PremiumExpireTime),
                                LocaleController.formatString(R.string.PremiumOrderExpireTime, expireDate),
                                1,
                                false)
                        }
                        // Shown as a separate fully rounded card whose title is the tier's
                        // displayPrice and whose value is empty.
                        noteRowIndex -> {
                            cell.bind(
                                subscriptionTier?.displayPrice,
                                "",
                                2,
                                false
                            )
                        }
                    }
                }
                // The spacer is a bare View, so there is nothing to bind.
                1 -> {
                    // Spacer cell - no implementation needed
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = when (viewType) {
                // A plain 20-unit-high view that separates the summary card from the price note.
                1 -> View(context).apply {
                    layoutParams = LayoutHelper.createFrame(-1, 20)
                }
                else -> PremiumBuyCell(context)
            }
            return RecyclerListView.Holder(view)
        }

        inner class PremiumBuyCell(context: Context) : FrameLayout(context) {
            /**
             * Set by bind and read in onDraw to decide whether to draw the bottom divider.
             */
            var showDivider = false

            val titleView: TextView
            val valueView: TextView
            val backgroundDrawable: GradientDrawable

            init {
                setPadding(AndroidUtilities.dp(16f), 0, 0, 0)

                backgroundDrawable = GradientDrawable().apply {
                    setColor(Theme.getColor(Theme.key_cellBackground))
                }
                background = backgroundDrawable

                titleView = TextView(context).apply {
                    setTextColor(Theme.getColor(Theme.key_cellText))
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    gravity = Gravity.CENTER
                }

                valueView = TextView(context).apply {
                    setTextColor(Theme.getColor(Theme.key_cellText))
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    gravity = Gravity.CENTER
                }

                addView(titleView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL or Gravity.START))
                addView(valueView, LayoutHelper.createFrame(-2, -2f, Gravity.CENTER_VERTICAL or Gravity.END, 0f, 0f, 16f, 0f))
            }

            /**
             * cornerStyle picks the rounded corners: 0 rounds the top, 1 the bottom and 2 all
             * corners, while any other value, such as the -1 used by the time and balance rows,
             * gives square corners.
             */
            fun bind(title: String?, value: String, cornerStyle: Int, showDivider: Boolean) {
                this.showDivider = showDivider
                titleView.text = title
                valueView.text = value

                when (cornerStyle) {
                    // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                    // bottom-left, so the first four values round the top edge.
                    0 -> backgroundDrawable.cornerRadii = floatArrayOf(
                        AndroidUtilities.dpf(8f).toFloat(),
                        AndroidUtilities.dpf(8f).toFloat(),
                        AndroidUtilities.dpf(8f).toFloat(),
                        AndroidUtilities.dpf(8f).toFloat(),
                        0f, 0f, 0f, 0f
                    )
                    1 -> backgroundDrawable.cornerRadii = floatArrayOf(
                        0f, 0f, 0f, 0f,
                        AndroidUtilities.dpf(8f).toFloat(),
                        AndroidUtilities.dpf(8f).toFloat(),
                        AndroidUtilities.dpf(8f).toFloat(),
                        AndroidUtilities.dpf(8f).toFloat()
                    )
                    2 -> backgroundDrawable.cornerRadius = AndroidUtilities.dpf(8f).toFloat()
                    else -> backgroundDrawable.cornerRadius = 0f
                }
            }

            /**
             * The divider runs from 16 dp to the right edge, 1 dp above the bottom, using a copy
             * of Theme.dividerPaint made on each draw.
             */
            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)
                if (showDivider) {
                    val dividerPaint = Paint(Theme.dividerPaint)
                    canvas.drawLine(
                        AndroidUtilities.dpf(16f).toFloat(),
                        (measuredHeight - AndroidUtilities.dpf(1f)).toFloat(),
                        measuredWidth.toFloat(),
                        (measuredHeight - AndroidUtilities.dpf(1f)).toFloat(),
                        dividerPaint
                    )
                }
            }

            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                // Keeps the width the parent offers but always fixes the height at 44 dp, whatever
                // heightMeasureSpec asks for.
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(44f))
            }
        }
    }
}
