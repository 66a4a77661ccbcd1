/*
 * Top-level navigation helpers that act on an ActionBarLayout fragment stack or open a URL in the
 * browser. Most page openers look for an existing fragment of the target class and call
 * returnToFragment on it. If there is none, they call popToRoot and then presentFragment with a
 * new instance. Each BaseFragment overload only reads fragment.parentLayout and passes it to the
 * ActionBarLayout version. showWalletLinkBulletin links to openWalletTab through a clickable span.
 * The closing helpers post NotificationCenter.fragmentsClosed after closing fragments.
 */
package org.normebex.messenger

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import androidx.core.content.ContextCompat
import org.normebex.messenger.browser.BrowserUtils
import org.normebex.ui.ActionBar.ActionBarLayout
import org.normebex.ui.ActionBar.AlertDialog
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.VirtualCurrencyActivity
import org.normebex.ui.components.Bulletin
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.fans.FansFragment
import org.normebex.ui.miniProgram.activity.MiniProgramFragment
import org.normebex.ui.moment.ClientIdProvider
import org.normebex.ui.ptactivities.MainActivity_V2
import org.normebex.ui.wallet.CoinDetailFragment
import org.normebex.ui.wallet.RecordFragment
import org.normebex.ui.wallet.RedeemFragment
import org.normebex.ui.walletactivities.WalletActivity
import w260fk.n922gf.e19tb.df20c.R

/**
 * Reuses a RecordFragment already in the stack rather than stacking a duplicate; otherwise it
 * calls popToRoot before presenting a fresh one.
 */
fun openRecordPage(parentLayout: ActionBarLayout) {
    if (parentLayout.findFragment(RecordFragment::class.java) != null) {
        parentLayout.returnToFragment(RecordFragment::class.java)
    } else {
        parentLayout.popToRoot()
        parentLayout.presentFragment(RecordFragment())
    }
}

fun openRecordPage(fragment: BaseFragment) {
    val parentLayout = fragment.parentLayout
    openRecordPage(parentLayout)
}

fun showWalletLinkBulletin(fragment: BaseFragment, msg: String) {
    val walletTag = "@Wallet"
    val startIndex = msg.indexOf(walletTag)
    if (startIndex < 0) {
        // 没有特殊链接,显示普通通知
        AndroidUtilities.showToast(msg, fragment.context)
        return
    }

    // 创建可点击的文本
    val linkColor = Theme.getColor(Theme.walletLinkColorKey)
    val spannable = android.text.SpannableStringBuilder(msg)

    // 将 @Wallet 标记为可点击链接
    spannable.setSpan(
        object : android.text.style.ClickableSpan() {
            override fun onClick(widget: android.view.View) {
                openWalletTab(fragment)
            }

            // Replaces the default link drawing with the wallet link colour and no underline.
            override fun updateDrawState(ds: android.text.TextPaint) {
                ds.color = linkColor
                ds.isUnderlineText = false
            }
        },
        startIndex,
        startIndex + walletTag.length,
        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    // 创建自定义背景的 Bulletin
    val context = fragment.context
    val bulletin = Bulletin.MessageLayout(context, null)

    // 设置背景色
    bulletin.setLayoutBackground(ContextCompat.getColor(context, R.color.bulletinWalletBg))
    // Clears any minimum height so the layout's height comes from the text view and its margins.
    bulletin.setMinimumHeight(0)

    // 隐藏默认图标
    bulletin.iconView.setVisibility(android.view.View.GONE)

    // 配置补充文本
    bulletin.textView.setLayoutParams(LayoutHelper.createFrame(
        -1f,
        -2f,
        Gravity.CENTER,
        16f, 10f, 16f, 10f
    ))

    // 设置多行和居中
    bulletin.textView.setSingleLine(false)
    bulletin.textView.setGravity(Gravity.CENTER)
    bulletin.textView.setTextSize(1, 14f)

    // 设置文本
    bulletin.textView.setText(spannable)
    // The ClickableSpan only receives taps with LinkMovementMethod set; without it the @Wallet
    // text is not clickable.
    bulletin.textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance())

    // 显示5秒
    Bulletin.make(fragment, bulletin, 5000).show()

    // 调整 margin (设置左右边距)
    val rootView = bulletin.getParent() as? android.view.ViewGroup
    rootView?.let { root ->
        val layoutParams = root.layoutParams as? android.widget.FrameLayout.LayoutParams
        layoutParams?.let { params ->
            params.leftMargin = AndroidUtilities.dp(8f)
            params.rightMargin = AndroidUtilities.dp(8f)
        }
        // 强制重新布局
        root.requestLayout()
    }
}

