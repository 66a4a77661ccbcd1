/*
 * Runs the wallet screen as a fragment, switching between a data-bound wallet layout and a
 * Web3View according to the user's isPotatoEnabled and isWeb3Enabled flags. createView builds the
 * action bar (settings item, hidden PayTypeSwitcherView), inflates the layout, creates the view
 * models in dependency order, wires the coin list and ad banner, and starts the asset poller.
 * onResume registers notification observers, refreshes and restarts the poller; onPause undoes
 * both. updateActionBarTheme picks which content is visible and colours the bar, while
 * updateWalletVisibility creates or tears down the Web3View. Notifications push wallet info,
 * assets and ads into the view models, and WalletResources feeds theme colours, strings and
 * drawables to the bindings.
 */
package org.normebex.ui.walletactivities

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import io.tatotalk.app.databinding.WalletMainBinding

import org.normebex.messenger.AndroidUtilities.dp
import org.normebex.messenger.AndroidUtilities.dpf2
import org.normebex.messenger.FileLog
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.ad.AdConfig
import org.normebex.messenger.ad.AdDetailInfo
import org.normebex.messenger.ad.DiscoveryManager
import org.normebex.messenger.browser.BrowserUtils
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.ActionBarMenuItem
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.DrawableUtils
import org.normebex.ui.banner.indicator.BannerIndicator
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.common.RecyclerListView
import org.normebex.ui.moment.view.likeView.ColorEvaluator
import org.normebex.ui.wallet.CoinDetailFragment
import org.normebex.ui.wallet.WalletSettingsFragment
import org.normebex.ui.wallet.adapter.AdBinder
import org.normebex.ui.wallet.adapter.CoinAdapter
import org.normebex.ui.wallet.model.WalletMainInfo
import org.normebex.ui.wallet.model.WalletManager
import org.normebex.ui.wallet.utils.WalletUtils
import org.normebex.ui.wallet.view.PayTypeSwitcherView
import org.normebex.ui.wallet.viewModel.AdsVisibilityViewModel
import org.normebex.ui.wallet.viewModel.AssetViewModel
import org.normebex.ui.wallet.viewModel.BuyCoinAssetViewModel
import org.normebex.ui.wallet.viewModel.FunctionViewModel
import org.normebex.ui.wallet.viewModel.WalletMainViewModel
import org.normebex.ui.wallet.viewModel.WalletModeViewModel
import org.normebex.ui.web3.Web3View

import util.JsonUtils

import app.resources.generated.main.R

/**
 * Acts as its own notification observer and as the switcher's listener, so both callbacks land on
 * this fragment's fields.
 */
class WalletActivity : BaseFragment(), NotificationCenter.NotificationObserver, PayTypeSwitcherView.PayTypeListener {
   private lateinit var adBannerViewModel: AdsVisibilityViewModel
   private lateinit var profile: WalletResources
   private lateinit var frameLayout: FrameLayout
   /**
    * Last mode applied by updateActionBarTheme; it starts false, so the first call with true
    * counts as a change and refreshes the wallet.
    */
   private var walletMode: Boolean = false
   private lateinit var changeWalletTabView: PayTypeSwitcherView
   private var settingsMenuItem: ActionBarMenuItem? = null
   private var web3View: Web3View? = null
   /**
    * Set true only when the Web3View is made visible and the wallet layout hidden, and false when
    * the wallet layout is the one shown.
    */
   private var walletShown: Boolean = false
   /**
    * Only ended in updateWalletVisibility; nothing shown here assigns it, so that call does
    * nothing while it stays null.
    */
   private var headerAnimator: AnimatorSet? = null
   /**
    * Holds the current scroll-blended bar colour so that other paths which reset the bar reuse the
    * same shade instead of the plain header colour.
    */
   private var actionBarColor = Theme.getColor(Theme.key_walletHeaderBackground)
   private lateinit var  walletBinding: WalletMainBinding
   private lateinit var  walletViewMode: WalletModeViewModel
   private lateinit var  assetViewModel: AssetViewModel
   private lateinit var focusViewModel: WalletMainViewModel
   private lateinit var  functionViewModel: FunctionViewModel
   private lateinit var  buyCoinViewModel: BuyCoinAssetViewModel

