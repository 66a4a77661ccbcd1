/*
 * Shows a page that confirms a login on another device using a token passed in the fragment
 * arguments. createView builds the views, then confirmLogin sends the decoded token in a
 * TokenRequest2: a TokenSuccess reply clears isExpired and shows the login prompt, and any other
 * reply shows the expired state. The login button then either sends an AuthorizationToken through
 * checkAuthorization or, while isExpired is still set, opens StakeFragment to scan again. An
 * Authorization reply shows the success box and closes the page. A pcLoginConfirmed notification
 * can open a confirmation dialog or press the login button, and progressDialog is shown on pause
 * and dismissed on resume.
 */
package org.normebex.ui

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.MessagesController
import org.normebex.messenger.NotificationCenter
import org.normebex.tgnet.AuthTypes
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.AlertDialog
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.dialog.ProgressDialog
import org.normebex.ui.moment.messenger.MomentController
import org.normebex.ui.moment.view.DescriptionTextView
import org.normebex.ui.ptactivities.StakeFragment

import w260fk.n922gf.e19tb.df20c.R

// 二维码登录确认页
class PcLoginFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    /**
     * URL-safe Base64 string read from the "token" argument in onFragmentCreate; confirmLogin and
     * checkAuthorization each decode it again every time they build a request.
     */
    var token: String? = null
    var loadingDialog: AlertDialog? = null
    var iconView: ImageView? = null
    private var progressDialog: ProgressDialog? = null

    /**
     * Only read in onPause; while it is false, the progress dialog is shown on every pause.
     */
    private var skipPauseDialog = false // 是否跳过暂停弹窗

    /**
     * Set the first time didReceivedNotification opens the confirmation dialog; after that, a
     * notification with either flag set presses the login button instead.
     */
    private var confirmationShown = false // 是否显示确认窗口

    var titleView: TextView? = null
    var descriptionView: DescriptionTextView? = null
    var loginButton: TextView? = null
    var cancelButton: TextView? = null
    var successText: TextView? = null
    var successLayout: FrameLayout? = null

    /**
     * Starts true, so until confirmLogin gets a TokenSuccess reply the login button opens
     * StakeFragment rather than sending the authorization request; showTokenExpiredState sets it
     * back to true.
     */
    var isExpired = true

    /**
     * 发送网络请求检查令牌授权状态
     * 通过解码的token发送检查授权状态的请求，根据响应结果调整UI显示
     */
    private fun checkAuthorization() {
        // 准备发送获取授权令牌的请求
        val token = AuthTypes.AuthorizationToken()
        // "this.token" names the field; the local of the same name is the request being built.
        token.token = Base64.decode(this.token, Base64.URL_SAFE)
        connectionsManager.sendRequest(token) { response, _ ->
            AndroidUtilities.runOnUIThread {
                // The callback is posted to the UI thread because it changes views; any reply that
                // is not an Authorization is treated as an expired token.
                if (response is AuthTypes.Authorization) {
                    showLoginSuccessState()
                } else {
                    showTokenExpiredState()
                }
            }
        }
    }

    /** 展示token过期状态 */
    private fun showTokenExpiredState() {
        // Setting isExpired turns the login button, now labelled reScan, into a way to reach
        // StakeFragment, and hiding the cancel button leaves it as the only action on the page.
        isExpired = true
        descriptionView?.setTextColor(-0x10000)
        descriptionView?.text = LocaleController.getString("loginTokenExpired", R.string.loginTokenExpired)
        loginButton?.text = LocaleController.getString("reScan", R.string.reScan)
        cancelButton?.visibility = View.GONE
        iconView?.setImageDrawable(
                Theme.getThemedDrawable(
                        context!!,
                        R.drawable.ic_ard_loading_cumputer_time,
                        Theme.getColor("key_day1b1b1b_night999999")
                )
        )
    }

    /**
     * 验证登录信息
     * 该方法通过解码令牌并发送验证请求来确认登录信息的有效性如果验证成功，更新界面状态；如果验证失败，显示令牌过期信息
     */
    private fun confirmLogin() {
        // The loading dialog needs a context; the request below is sent either way.
        if (context != null) {
            loadingDialog = AlertDialog(parentActivity, 1)
            loadingDialog?.setMessage(LocaleController.getString("Loading", R.string.Loading))
            loadingDialog?.setCanceledOnTouchOutside(false)
            // Not cancelable by the user, so it stays up until the reply callback dismisses it.
            loadingDialog?.setCancelable(false)
            loadingDialog?.show()
        }
        // The field is decoded before the local named token is declared, so this reads the
        // argument string, not the request object.
        val decode = Base64.decode(token, Base64.URL_SAFE)
        val token = AuthTypes.TokenRequest2()
        token.token = decode
        connectionsManager.sendRequest(token) { response, _ ->
            AndroidUtilities.runOnUIThread {
                loadingDialog?.dismiss()
                // Only TokenSuccess marks the token valid; the prompt state restores the grey text
                // and the Login label that showTokenExpiredState may have replaced.
                if (response is TLRPC.TokenSuccess) {
                    this.isExpired = false
                    showLoginPromptState()
                } else {
                    showTokenExpiredState()
                }
            }
        }
    }

    /** 展示登录提示状态 */
    private fun showLoginPromptState() {
        // Uses descriptionView's own context; this runs from the request callback, after
        // createContent has built the view.
        descriptionView?.setTextColor(ContextCompat.getColor(descriptionView?.context!!, R.color.color999999))
        descriptionView?.text = LocaleController.getString("PCLoginDes", R.string.PCLoginDes)
        loginButton?.text = LocaleController.getString("Login", R.string.Login)
        cancelButton?.visibility = View.VISIBLE
    }

    /** 设置动作栏 */
    private fun setupActionBar() {
        actionBar.setOccupyStatusBar(false)
        actionBar.setBackgroundColor(Color.TRANSPARENT)
        actionBar.setItemsColor(
                Theme.getColor("key_day333333_nightffffff"), false
        )
        actionBar.setBackButtonImage(R.drawable.ic_ard_loading_close)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Only id -1 finishes the page; any other item id is ignored.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    private fun createContent(context: Context): View {
        val contentView = FrameLayout(context)
        contentView.background = Theme.getThemedDrawable(context, R.drawable.img_loading_bg, Theme.getColor("key_dayffffff_night1C1C1E"))
        successLayout = FrameLayout(context)

        // 登录成功提示
        val textView1 = TextView(context)
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(28))
        val gradientDrawable1 = GradientDrawable()
        gradientDrawable1.cornerRadius = AndroidUtilities.dp(10f).toFloat()
        gradientDrawable1.setColor(Theme.getColor("key_dayF5F5F5_night323232"))
        textView1.text = LocaleController.getString("LoginSuccess", R.string.LoginSuccess)
        textView1.setTextColor(Theme.getColor("key_day323232_nightffffff"))
        val drawable2 = ContextCompat.getDrawable(context, R.drawable.ic_ard_loading_success)
        if (drawable2 != null) {
            drawable2.setBounds(0, 0, drawable2.intrinsicWidth, drawable2.intrinsicHeight)
            textView1.compoundDrawablePadding = AndroidUtilities.dp(3f)
            textView1.setCompoundDrawables(drawable2, null, null, null)
        }
        successLayout?.background = gradientDrawable1
        successLayout?.addView(textView1, LayoutHelper.createFrame(-2, -2, Gravity.CENTER))
        // Children are stacked by top margin inside the FrameLayout: success box at 105, icon at
        // 216, title at 325, description at 370, login button at 507 and cancel button at 587.
        contentView.addView(successLayout, LayoutHelper.createFrame(180, 60f, Gravity.CENTER_HORIZONTAL, 0f, 105f, 0f, 0f))
        // Stays hidden until showLoginSuccessState makes it visible after an Authorization reply.
        successLayout?.visibility = View.GONE

        // 电脑图标
        iconView = ImageView(context)
        iconView?.setImageDrawable(
                Theme.getThemedDrawable(
                        context,
                        R.drawable.ic_ard_loading_cumputer,
                        Theme.getColor("key_day1b1b1b_night999999")
                )
        )

        contentView.addView(
                iconView,
                LayoutHelper.createFrame(-2, -2f, Gravity.CENTER_HORIZONTAL, 0f, 216f, 0f, 0f)
        )

        // 标题：PC网页版登录确认
        titleView = TextView(context)
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(36))
        titleView?.setTypeface(Typeface.DEFAULT_BOLD)

        titleView?.text = LocaleController.getString("PCLoginConfirm", R.string.PCLoginConfirm)

        titleView?.setTextColor(Theme.getColor("key_day1b1b1b_nightffffff"))
        contentView.addView(
                titleView,
                LayoutHelper.createFrame(-2, -2f, Gravity.CENTER_HORIZONTAL, 0f, 325f, 0f, 0f)
        )

        // 描述文案
        descriptionView = DescriptionTextView(context)
        descriptionView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(28))
        descriptionView?.text = LocaleController.getString("PCLoginDes", R.string.PCLoginDes)
        // The width cap makes long descriptions, such as the expired message, wrap under the title
        // instead of growing wider.
        descriptionView?.maxWidth = AndroidUtilities.dp(295f)
        descriptionView?.setTextColor(
                ContextCompat.getColor(
                        context,
                        R.color.color999999
                )
        )
        contentView.addView(
                descriptionView,
                LayoutHelper.createFrame(-2, -2f, Gravity.CENTER_HORIZONTAL, 0f, 370f, 0f, 0f)
        )

        // 登录Button
        loginButton = TextView(context)
        loginButton?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(30))
        loginButton?.text = LocaleController.getString("Login", R.string.Login)
        val buttonBackground = GradientDrawable()
        buttonBackground.cornerRadius = AndroidUtilities.dp(5f).toFloat()
        buttonBackground.setColor(ContextCompat.getColor(context, R.color.color007ee5))
        loginButton?.background = Theme.createSelectorDrawable(buttonBackground)
        loginButton?.gravity = Gravity.CENTER
        loginButton?.isClickable = true
        loginButton?.setTextColor(Color.WHITE)
        loginButton?.setOnClickListener {
            // Checked at click time: with isExpired true (at start, or after any failed reply) it
            // opens StakeFragment; otherwise it sends the authorization request.
            // didReceivedNotification also reaches this branch through performClick.
            if (isExpired) {
                presentFragment(StakeFragment(), true)
            } else {
                checkAuthorization()
            }
        }
        contentView.addView(
                loginButton,
                LayoutHelper.createFrame(180, 40f, Gravity.CENTER_HORIZONTAL, 0f, 507f, 0f, 0f)
        )

        // 取消登录按钮
        cancelButton = TextView(context)
        cancelButton?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(30))
        cancelButton?.text = LocaleController.getString("CancelLogin", R.string.CancelLogin)
        cancelButton?.background = Theme.createSelectorDrawable(null)
        cancelButton?.gravity = Gravity.CENTER
        cancelButton?.isClickable = true
        cancelButton?.setTextColor(Theme.getColor("key_day676A75_night999999"))
        cancelButton?.setOnClickListener {
            finishFragment()
        }
        contentView.addView(
                cancelButton,
                LayoutHelper.createFrame(180, 40f, Gravity.CENTER_HORIZONTAL, 0f, 587f, 0f, 0f)
        )

        // 登录成功提示
        successText = TextView(context)
        successText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(30))
        successText?.text = LocaleController.getString("LoginSuccess", R.string.LoginSuccess)
        val successBackground = GradientDrawable()
        successBackground.cornerRadius = AndroidUtilities.dp(5f).toFloat()
        successBackground.setColor(Theme.getColor("key_dayF5F5F5_night323232"))
        successText?.background = successBackground
        successText?.gravity = Gravity.CENTER
        successText?.setTextColor(Theme.getColor("key_day323232_nightffffff"))
        contentView.addView(
                successText,
                LayoutHelper.createFrame(180, 60f, Gravity.CENTER_HORIZONTAL, 0f, 105f, 0f, 0f)
        )
        successText?.visibility = View.GONE

        // Added last, so the action bar is drawn above the other children of the FrameLayout.
        contentView.addView(actionBar)
        return contentView
    }

    private fun showLoginSuccessState() {
        successLayout?.visibility = View.VISIBLE
        MomentController.getInstance().showToast(LocaleController.getString("LoginSuccess", R.string.LoginSuccess))
        // The 500 ms delay leaves the success box and the toast on screen briefly before the page
        // closes.
        AndroidUtilities.runOnUIThread({ finishFragment() }, 500)
    }

    override fun onPause() {
        super.onPause()
        // Portrait is requested on every pause; onFragmentDestroy sets the orientation back to
        // unspecified.
        parentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (!skipPauseDialog) {
            // progressDialog is only created in createView, so a pause before that passes null;
            // onResume and the pcLoginConfirmed handler dismiss it.
            showDialog(progressDialog)
            parentLayout.rebuildAllFragmentViews()
        }
    }

    override fun onFragmentCreate(): Boolean {
        token = arguments.getString("token")
        // Registered here and removed in onFragmentDestroy, so didReceivedNotification can run
        // from fragment creation until it is destroyed.
        notificationCenter.addObserver(this, NotificationCenter.pcLoginConfirmed)
        return true
    }

    override fun onFragmentDestroy() {
        // The orientation is reset before super.onFragmentDestroy runs, while parentActivity is
        // still used here.
        parentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, NotificationCenter.pcLoginConfirmed)
    }

    override fun createView(context: Context): View {
        setupActionBar() // 设置动作栏
        fragmentView = createContent(context) // 创建内容视图
        // confirmLogin has to run after createContent because its reply updates descriptionView,
        // loginButton, cancelButton and iconView.
        confirmLogin() // 确认登录
        progressDialog = ProgressDialog(context)
        progressDialog?.setCanceledOnTouchOutside(false)  // 触摸弹窗外围不消失
        return fragmentView
    }

    override fun onResume() {
        super.onResume()
        dismissLoading()
    }

    private fun dismissLoading() {
        progressDialog?.dismiss()
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.pcLoginConfirmed) {
            dismissLoading()
            // args must hold two Booleans, locked first and biometric second; a different type in
            // either slot or a shorter array throws here.
            val islocked = args[0] as Boolean
            val isbiometrial = args[1] as Boolean
            // With either flag set, no dialog is opened: if one was already shown, the login
            // button is clicked for the user, which sends the authorization request only when
            // isExpired is false. With both flags false, the confirmation dialog opens, and the
            // lambda passed to it calls finishFragment.
            if (islocked || isbiometrial) {
                if (confirmationShown) {
                    loginButton?.performClick()
                }
            } else {
                confirmationShown = true
                AndroidUtilities.showLoginConfirmation(this, islocked, isbiometrial, !MessagesController.isSilent, false) { paramMap, cancelListener -> finishFragment() }
            }
        }
    }
}
