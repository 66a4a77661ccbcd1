/*
 * Builds the main-tab wallet screen as a frame that holds an inflated data-bound wallet layout
 * and, when the config enables it, a lazily created Web3View, with a type switcher placed in the
 * host's ActionBar to choose between them. The constructor wires the view models together, sets up
 * the coin strip and the banner, and installs a scroll listener that blends the ActionBar color.
 * onWalletModeChanged reacts to entering or leaving the tab and decides which of the two views is
 * visible. onWeb3Selected and onWalletSelected play a welcome overlay that shows and then hides,
 * swapping the views once the show half ends, and transitionAnimator keeps the running switch so
 * that a later switch can finish it first. Notification handlers feed loaded wallet info, assets
 * and ads into the view models; registerNotifications and unregisterNotifications add and remove
 * the same five ids.
 */
package org.normebex.ui.main

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Rect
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
import app.generated.res.main.R
import appinfo.AppInfoUtils
import com.google.gson.Gson
import io.tatotalk.app.databinding.ActivityWalletMainBinding
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.FileLog
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.ad.AdDetailInfo
import org.normebex.messenger.ad.DiscoveryManager
import org.normebex.messenger.browser.BrowserUtils
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.banner.Banner
import org.normebex.ui.banner.indicator.BannerIndicator
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.common.RecyclerListView
import org.normebex.ui.moment.view.likeView.ColorUtil
import org.normebex.ui.ptactivities.MainActivity_V2
import org.normebex.ui.wallet.CoinDetailFragment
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
import org.normebex.ui.wallet.viewModel.WalletModeViewModel
import org.normebex.ui.wallet.viewModel.WalletMainViewModel
import org.normebex.ui.walletactivities.WalletActivity
import org.normebex.ui.web3.Web3View

/**
 * 数字钱包视图
 *
 * 职责：
 *  - 渲染钱包首页（资产卡 / 快捷操作 / 币种 / Web3 视图切换）
 *  - 监听钱包相关的通知
 *  - ActionBar 背景跟随钱包模式切换
 */