    override fun onPotatoSelected() {
    }

    /**
     * Must be paired with unregisterNotifications; onResume calls this and onPause calls the
     * other, so observers live only while the fragment is resumed.
     */
    fun registerNotifications() {
        notificationCenter.apply {
            addObserver(this@WalletActivity, NotificationCenter.WALLET_INFO_UPDATED)
            addObserver(this@WalletActivity, NotificationCenter.WALLET_ASSETS_UPDATED)
            addObserver(this@WalletActivity, NotificationCenter.WALLET_INFO_SAVED)
            addObserver(this@WalletActivity, NotificationCenter.CONNECTION_STATE_CHANGED)
            addObserver(this@WalletActivity, NotificationCenter.WALLET_AD_CHANGED)
        }
    }

    fun getActionBarColor(): Int {
         return this.actionBarColor
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    /**
     * Keeps the Web3View in step with isWeb3Enabled: it creates the view when the flag is on and
     * none exists, removes it when the flag is off and one exists, and returns early in the other
     * two cases, so calling it repeatedly is harmless.
     */
    fun updateWalletVisibility() {
        val userConfig = this.getUserConfig()
        val web3Enabled = userConfig.isWeb3Enabled

        if (web3Enabled) {
            if (this.web3View != null) {
                return
            }
            // The view is added hidden and full size; updateActionBarTheme decides later whether
            // to show it.
            val web = Web3View(this)
            web.visibility = View.GONE
            this.web3View = web
            frameLayout.addView(web, LayoutHelper.createFrame(-1, -1, Gravity.TOP))
            // The subtitle is cleared while web3 is available and set back to the wallet title
            // once the view is removed.
            this.actionBar.setSubtitle("")
        } else {
            if (this.web3View == null) {
                return
            }
            // Ending the animator first lets any header animation settle before the bar colour is
            // reset below.
            val animator = this.headerAnimator
            if (animator != null) {
                animator.end()
            }
            actionBar.setSubtitle(LocaleController.getString("Wallet", R.string.Wallet))
            walletBinding.getRoot().visibility = View.VISIBLE
            val web = this.web3View
            if (web != null) {
                // This check must run before the visibility is set to GONE two lines down,
                // otherwise it could never be true and the bar would keep the web3 background.
                if (web.visibility == View.VISIBLE) {
                    this.actionBar.setBackgroundColor(this.actionBarColor)
                }
            }
            this.web3View?.visibility = View.GONE
            // Removal from the frame comes before destroy, and the field is cleared last so the
            // next enabled call builds a fresh view.
            this.web3View?.let { frameLayout.removeView(it); it.destroy() }
            this.web3View = null
        }
    }

    /**
     * Stops observers and polling while the screen is not in front; onResume restarts polling only
     * in wallet mode with isPotatoEnabled on.
     */
    override fun onPause() {
        super.onPause()
        this.unregisterNotifications()
        assetViewModel.poller.stop()
    }

    fun isWalletShown(): Boolean {
         return this.walletShown
    }

    fun destroyWeb3View() {
        this.web3View?.destroy()
    }

    override fun createView(context: Context): View {
        val actionBar = this.actionBar

        actionBar.setOccupyStatusBar(false)
        // Id -1 finishes the fragment, and id 1 is the settings item added just below.
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                } else if (id == 1) {
                    presentFragment(WalletSettingsFragment())
                }
            }
        })

        val actionBarMenu = actionBar.createMenu()
        // The id 1 here must match the branch in the click listener above.
        settingsMenuItem = actionBarMenu.addItem(1, R.drawable.icon_dropdown_menu_setting)?.apply {
            setItemIconColor(-1)
        }

        actionBar.setTitle(LocaleController.getString("Wallet", R.string.Wallet))
        actionBar.setTitleColor(-1)

        // The switcher reports tab changes back to this fragment and stays GONE;
        // updateActionBarTheme hides it again on every call.
        changeWalletTabView = PayTypeSwitcherView(context).apply {
            listener = this@WalletActivity
        }
        changeWalletTabView.visibility = View.GONE
        // The bottom margin is (bar height - 32) / 2; with a bar height of 56 that gives 12, which
        // centres a 32-high strip vertically in the bar.
        actionBar.addView(changeWalletTabView, LayoutHelper.createFrame(
            -1, -2f, Gravity.BOTTOM,
            0f, 0f, 0f, (ActionBar.getCurrentActionBarHeight() - 32) / 2f
        ))

        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.activity_wallet_main, null)
        // bind returns null if the layout has no data-binding root, and the !! turns that into an
        // immediate crash.
        walletBinding = DataBindingUtil.bind(view)!!

        (walletBinding.header.topLayout.layoutParams as FrameLayout.LayoutParams).apply {
            // The header grows by the bar's topOffset so it still reaches the same point below the
            // status bar area whatever that offset is.
            height = dp(227f) + actionBar.topOffset
        }
        walletBinding.header.topLayout.setPadding(0, dp(72f) + actionBar.topOffset, 0, 0)

        walletBinding.focus.list.layoutManager = LinearLayoutManager(context)
       (walletBinding.header.content.layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(0, dp(77f) + actionBar.topOffset, 0, 0)
        }

        this.frameLayout = FrameLayout(context)
        this.fragmentView = frameLayout
        // The content gets a top margin of -72 while the header is padded by dp(72) plus
        // topOffset, so the header runs up behind the bar and its content starts just below it.
        frameLayout.addView(view, LayoutHelper.createFrame(-1, -1f, Gravity.TOP, 0f, -72f, 0f, 0f))
        // The bar is added after the content, so it is drawn on top of the scrolling layout.
        frameLayout.addView(actionBar, LayoutHelper.createFrame(-1, -2))

        // profile has to exist before WalletMainViewModel and CoinAdapter, which both take it.
        profile = WalletResources(context)

        // The poller starts as soon as the view is built, at the user's configured interval, and
        // stops at each pause.
        assetViewModel = AssetViewModel(this, false)
        assetViewModel.poller.start(getUserConfig().pollInterval)

        focusViewModel = WalletMainViewModel(this, profile)
        functionViewModel = FunctionViewModel(this)

        val adapter = CoinAdapter(context, profile)
        buyCoinViewModel = BuyCoinAssetViewModel(this, adapter)
        adBannerViewModel = AdsVisibilityViewModel()

        // The mode view model receives the other five view models, so its refresh is the single
        // entry point that reaches all of them.
        walletViewMode = WalletModeViewModel(
            this, assetViewModel, focusViewModel, buyCoinViewModel, adBannerViewModel, functionViewModel
        )

        walletBinding.profile = profile
        val root = walletBinding.root
        root.setClickable(true)
        walletBinding.walletModeViewModel = walletViewMode
        walletBinding.header.assetViewModel = assetViewModel
        // With no item animator or layout animation, list updates from the pollers apply instantly
        // without flicker.
        walletBinding.focus.list.setItemAnimator(null)
        walletBinding.focus.list.setLayoutAnimation(null)
        walletBinding.focus.focusViewModel = focusViewModel
        walletBinding.function.functionViewModel = functionViewModel

        // setupCoinList reads buyCoinViewModel.adapter and setupBanner reads adBannerViewModel, so
        // both calls must follow the view model creation above.
        this.setupCoinList()
        this.setupBanner()

        // Captured by the scroll listener and kept between events, so a scroll position that
        // matches neither branch reuses the last value.
        var progress = 0f

        walletBinding.scrollView.clipToPadding
        // Blends the action bar colour towards the accent as the content scrolls under it.
        walletBinding.scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                view: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Within the bar height the blend is linear: with a bar height of 168 and scrollY
                // 84, progress is 0.5.
                if (actionBar.getActionBarHeight().toFloat() >= scrollY) {
                    progress = scrollY.toFloat() / actionBar.getActionBarHeight()
                }

                // Past the bar height plus dp(1), progress is clamped to 1; between the bar height
                // and that extra pixel neither branch runs and progress keeps its last value.
                if (scrollY.toFloat() > actionBar.getActionBarHeight() + dp(1f)) {
                    progress = 1.0f
                }

                val evaluator = ColorEvaluator.getInstance()
                // The blend target is the default bar colour in a dark theme and a fixed colour
                // otherwise; the start is always the wallet header colour.
                val endColor = if (Theme.isCurrentThemeDark()) {
                    Theme.getColor("actionBarDefault")
                } else {
                    Color.parseColor("#FF5C85FF")
                }

                // The blended colour is stored as well as applied, so updateActionBarTheme and
                // updateWalletVisibility can restore it later.
                actionBarColor = evaluator.evaluate(
                    progress,
                    Theme.getColor(Theme.key_walletHeaderBackground),
                    endColor
                ) as Int
                actionBar.setBackgroundColor(actionBarColor)
            }
        })

       // The Web3View has to exist before updateActionBarTheme runs, or its visibility changes
       // there would reach a null view; the theme call then asks updateWalletVisibility again,
       // which returns early.
       this.updateWalletVisibility()
        this.updateActionBarTheme(true)
        return this.fragmentView!!
    }

    fun stopBannerLoop() {
        walletBinding.adBanner.banner.stop()
    }

    /**
     * Pauses wallet work only when not in wallet mode; in wallet mode it does nothing.
     */
    fun onHiddenChanged() {
        if (!this.walletMode) {
            WalletUtils.pause()
        }
    }

    fun startBannerLoop() {
        walletBinding.adBanner.banner.start()
    }

    /**
     * Colours the bar for wallet mode (white title, blended colour, no shadow) or for the default
     * theme, starts or stops wallet work when the mode flips, and then chooses which content is
     * visible.
     */
    fun updateActionBarTheme(isWalletMode: Boolean) {
        val accentColor = -1
        val actionBar = this.actionBar
        actionBar.removeActionMode()
        actionBar.setActionModeColor(accentColor)

        if (actionBar.getTitleTextView() != null) {
            val whiteColor = Color.parseColor("#FFFFFF")
            val defaultTitleColor = Theme.getColor("actionBarDefaultTitle")
            actionBar.getTitleTextView().setTextColor(if (isWalletMode) whiteColor else defaultTitleColor)
        }

        actionBar.setBackgroundColor(
            if (isWalletMode) actionBarColor else Theme.getColor("actionBarDefault")
        )
        actionBar.setCastShadows(!isWalletMode)

        val userConfig = this.getUserConfig()
        val potatoEnabled = userConfig.isPotatoEnabled
        val web3Enabled = userConfig.isWeb3Enabled

        // Each call hides the switcher and re-syncs the Web3View first, so the branches below can
        // rely on its existence matching isWeb3Enabled.
        changeWalletTabView.visibility = View.GONE
        this.updateWalletVisibility()

        // Only a change of mode starts or stops work, so repeated calls with the same value do not
        // refresh twice or restart the banner.
        if (isWalletMode != this.walletMode) {
            this.walletMode = isWalletMode
            // Leaving wallet mode, or entering it with isPotatoEnabled off, pauses the wallet,
            // stops the banner and clears the frame background.
            if (!isWalletMode || !potatoEnabled) {
                WalletUtils.pause()
                this.stopBannerLoop()
                frameLayout.setBackgroundResource(0)
            } else {
                walletViewMode.refresh()
                userConfig.markWalletSeen()
                this.startBannerLoop()
            }
        }

        // Three cases: with both flags on, the switcher's web3 state picks the content; with only
        // isPotatoEnabled, the wallet layout and tab 0; with only isWeb3Enabled, the Web3View and
        // tab 1. With neither flag on, nothing below changes.
        if (isWalletMode) {
            if (potatoEnabled && web3Enabled) {
                // Showing the Web3View swaps the bar background for the web3 one, while showing
                // the wallet layout puts back the stored blended colour.
                if (changeWalletTabView.isWeb3Checked()) {
                    walletBinding.getRoot().visibility = View.GONE
                    web3View?.visibility = View.VISIBLE
                    this.applyActionBarBackground()
                    this.walletShown = true
                } else {
                    actionBar.setBackgroundColor(this.actionBarColor)
                    walletBinding.getRoot().visibility = View.VISIBLE
                    web3View?.visibility = View.GONE
                    this.walletShown = false
                }
            } else if (potatoEnabled) {
                actionBar.setBackgroundColor(this.actionBarColor)
                walletBinding.getRoot().visibility = View.VISIBLE
                web3View?.visibility = View.GONE
                changeWalletTabView.selectType(0)
                this.walletShown = false
            } else if (web3Enabled) {
                this.applyActionBarBackground()
                web3View?.visibility = View.VISIBLE
                walletBinding.getRoot().visibility = View.GONE
                changeWalletTabView.selectType(1)
                this.walletShown = true
            }
        }
    }

    /**
     * Each case reads its payload from args[0] and pushes it into the matching view model or
     * manager.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.WALLET_INFO_UPDATED -> {
                // The catch covers both a payload of the wrong type and an empty args array, so a
                // bad notification is logged and ignored.
                try {
                    val info = args[0] as WalletMainInfo
                    walletViewMode.updateWalletInfo(info)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            NotificationCenter.WALLET_ASSETS_UPDATED -> {
                try {
                    // The assets are stored in WalletManager before binding, so other readers of
                    // the manager see the same data the header shows.
                    val assets = args[0] as WalletMainInfo.Assets
                    val manager = WalletManager.getInstance()
                    manager.setAssets(assets)
                    assetViewModel.bindAssets(assets, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            NotificationCenter.WALLET_INFO_SAVED -> {
                try {
                    val info = args[0] as WalletMainInfo
                    // The info is saved first and then shown, the same display path that
                    // WALLET_INFO_UPDATED uses.
                    WalletManager.saveWalletInfo(info)
                    walletViewMode.updateWalletInfo(info)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            NotificationCenter.CONNECTION_STATE_CHANGED -> {
                FileLog.log("WalletPush-didUpdatedConnectionState-${getConnectionsManager().connectionState}")
                // Every state change is logged, but a refresh happens only when the state equals 3
                // and the fragment is in wallet mode.
                if (getConnectionsManager().connectionState == 3 && walletMode) {
                    walletViewMode.refresh()
                }
            }

            NotificationCenter.WALLET_AD_CHANGED -> {
                // Anything that is not a non-empty String, including null, skips the ad request.
                val pageName = args[0]
                if (pageName is String && pageName.isNotEmpty()) {
                    val ads = ArrayList<AdDetailInfo>()

                    // The result arrives in a callback; a null config or an empty wallet list
                    // leaves the banner as it is.
                    DiscoveryManager.getInstance(currentAccount).requestAds(pageName) { adConfig: AdConfig? ->
                        if (adConfig == null || adConfig.wallet.isNullOrEmpty()) return@requestAds

                        val manager = DiscoveryManager.getInstance(currentAccount)
                        val filteredAds = manager.parseAds(adConfig.wallet)

                        for (ad in filteredAds) {
                            val adJson = Gson().toJson(ad)
                            val type = DiscoveryManager.Kind.WALLET_AD

                            // Only ads that are new or whose JSON differs from the saved copy are
                            // added, and each one is saved right away, so on a later notification
                            // an unchanged ad is left out of the list.
                            if (manager.isNewAd(type, ad.id) || manager.isAdChanged(adJson, type, ad.id)) {
                                ads.add(ad)
                                manager.saveAd(adJson, type, ad.id)
                            }
                        }

                        // Visibility and banner data both come from the same filtered list; an
                        // empty list is still passed to both.
                        adBannerViewModel.updateAdsVisibility(ads)
                        walletBinding.adBanner.banner.setData(ads)
                    }
                }
            }
        }
    }

    fun unregisterNotifications() {
        notificationCenter.apply {
            removeObserver(this@WalletActivity, NotificationCenter.WALLET_INFO_UPDATED)
            removeObserver(this@WalletActivity, NotificationCenter.WALLET_ASSETS_UPDATED)
            removeObserver(this@WalletActivity, NotificationCenter.WALLET_INFO_SAVED)
            removeObserver(this@WalletActivity, NotificationCenter.CONNECTION_STATE_CHANGED)
            removeObserver(this@WalletActivity, NotificationCenter.WALLET_AD_CHANGED)
        }
    }

    override
    /**
     * Registers observers first so no update is missed during the refresh that follows, then
     * notifies the Web3View, if one exists, with the current account as JSON.
     */
    fun onResume() {
        super.onResume()
        registerNotifications()
        if (this.walletMode) {
            walletViewMode.refresh()
        }
        // The poller stops while another screen covers the wallet and runs again when it is back.
        if (this.walletMode && getUserConfig().isPotatoEnabled) {
            assetViewModel.poller.start(getUserConfig().pollInterval)
        }
        web3View?.postEvent("appActived", JsonUtils.toJson(this.currentAccount))
    }

    fun setWalletShown(shown: Boolean) {
        this.walletShown = shown
    }

    /**
     * Selects index 0, the wallet-layout tab, only when isPotatoEnabled is on; the false argument
     * is passed through to selectType unchanged.
     */
    fun selectWalletTab() {
        val userConfig = this.getUserConfig()
        if (userConfig.isPotatoEnabled) {
            changeWalletTabView.selectType(0, false)
        }
    }

    /**
     * Selects index 1, the Web3View tab, only when isWeb3Enabled is on.
     */
    fun selectAssetTab() {
        val userConfig = this.getUserConfig()
        if (userConfig.isWeb3Enabled) {
            changeWalletTabView.selectType(1, false)
        }
    }

    override fun onWeb3Selected() {
    }

    /**
     * The banner's visibility view model is set before the binder and listener, so visibility
     * follows the ads delivered by WALLET_AD_CHANGED.
     */
    private fun setupBanner() {
        walletBinding.adBanner.setAdViewModel(adBannerViewModel)

        val banner = walletBinding.adBanner.banner
        banner.setIndicator(BannerIndicator(banner.context))
        banner.setBannerRound(dpf2(10f))
        banner.setAdBinder(BannerAdapter())
        // The cast assumes every banner item is an AdDetailInfo, which holds for data set from
        // WALLET_AD_CHANGED.
        banner.setOnBannerListener { item, _ ->
            val ad = item as AdDetailInfo
            BrowserUtils.openUrl(banner.context, ad.href)
        }
    }

    private fun setupCoinList() {
        val coinList = walletBinding.coinList.list

        val linearLayoutManager = LinearLayoutManager(coinList.context)
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        coinList.layoutManager = (linearLayoutManager)

        coinList.adapter = (buyCoinViewModel.adapter)

        // The spacing decoration leaves the first item flush with the start edge, as
        // SpaceItemDecoration below shows.
        coinList.addItemDecoration(SpaceItemDecoration(dp(18f)))
        // The clicked position is turned into a coin name by buyCoinViewModel and passed as
        // "coinType" to the detail fragment.
        coinList.setOnItemClickListener(object : RecyclerListView.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val fragment = CoinDetailFragment()

                val bundle = Bundle()
                bundle.putString("coinType", buyCoinViewModel.getItemName(position))
                fragment.setArguments(bundle)

                presentFragment(fragment)
            }
        })
    }

    /**
     * A dark theme gets a solid colour, and a light theme gets a drawable resource instead.
     */
    private fun applyActionBarBackground() {
        if (Theme.isCurrentThemeDark()) {
            actionBar.setBackgroundColor(-14935010)
        } else {
            actionBar.setBackgroundResource(R.drawable.bg_web3_actionbar_bg)
        }
    }

    /**
     * Colours and strings are looked up on each call, so they follow theme and locale changes;
     * background and dividerColor are read once at construction and keep the theme that was active
     * then.
     */
    open class WalletResources(context: Context) {
        private var context: Context

        /**
         * The corner radius is 0, so this is a plain rectangle in the theme colour.
         */
        val background: Drawable = Theme.createRoundRectDrawable(
            0, Theme.getColor("key_dayffffff_night1C1C1E")
        )

        private val dividerColor: Int = Theme.getColor("key_global_divider")

        init {
            this.context = context
        }

        fun getContext(): Context {
            return this.context
        }

        fun getWalletTitle(): String {
            return LocaleController.getString("Wallet", R.string.Wallet)
        }

        fun getAssetDividerColor(): Int {
            return Theme.getColor("key_walletAssetDivider")
        }

        fun getAssetTextColor(): Int {
            return Theme.getColor("key_walletAssetText")
        }

        fun getReceivedMoneyText(): String {
            return LocaleController.getString("ReceivedMoney", R.string.ReceivedMoney)
        }

        fun getAssetBgColor(): Int {
            return Theme.getColor("key_walletBg")
        }

        /**
         * Each corner drawable is a mutable copy tinted with SRC_IN, which replaces its colour
         * with the theme colour while keeping its shape and alpha; mutating keeps the tint from
         * reaching other users of the same resource.
         */
        fun getTopCornerBg(): Drawable {
            val drawable = DrawableUtils.getMutableDrawable(
                context, R.drawable.corner_top_left_right_14, "context.resources.getDra…p_left_right_14).mutate()")
            drawable.colorFilter = PorterDuffColorFilter(
                Theme.getColor("key_dayffffff_night1C1C1E"), PorterDuff.Mode.SRC_IN
            )
            return drawable
        }

        fun getFocusItemBgColor(): Int {
            return Theme.getColor("key_walletFocusItemBg")
        }

        fun getFocusItemNameColor(): Int {
            return Theme.getColor("key_walletFocusItemName")
        }

        fun getFocusItemValueColor(): Int {
            return Theme.getColor("key_walletFocusItemValue")
        }

        fun getFocusAddIconBg(): Int {
            return Theme.getColor("key_walletFocusAddIconBg")
        }

        fun getAddIcon(): Drawable {
            val drawable = DrawableUtils.getMutableDrawable(
                context,
                R.drawable.ic_add,
                "context.resources.getDra…drawable.ic_add).mutate()"
            )
            drawable.colorFilter = PorterDuffColorFilter(
                Theme.getColor(Theme.KEY_ACCENT_COLOR), PorterDuff.Mode.SRC_IN
            )
            return drawable
        }

        fun getFocusTipColor(): Int {
            return Theme.getColor("key_walletFocusTip")
        }

        fun getFollowTipText(): String {
            return LocaleController.getString("followTip", R.string.wallet_follow_tip)
        }

        /**
         * Returns a resource id, not a drawable, chosen by the theme at the moment of the call.
         */
        fun getFunctionBtnBg(): Int {
            return if (Theme.isCurrentThemeDark()) {
                R.drawable.wallet_function_btn_bg_dark
            } else {
                R.drawable.wallet_function_btn_bg_normal
            }
        }

        fun getDepositText(): String {
            return LocaleController.getString("deposit", R.string.wallet_deposit)
        }

        fun getWithdrawText(): String {
            return LocaleController.getString("withdraw", R.string.wallet_withdraw)
        }

        fun getAssetConversionText(): String {
            return LocaleController.getString(
                "assetConversion", R.string.wallet_asset_conversion
            )
        }

        /**
         * A new drawable is built on every call, so callers never share state; its radius matches
         * the banner's dpf2(10f).
         */
        fun getBuyCoinAssetBg(): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.setColor(Theme.getColor("key_buyCoinAssetBgColor"))
            drawable.cornerRadius = dpf2(10f)
            return drawable
        }

        fun getDividerColor(): Int {
            return this.dividerColor
        }

        fun setContext(context: Context) {
            this.context = context
        }

        fun getAccentColor(): Int {
            return Theme.getColor(Theme.KEY_ACCENT_COLOR)
        }

        fun getCornerBg(): Drawable {
            val drawable = DrawableUtils.getMutableDrawable(
                context, R.drawable.wallet_corner_bg, "context.resources.getDra…allet_corner_bg).mutate()")
            drawable.colorFilter = PorterDuffColorFilter(
                Theme.getColor("key_dayffffff_night1C1C1E"), PorterDuff.Mode.SRC_IN
            )
            return drawable
        }

        fun getBottomCornerBg(): Drawable {
            val drawable = DrawableUtils.getMutableDrawable(
                context, R.drawable.corner_bottom_left_right_14, "context.resources.getDra…m_left_right_14).mutate()")
            drawable.colorFilter = PorterDuffColorFilter(
                Theme.getColor("key_dayffffff_night1C1C1E"), PorterDuff.Mode.SRC_IN
            )
            return drawable
        }

        fun getCoinIcon(): Drawable {
            val drawable = DrawableUtils.getMutableDrawable(
                context, R.drawable.btn_dw_home_assets_coin, "context.resources.getDra…ome_assets_coin).mutate()")
            // MULTIPLY keeps the icon's own shading and multiplies it by the fixed colour, unlike
            // the SRC_IN tints above.
            drawable.colorFilter = PorterDuffColorFilter(-17820, PorterDuff.Mode.MULTIPLY)
            return drawable
        }

        fun getScanIcon(): Drawable {
            val drawable = DrawableUtils.getMutableDrawable(
                context, R.drawable.icon_a_scan, "context.resources.getDra…ble.icon_a_scan).mutate()")
            drawable.colorFilter = PorterDuffColorFilter(
                Theme.getColor("key_global_light_color"), PorterDuff.Mode.MULTIPLY
            )
            return drawable
        }

        fun getScanText(): String {
            return LocaleController.getString("Scan", R.string.Scan)
        }

        fun getRechargeIcon(): Drawable {
            val drawable = DrawableUtils.getMutableDrawable(
                context, R.drawable.btn_dw_home_assets_recharge, "context.resources.getDra…assets_recharge).mutate()")
            drawable.colorFilter = PorterDuffColorFilter(-8137095, PorterDuff.Mode.MULTIPLY)
            return drawable
        }

        fun getGeneralTextColor(): Int {
            return Theme.getColor("key_global_general_text_color")
        }

        fun getTotalAssetsText(): String {
            return LocaleController.getString("totalAssets", R.string.wallet_total_asset)
        }
    }

    /**
     * Adds mSpace to the left of every item except the first, so items are separated without a
     * leading gap.
     */
    class SpaceItemDecoration(private val mSpace: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // With a space of 18 dp, item 0 gets no offset and items 1, 2 and onward each get 18
            // dp on the left.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = this.mSpace
            }
        }
    }

    /**
     * Passes null to the AdBinder constructor and supplies only image binding.
     */
    class BannerAdapter : AdBinder<AdDetailInfo>(null) {
        override fun bindAdImage(holder: AdBinder.AdHolder?, data: AdDetailInfo?, position: Int, total: Int) {
            // Skips binding when there is no holder. A null data
            // item still reaches setImage as a null image.
            if (holder == null) return

            holder.getBinding().adImage.setImage(data?.image, null, null)
        }
    }
}