fun openVirtualCurrencyPage(parentLayout: ActionBarLayout) {
    val existingFragment = parentLayout.findFragment(VirtualCurrencyActivity::class.java)
    // Reuse also requires the existing page's URL to equal the freshly encoded virtual currency
    // URL. If the encoded URL differs, a new page is built instead.
    if (existingFragment != null && existingFragment.getUrl() == ClientIdProvider.getInstance().encodeVirtualCurrencyURL()) {
        parentLayout.returnToFragment(VirtualCurrencyActivity::class.java)
    } else {
        parentLayout.popToRoot()
        val args = Bundle()
        args.putString("url", ClientIdProvider.getInstance().encodeVirtualCurrencyURL())
        args.putBoolean("showNav", false)
        args.putBoolean("swipeBackEnabled", false)
        val fragment = VirtualCurrencyActivity(args)
        parentLayout.presentFragment(fragment)
    }
}

fun openVirtualCurrencyPage(fragment: BaseFragment) {
    val parentLayout = fragment.parentLayout
    openVirtualCurrencyPage(parentLayout)
}

fun openBuyCoinPage(parentLayout: ActionBarLayout, type: String?) {
    // Only these two lowercase strings are accepted, compared case-sensitively. Any other value,
    // including null or "USDT-TRC20", shows the not-supported dialog, so the type!! below only
    // runs on a non-null type.
    if (type != "usdt-trc20" && type != "usdh-trc20") {
        val dialog = AlertDialog(parentLayout.getContext(), 0)
        dialog.setMessage(LocaleController.getString("BuyCoinTypeNotSupported", R.string.BuyCoinTypeNotSupported))
        dialog.setCancelable(true)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, LocaleController.getString("OK", R.string.OK),
            { di: DialogInterface?, index: Int -> if (di != null) di.dismiss() })
        dialog.show()
    } else {
        val existingFragment = parentLayout.findFragment(CoinDetailFragment::class.java)
        // An open detail page is returned to only when its coin type matches the one requested.
        if (existingFragment != null && existingFragment.getArguments()?.getString("coinType") == type?.uppercase()) {
            parentLayout.returnToFragment(CoinDetailFragment::class.java)
        } else {
            parentLayout.popToRoot()
            val fragment: BaseFragment = CoinDetailFragment()
            val args = Bundle()
            // Stored uppercased, so "usdt-trc20" becomes "USDT-TRC20", the form the coinType
            // comparison above matches.
            args.putString("coinType", type!!.uppercase())
            fragment.setArguments(args);
            parentLayout.presentFragment(fragment)
        }
    }
}

fun openBuyCoinPage(fragment: BaseFragment, coinType: String) {
    val parentLayout = fragment.parentLayout
    openBuyCoinPage(parentLayout, coinType)
}

fun openRedeemPage(parentLayout: ActionBarLayout) {
    if (parentLayout.findFragment(RedeemFragment::class.java) != null) {
        parentLayout.returnToFragment(RedeemFragment::class.java)
    } else {
        parentLayout.popToRoot()
        parentLayout.presentFragment(RedeemFragment())
    }
}

fun openRedeemPage(fragment: BaseFragment) {
    val parentLayout = fragment.parentLayout
    openRedeemPage(parentLayout)
}

/**
 * A new WalletActivity is presented only when MainActivity_V2 is in the stack, and an existing
 * WalletActivity is not looked for. Without MainActivity_V2 nothing happens.
 */
fun openWalletActivity(parentLayout: ActionBarLayout) {
    if (parentLayout.findFragment(MainActivity_V2::class.java) != null) {
        parentLayout.presentFragment(WalletActivity())
    }
}

fun closeFragmentsAndNotify(fragment: BaseFragment) {
    // Closes a fixed count of two fragments, then broadcasts fragmentsClosed so observers can
    // react.
    fragment.closeFragments(2)
    fragment.notificationCenter.postNotificationName(NotificationCenter.fragmentsClosed)
}