class DigitalWalletView(
    mainActivity: MainActivity_V2
) : BaseDiscoveryFragment(mainActivity), NotificationCenter.NotificationCenterDelegate, PayTypeSwitcherView.PayTypeListener {

    /** 是否显示的是数字钱包 */
    private var walletShown = false

    /** 钱包模式下 ActionBar 当前的背景色（随滚动插值） */
    private var actionBarColor = Theme.getColor(Theme.key_walletHeaderBackground)

    /**
     * Shared resources object created in init and handed to WalletMainViewModel, CoinAdapter and
     * the binding's profile variable.
     */
    private lateinit var walletState: WalletActivity.WalletResources
    /**
     * Bound to contentView; its root is the view that gets hidden whenever the Web3 view takes
     * over.
     */
    private lateinit var binding: ActivityWalletMainBinding

    /**
     * Inflated wallet layout, added to this frame with a -72 top offset so the header extends up
     * behind the ActionBar.
     */
    protected lateinit var contentView: View

    /** 钱包主视图 ViewModel */
    private lateinit var viewModel: WalletMainViewModel

    /**
     * Built from all the other view models; refresh() and updateWalletInfo() on it are the entry
     * points for reloading the wallet screen.
     */
    private lateinit var walletController: WalletModeViewModel

    /**
     * Receives pushed asset updates; its display mode is seeded from the wallet config in init.
     */
    private lateinit var assetsController: AssetViewModel

    /**
     * Receives the filtered ad list built in the walletAdsLoaded handler, next to the banner data.
     */
    private lateinit var adsDataSource: AdsVisibilityViewModel

    /** 钱包类型选择器（添加在 ActionBar 中）*/
    private lateinit var walletPanel: PayTypeSwitcherView

    /**
     * Backs the quick-actions section of the binding.
     */
    private lateinit var quickViewModel: FunctionViewModel

    /**
     * Owns the CoinAdapter that setupCoinList attaches to the horizontal coin list, and maps
     * positions to coin names.
     */
    private lateinit var coinController: BuyCoinAssetViewModel

    /**
     * Tracks which view the last switch chose; it is set at the start of a switch, before the
     * animation has swapped the views.
     */
    var isWeb3Active = false

    /**
     * Non-null only while the config enables Web3; updateWeb3Visibility creates and destroys it,
     * and both switch callbacks return early while it is null.
     */
    private var web3View: Web3View?=null

    /**
     * Returns the last scroll-blended wallet color, which is not necessarily what the ActionBar
     * shows while the Web3 view is active.
     */
    val currentBackgroundColor: Int
        get() = actionBarColor

    /**
     * The order matters: the binding must exist before the view models are bound, and every view
     * model must exist before setupCoinList, setupBanner and the first updateWeb3Visibility.
     */
    init {
        // The switcher starts GONE and is added to the host's ActionBar rather than to this frame;
        // with bottom gravity and a bottom margin of (default height - 32) / 2, a bar height of 56
        // gives a margin of 12, which centers a 32-tall switcher.
        walletPanel = PayTypeSwitcherView(context).also {
            it.listener = this
            it.visibility = GONE
        }
        // 将 PayTypeSwitcherView 添加到 ActionBar 中
        mainActivity.getActionBarView().addView(
            walletPanel,
            LayoutHelper.createFrame(
                // 按 ActionBar 居中
                -1, -2f,
                Gravity.BOTTOM,
                0f,
                0f,
                0f,
                ((ActionBar.getDefaultHeight() - 32)/2f)
            )
        )


        val s = LayoutInflater.from(context)
        // Inflated without a parent, so its layout params come from the addView call further down.
        contentView =  s.inflate(R.layout.activity_wallet_main,null);

        // The !! throws if the inflated layout is not a data-binding layout.
        binding = DataBindingUtil.bind<ActivityWalletMainBinding>(contentView)!!

        (binding.assetHeader.topLayout.layoutParams as FrameLayout.LayoutParams).apply {
            // Header height follows the status bar inset: inset plus 227dp.
            height = mainActivity.getActionBarView().getStatusBarHeight() + AndroidUtilities.dp(227f)
        }

        // The 72dp added to the status bar inset balances the -72 top offset applied when
        // contentView is added, so the header content starts below the bar.
        binding.assetHeader.topLayout.setPadding(0, mainActivity.getActionBarView().getStatusBarHeight() + AndroidUtilities.dp(72f), 0, 0)

        val layoutManager = LinearLayoutManager(context)

        binding.mainSection.list.layoutManager= layoutManager

        (binding.assetHeader.content.layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(0, mainActivity.getActionBarView().getStatusBarHeight() + AndroidUtilities.dp(77f), 0, 0)
        }

        // Full size, pulled up by 72 so the header background sits under the ActionBar that the
        // scroll listener tints.
        addView(contentView, LayoutHelper.createFrame(-1,-1f,Gravity.TOP,0f,-72f,0f,0f))

        walletState = WalletActivity.WalletResources(context)
        assetsController = AssetViewModel(mainActivity,false).also {
            // Applies the persisted asset display mode before anything is bound to it.
            it.getAssetDisplayMode().set(mainActivity.getWalletConfig().assetDisplayMode)
        }
        viewModel = WalletMainViewModel(mainActivity, walletState)

        quickViewModel = FunctionViewModel(mainActivity)


        val adapter = CoinAdapter(context, walletState)
        coinController = BuyCoinAssetViewModel(mainActivity, adapter)

        adsDataSource = AdsVisibilityViewModel()

        // Created last because it coordinates every other view model.
        walletController = WalletModeViewModel(mainActivity, assetsController, viewModel, coinController, adsDataSource,quickViewModel)

        binding.setProfile(walletState)


        binding.root.isClickable = true
        binding.setWalletModeViewModel(walletController)
        binding.assetHeader.setAssetViewModel(assetsController)
        // Clearing the item and layout animations keeps list updates from animating on refresh.
        binding.mainSection.list.itemAnimator = null
        binding.mainSection.list.layoutAnimation = null
        binding.mainSection.setFocusViewModel(viewModel)
        binding.quickActions.setFunctionViewModel(quickViewModel)

        setupCoinList()
        setupBanner()

        // Captured by the listener, so it keeps its value between scroll events; an offset between
        // the bar height and the bar height plus 1dp changes neither branch, and the previous
        // fraction is reused.
        var fraction = 0f
        binding.scrollView.clipToPadding

        binding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val distance = mainActivity.getActionBarView().getBarHeight()
            val offset = scrollY.toFloat()
            // Example: with a bar height of 168px, a scrollY of 84 gives fraction 0.5, so the
            // color is halfway between the two colors; any scrollY beyond 168px plus 1dp clamps it
            // to 1.
            if (distance >= offset) {
                fraction = offset / mainActivity.getActionBarView().getBarHeight().toFloat()
            }

            if (offset > mainActivity.getActionBarView().getBarHeight() + AndroidUtilities.dp(1f)) {
                fraction = 1f
            }

            // 颜色插值过渡
            val color = ColorUtil.getArgbEvaluator().evaluate(
                fraction,
                Theme.getColor(Theme.key_walletHeaderBackground),
                if (Theme.isDarkTheme()) Theme.getColor("actionBarDefault") else Color.parseColor("#FF5C85FF")
            ) as Int

            // Stored so that mode changes and switching back from Web3 restore the same scrolled
            // color.
            actionBarColor = color
            mainActivity.getActionBarView().setBackgroundColor(color)
        })

        // Creates the Web3View right away if the config already enables it.
        updateWeb3Visibility()
    }
    private fun setupBanner() {
        binding.bannerSection.setAdViewModel(adsDataSource)
        val bannerView = binding.bannerSection.banner

        bannerView.setIndicator(BannerIndicator(bannerView.context))
        bannerView.setBannerRound(AndroidUtilities.dpf(10f))
        bannerView.setAdBinder(BannerAdBinder())

        // Clicks on pages are forwarded with the clicked item.
        bannerView.setOnBannerListener { item, position ->
            onBannerClick(bannerView, item, position)
        }
    }

    /**
     * The item is cast to AdDetailInfo, so this throws ClassCastException if the banner holds
     * anything else; the ad's href is opened in the browser.
     */
    private fun onBannerClick(bannerView: Banner, item: Any?, index: Int) {
        val ad = item as AdDetailInfo
        BrowserUtils.openUrl(bannerView.context, ad.href)
    }

    /**
     * Loads each ad's image into its page; a null holder, binding or ad leads to no load or a null
     * image.
     */
    class BannerAdBinder : AdBinder<AdDetailInfo>(null) {
        override fun bindAdImage(
            holder: AdHolder?,
            ad: AdDetailInfo?,
            page: Int,
            position: Int
        ) {
            holder?.getBinding()?.adImage?.setImage(ad?.image, null, null)
        }
    }

    /**
     * The coin list scrolls sideways, and each item opens a detail screen for its coin.
     */
    private fun setupCoinList() {
        binding.coinSection.list.let { coinList ->
            val lm = LinearLayoutManager(coinList.context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            coinList.layoutManager = lm
            coinList.adapter = coinController.adapter
            // Adds 18dp before every item except the first (see SpaceItemDecoration).
            coinList.addItemDecoration(SpaceItemDecoration(AndroidUtilities.dp(18f)))
            coinList.setOnItemClickListener(object : RecyclerListView.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    val detail = CoinDetailFragment()
                    val bundle = Bundle()
                    // The coin's name for the tapped position is passed to the detail screen under
                    // the "coinType" key.
                    bundle.putString("coinType", coinController.getItemName(position))
                    detail.setArguments(bundle)

                    mainActivity.presentFragment(detail)
                }
            })
        }
    }

    /**
     * 应用 ActionBar 背景：深色模式用纯色，浅色模式用 drawable
     */
    private fun applyActionBarBackground() {
        // Called whenever the Web3 view becomes the visible one, replacing the wallet's blended
        // color.
        if (Theme.isDarkTheme()) {
            mainActivity.getActionBarView().setBackgroundColor(0xFF1C1C1E.toInt())
        } else {
            mainActivity.getActionBarView().setBackgroundResource(R.drawable.bg_web3_actionbar_bg)
        }
    }

    /**
     *  App 被激活时调用，刷新钱包显示
     */
    override fun onAppActived() {
        // The wallet refreshes only while it is displayed, but an existing Web3View gets the
        // "appActived" event with app info whatever the mode.
        if (walletShown) walletController.refresh()
        web3View?.postEvent("appActived", AppInfoUtils.getAppInfo(context))
    }

    /**
     * 钱包模式切换回调
     * @param enabled true 表示切换到钱包模式，false 表示离开钱包模式
     */
    override fun onWalletModeChanged(enabled: Boolean) {
        walletMode = enabled
        val actionBar = mainActivity.getActionBarView()
        // 返回按钮只在非钱包模式显示
        if (actionBar.backButton != null) {
            // The back button and the title color are updated only when the ActionBar actually has
            // them.
            actionBar.backButton.visibility = if (!enabled) VISIBLE else GONE
        }
        if (actionBar.getTitleTextView() != null) {
            actionBar.getTitleTextView().setTextColor(if (enabled) Color.parseColor("#FFFFFF") else Theme.getColor(
                "actionBarDefaultTitle"))
        }
        // Entering restores the blended wallet color; the branches below may then replace it with
        // the Web3 background.
        actionBar.setBackgroundColor(if (enabled) actionBarColor else Theme.getColor("actionBarDefault"))
        actionBar.setShadowVisible(!enabled)
        val walletEnabled = mainActivity.getWalletConfig().isWalletEnabled()
        val web3Enabled = mainActivity.getWalletConfig().isWeb3Enabled()
        // 显示/隐藏类型选择器
        walletPanel.setVisibility(if (enabled) {
            View.VISIBLE
        } else {
            View.GONE
        })
        // Rechecks the Web3 config on every mode change, creating or destroying the Web3View as
        // needed.
        updateWeb3Visibility()
        // 内部视图切换
        if (enabled != walletShown) {
            walletShown = enabled
            // Entering while the wallet is disabled also takes the else branch: for enabled=true
            // and walletEnabled=false, resources are released and the banner is stopped.
            if (enabled && walletEnabled) {
                walletController.refresh()
                mainActivity.getWalletConfig().onWalletShown()
                startBannerScroll()
            } else {
                WalletUtils.release()
                stopBannerScroll()
                setBackgroundResource(0)
            }
        }
        // Picks the visible view; when neither feature is enabled, the visibilities are left as
        // they were.
        if (enabled) {
            if (walletEnabled && web3Enabled) {
                // 两者都启用时，由 walletPanel 的选中项决定显示哪一个
                if (walletPanel.isWeb3Checked()) {
                    binding.root.visibility = View.GONE
                    web3View?.visibility = View.VISIBLE
                    applyActionBarBackground()
                    isWeb3Active = true
                } else {
                    actionBar.setBackgroundColor(actionBarColor)
                    binding.root.visibility = View.VISIBLE
                    web3View?.visibility = View.GONE
                    isWeb3Active = false
                }
            } else if (walletEnabled) {
                // 仅钱包启用
                actionBar.setBackgroundColor(actionBarColor)
                binding.root.visibility = View.VISIBLE
                web3View?.visibility = View.GONE
                // Forces the switcher to index 0, the same index showWalletPanel uses for the
                // wallet.
                walletPanel.selectType(0)
                isWeb3Active = false
            } else if (web3Enabled) {
                // 仅 Web3 启用
                applyActionBarBackground()
                web3View?.visibility = View.VISIBLE
                binding.root.visibility = View.GONE
                // Forces the switcher to index 1, the index showWeb3Panel uses for Web3.
                walletPanel.selectType(1)
                isWeb3Active = true
            }
            // Called after all colors are set, so the host sees the final state.
            mainActivity.updateActionBarAppearance()
        }
    }

    /**
     * Must stay in step with unregisterNotifications, which removes exactly these five ids.
     */
    override fun registerNotifications() {
        mainActivity.getNotificationCenter().addObserver(this,NotificationCenter.walletMainInfoLoaded)
        mainActivity.getNotificationCenter().addObserver(this,NotificationCenter.walletAssetsUpdated)
        mainActivity.getNotificationCenter().addObserver(this,NotificationCenter.walletMainInfoUpdated)
        mainActivity.getNotificationCenter().addObserver(this,NotificationCenter.didUpdatedConnectionState)
        mainActivity.getNotificationCenter().addObserver(this,NotificationCenter.walletAdsLoaded)
    }

    /**
     * Switcher callback; without a Web3View nothing happens, not even the flag change.
     */
    override fun onWeb3Selected() {
        if (web3View == null) {
            return
        }
        isWeb3Active = true
        // 结束上一次切换动画
        transitionAnimator?.end()
        applyActionBarBackground()
        mainActivity.updateActionBarAppearance()
        // Three evenly spaced keyframes: within the 600ms show phase the overlay fades in and
        // slides up 30dp over the first 300ms, then holds.
        val showAlpha = ObjectAnimator.ofFloat(mainActivity.welcome2Web3, "alpha", 0f, 1f, 1f)
        val showSlide = ObjectAnimator.ofFloat(mainActivity.welcome2Web3Content, "translationY", AndroidUtilities.dpf(30f), 0f, 0f)
        val showSet = AnimatorSet()
        showSet.playTogether(showAlpha, showSlide)
        showSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                mainActivity.welcome2Web3.visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animator) {
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // The views are swapped only once the overlay is fully shown, so the swap happens behind
        // it.
        showSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                web3View?.visibility =View.VISIBLE
                binding.root.visibility = View.GONE
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        showSet.duration = 600
        // The mirror keyframes hold for the first 200ms of the 400ms, then fade out and slide up
        // 30dp.
        val hideAlpha = ObjectAnimator.ofFloat(mainActivity.welcome2Web3, "alpha", 1f, 1f, 0f)
        val hideSlide = ObjectAnimator.ofFloat(mainActivity.welcome2Web3Content, "translationY", 0f, 0f, - AndroidUtilities.dpf(30f))
        val hideSet = AnimatorSet()
        hideSet.playTogether(hideAlpha, hideSlide)
        hideSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                mainActivity.welcome2Web3.visibility = View.GONE
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        hideSet.duration = 400
        val combined = AnimatorSet()
        // Show runs first, then hide, for 1000ms in total.
        combined.play(showSet).before(hideSet)
        combined.start()
        // Kept so the next switch or updateWeb3Visibility can end it.
        transitionAnimator = combined
    }
    private var transitionAnimator: AnimatorSet? = null

    /**
     * Creates the Web3View only once while Web3 is enabled and tears it down only once when it is
     * disabled; other calls return early.
     */
    fun updateWeb3Visibility() {
        if (mainActivity.getWalletConfig().isWeb3Enabled()) {
            if(web3View!=null) return
            web3View =Web3View(mainActivity).also {
                it.visibility = GONE
                // Added after contentView, so it draws on top of the wallet layout when visible.
                addView(
                    it,
                    LayoutHelper.createFrame(-1, -1, Gravity.TOP)
                )
            }
            if (mainActivity.isWalletTabSelected()) {
                // The title is cleared only while the wallet tab is selected.
                mainActivity.getActionBarView().setTitle("")
            }
        } else {
            if(web3View == null) return
            // Finishes any running switch first, so its end listeners run now rather than against
            // a destroyed view.
            transitionAnimator?.end()
            if (mainActivity.isWalletTabSelected()) {
                mainActivity.getActionBarView().setTitle(LocaleController.getString("Wallet", R.string.Wallet))
            }
            binding.root.visibility = View.VISIBLE
            // The wallet color is restored only if the Web3 view was the one on screen.
            if (web3View?.visibility == View.VISIBLE) {
                mainActivity.getActionBarView().setBackgroundColor(actionBarColor)
            }
            web3View?.visibility = View.GONE
            // Removed from the frame and destroyed before the reference is dropped.
            web3View?.let { removeView(it); it.destroy() }
            web3View = null
        }
    }

    /**
     * Mirror of onWeb3Selected, switching back to the wallet layout behind the wallet welcome
     * overlay.
     */
    override fun onWalletSelected() {
        if (web3View == null) {
            return
        }
        isWeb3Active = false
        // 结束上一次切换动画
        transitionAnimator?.end()
        // Holds a plain color during the overlay; the swap at the end of the show phase puts back
        // the blended actionBarColor.
        mainActivity.getActionBarView().setBackgroundColor(if (Theme.isDarkTheme()) {
            Theme.getColor("actionBarDefault")
        } else {
            0xFF5C85FF.toInt()
        })
        mainActivity.updateActionBarAppearance()
        val showSet = AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // 动画开始时显示欢迎视图
                    mainActivity.welcome2Wallet.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    binding.root.visibility = View.VISIBLE
                    web3View?.visibility = View.GONE
                    mainActivity.getActionBarView().setBackgroundColor(actionBarColor)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            playTogether(
                ObjectAnimator.ofFloat(mainActivity.welcome2Wallet, "alpha", 0f, 1f, 1f),
                ObjectAnimator.ofFloat(mainActivity.welcome2WalletContent, "translationY", AndroidUtilities.dpf(30f), 0f, 0f)
            )
            duration = 600
        }

        val hideSet = AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }
                override fun onAnimationEnd(animation: Animator) {
                    mainActivity.welcome2Wallet.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }
                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            playTogether(
                ObjectAnimator.ofFloat(mainActivity.welcome2Wallet, "alpha", 1f, 1f, 0f),
                ObjectAnimator.ofFloat(mainActivity.welcome2WalletContent, "translationY", 0f, 0f, - AndroidUtilities.dpf(30f))
            )
            duration = 400
        }

        // 先播放显示动画，再播放隐藏动画
        val combined = AnimatorSet().apply {
            play(showSet).before(hideSet)
        }
        combined.start()
        transitionAnimator = combined
    }

    override fun unregisterNotifications() {
        mainActivity.getNotificationCenter().removeObserver(this,NotificationCenter.walletMainInfoLoaded)
        mainActivity.getNotificationCenter().removeObserver(this,NotificationCenter.walletAssetsUpdated)
        mainActivity.getNotificationCenter().removeObserver(this,NotificationCenter.walletMainInfoUpdated)
        mainActivity.getNotificationCenter().removeObserver(this,NotificationCenter.didUpdatedConnectionState)
        mainActivity.getNotificationCenter().removeObserver(this,NotificationCenter.walletAdsLoaded)
    }

    /**
     * Each branch reads args[0]; in the first three, a wrong type or a missing argument is caught
     * and only printed.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {

        if (id == NotificationCenter.walletMainInfoLoaded) {
            try {
                walletController.updateWalletInfo(args[0] as WalletMainInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (id == NotificationCenter.walletAssetsUpdated) {
            try {
                val assets = args[0] as WalletMainInfo.Assets
                // The asset update is stored in the WalletManager singleton before it is bound to
                // the header.
                WalletManager.getInstance().setAssets(assets)
                assetsController.bindAssets(assets, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (id == NotificationCenter.walletMainInfoUpdated) {
            try {
                val transaction = args[0] as WalletMainInfo
                // The shared main info is updated before the view model, so both hold the same
                // data.
                WalletManager.updateMainInfo(transaction)
                walletController.updateWalletInfo(transaction)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (id == NotificationCenter.didUpdatedConnectionState) {
            FileLog.d("WalletPush-didUpdatedConnectionState-" + mainActivity.getConnectionsManager().getConnectionState())
            // Refreshes only while the wallet is shown and the connection state equals 3.
            if (mainActivity.getConnectionsManager().getConnectionState() == 3 && walletShown) {
                walletController.refresh()
            }
        } else if (id == NotificationCenter.walletAdsLoaded) {
            // A null or non-String argument returns at once; an empty string is ignored.
            val userId = args[0] as? String ?: return
            if(userId.isNotEmpty()){
                val liveList = ArrayList<AdDetailInfo>()
                mainActivity.getDiscoveryManager().requestAds(userId) {
                    if (it != null && !it.wallet.isNullOrEmpty()) {
                        val ads = mainActivity.getDiscoveryManager().parseAds(it.wallet)
                        for (ad in ads) {
                            val adjson = Gson().toJson(ad)
                            // Ads that are neither new nor different from their saved JSON are
                            // skipped; example: an ad whose JSON matches the saved copy is
                            // dropped, while a changed one is shown and saved again.
                            if (!mainActivity.getDiscoveryManager().isNewAd(DiscoveryManager.Kind.WALLET_AD, ad.id) && !mainActivity.getDiscoveryManager().isAdChanged(
                                    adjson,
                                    DiscoveryManager.Kind.WALLET_AD,
                                    ad.id
                                )
                            ) {
                                continue
                            }
                            liveList.add(ad)
                            // Saving each shown ad means an unchanged response on the next load
                            // produces an empty list, and that empty list is still passed to the
                            // view model and the banner.
                            mainActivity.getDiscoveryManager().saveAd(
                                adjson,
                                DiscoveryManager.Kind.WALLET_AD,
                                ad.id
                            )
                        }
                        // Reached only for a non-null response with a non-empty wallet field;
                        // otherwise the banner keeps its current data.
                        adsDataSource.updateAdsVisibility(liveList)
                        // 设置 Banner 数据
                        binding.bannerSection.banner.setData(liveList)
                    }
                }
            }
        }
    }


    /**
     * Called when leaving wallet mode or when the wallet is disabled.
     */
    fun stopBannerScroll() {
        binding.bannerSection.banner.stop()
    }

    /**
     * Called when the wallet mode is entered and the wallet is enabled.
     */
    fun startBannerScroll() {
        binding.bannerSection.banner.start()
    }

    /**
     * Does nothing while no Web3View exists.
     */
    fun reloadWeb3(){
        web3View?.reload()
    }

    /**
     * Selects switcher index 1 only when the config enables Web3.
     */
    fun showWeb3Panel() {
        if(mainActivity.getWalletConfig().isWeb3Enabled()){
            walletPanel.selectType(1, false)
        }
    }

    /**
     * Releases wallet resources only if the wallet is not currently displayed.
     */
    fun releaseWalletIfHidden() {
        if(!walletShown){
            WalletUtils.release()
        }
    }

    /**
     * Selects switcher index 0 only when the config enables the wallet.
     */
    fun showWalletPanel() {
        if (mainActivity.getWalletConfig().isWalletEnabled()) {
            walletPanel.selectType(0, false)
        }
    }

    /**
     * Puts spaceWidth to the left of every item whose adapter position is not 0; with 18dp, items
     * 1 to n get an 18dp gap and item 0 sits flush against the edge.
     */
    class SpaceItemDecoration(private val spaceWidth: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position != 0) { // No space for the first item
                outRect.left = spaceWidth
            }
        }
    }
}