fun closeAllFragmentsAndNotify(fragment: BaseFragment) {
    // The count is the stack size minus one; a stack of 4 closes 3, and a stack of 1 passes 0.
    fragment.closeFragments(fragment.parentLayout.getFragmentStack().size - 1)
    fragment.notificationCenter.postNotificationName(NotificationCenter.fragmentsClosed)
}

/**
 * Always passes removeCurrent = false.
 */
fun openFansPage(parentLayout: ActionBarLayout, bundle: Bundle? = null) {
    presentFansPage(parentLayout, bundle, false)
}

/**
 * Checks with hasFragment rather than findFragment. The bundle and removeCurrent are used only
 * when a new FansFragment is shown; an existing one is returned to unchanged.
 */
fun presentFansPage(parentLayout: ActionBarLayout, bundle: Bundle? = null, removeCurrent: Boolean = false) {
    if (parentLayout.hasFragment(FansFragment::class.java)) {
        parentLayout.returnToFragment(FansFragment::class.java)
    } else {
        parentLayout.showFragment(FansFragment(bundle), removeCurrent)
    }
}

fun openServicePage(fragment: BaseFragment) {
    // Leaves the fragment stack untouched; the page opens through BrowserUtils with the layout's
    // context.
    val url = ClientIdProvider.getInstance().encodeServiceURL()
    BrowserUtils.openUrl(fragment.parentLayout.getContext(), url)
}

fun openGameLive(parentLayout: ActionBarLayout, roomId: Long? = null, appData: Applets.AppData? = null) {
    // Parameters are appended with "&", so they follow the query that the encoded base URL already
    // has. With roomId 42 the URL gains "&roomid=42".
    var url = ClientIdProvider.getInstance().encodeGameLiveURL()
    if (roomId != null) {
        url = url + "&roomid=" + roomId
    }
    if (appData != null) {
        // Values are URL encoded before they are appended.
        url = url + "&token=" + java.net.URLEncoder.encode(appData.token.toString(), "UTF-8") +
                "&entryUid=" + java.net.URLEncoder.encode(appData.entryUid.toString(), "UTF-8") +
                "&appletid=" + java.net.URLEncoder.encode(appData.appid.toString(), "UTF-8") +
                "&url=" + java.net.URLEncoder.encode(appData.url.toString(), "UTF-8")
    }
    FileLog.debug("openGameLive url = $url")
    BrowserUtils.openUrl(parentLayout.getContext(), url)
}

fun openGameLive(fragment: BaseFragment, roomId: Long? = null, appData: Applets.AppData? = null) {
    val parentLayout = fragment.parentLayout
    openGameLive(parentLayout, roomId, appData)
}

fun openMiniProgramPage(parentLayout: ActionBarLayout) {
    if (parentLayout.findFragment(MiniProgramFragment::class.java) != null) {
        parentLayout.returnToFragment(MiniProgramFragment::class.java)
    } else {
        parentLayout.popToRoot()
        parentLayout.presentFragment(MiniProgramFragment())
    }
}

fun openMiniProgramPage(fragment: BaseFragment) {
    val parentLayout = fragment.parentLayout
    openMiniProgramPage(parentLayout)
}

fun openSupportPage(parentLayout: ActionBarLayout) {
    val url = ClientIdProvider.getInstance().encodeSupportURL()
    BrowserUtils.openUrl(parentLayout.getContext(), url)
}

fun openSupportPage(fragment: BaseFragment) {
    val parentLayout = fragment.parentLayout
    openSupportPage(parentLayout)
}

fun openWalletTab(fragment: BaseFragment) {
    // Opens by the user name "Wallet" for the fragment's current account, passing 1 as the third
    // argument.
    MessagesController.getInstance(fragment.currentAccount).openByUserName("Wallet", fragment, 1)
}

fun refreshMainTabs(parentLayout: ActionBarLayout) {
    // Refreshes the tabs only when MainActivity_V2 is in the stack; otherwise the call is a no-op.
    val mainActivity = parentLayout.findFragment(MainActivity_V2::class.java)
    mainActivity?.refreshTabs(true)
}
