/*
 * Keeps one floating ball overlay for the whole process and connects it to app lifecycle and
 * screen changes, while FloatWindowController owns the actual window. showFloatingView builds the
 * ball and places it either at the current group's stored position or at a default spot near the
 * top-right, then subscribes to foreground and background events. Adding an item and opening an
 * item both go through handler chains that are built once at initialization, and each chain
 * currently holds one default handler. Which fragment is on top decides whether the ball is shown
 * or collapsed and hidden. Overlay-permission helpers check the permission and send the user to
 * system settings.
 */
package org.normebex.ui.floating

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.gen.mh.webapp_extensions.views.floating_in_sdk.FloatWindowUtils_in_sdk
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ApplicationLoader
import org.normebex.messenger.ItemStore
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.UserConfig
import org.normebex.ui.DialogsActivity
import org.normebex.ui.LaunchActivity
import org.normebex.ui.floating.model.FloatingGroup
import org.normebex.ui.floating.model.FloatingItem
import org.normebex.ui.floating.addhandler.DefaultAddHandler
import org.normebex.ui.floating.addhandler.FloatAddHandler
import org.normebex.ui.floating.clickhandler.DefaultClickHandler
import org.normebex.ui.floating.clickhandler.FloatClickHandler
import org.normebex.ui.floating.view.FloatWindowController
import org.normebex.ui.miniProgram.MiniProgramInfo2
import org.normebex.ui.moment.ui.MomentsSendActivity
import org.normebex.ui.oauth.OAuthActivity
import w260fk.n922gf.e19tb.df20c.R

/**
 * Implements the notification delegate so that didReceivedNotification receives the foreground and
 * background events subscribed in registerNotifications.
 */
object FloatWindowManager : NotificationCenter.NotificationCenterDelegate {
    /**
     * Written by positionListener.onPositionUpdate with the latest coordinates the window reports.
     */
    private var posX: Int = 0
    private var posY: Int = 0

    const val MAX_ITEMS = 5
    /**
     * Sizes in dp2 units, exposed through getWidth and getHeight; the ball itself is sized with
     * dp(67f) in showFloatingView.
     */
    private val width = AndroidUtilities.dp2(80f)
    private val height = AndroidUtilities.dp2(65f)
    const val TAG = "FloatWindowUtils"
    /**
     * Minimum gap in milliseconds between accepted clicks in isClickAllowed; it matches the 500 ms
     * move animation passed to setDuration.
     */
    private val ANIMATION_DURATION = 500
    /**
     * Updated by every isClickAllowed call, whether or not that click is accepted.
     */
    private var lastClickTime: Long = 0

    @JvmStatic
    fun showFloatingView() {
        // The application context is used, so the ball view is not tied to any activity's
        // lifetime.
        val holder = ApplicationLoader
        val view =
            View.inflate(holder.getAppContext(), R.layout.floating_view_layout_in_pt, null)
        // Every tap goes through onFloatClick, which drops taps that arrive during the debounce
        // window.
        view.setOnClickListener { onFloatClick(it) }

        // 是否可拖动可点击
        val draggable = false

        try {
            // Default spot: on a 1080 px wide screen where dp(67f) is 201 px, x = 1080 - 201 = 879
            // and y = 201, so the 67dp ball sits against the right edge near the top.
            var x = AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(67f)
            var y = AndroidUtilities.dp(67f)
            // A stored group position replaces the default; if ItemStore fails, getCurrentHost
            // returns null and the default is kept.
            val host = getCurrentHost()
            if (host != null) {
                val position: Point = host.getPosition()
                x = position.x
                y = position.y
            }

            // Each builder step uses a safe call, so the chain does nothing if with() returns
            // null; an exception is logged, and the observers are still registered below.
            FloatWindowController.with(holder.getAppContext())
                ?.addView(view)
                ?.setWidth(AndroidUtilities.dp(67f))
                ?.setHeight(AndroidUtilities.dp(67f))
                ?.setPosX(x)?.setPosY(y)
                ?.setGravity(Gravity.LEFT, 0, 0)
                ?.setDuration(500L, BounceInterpolator())
                ?.setListener(positionListener)
                ?.setDraggable(draggable)
                ?.show()
        } catch (e: Exception) {
            Log.e(TAG, "showFloatingView error: $e")
        }
        // Observers are added on every call. onAppPaused removes them and onAppResumed adds them again.
        registerNotifications()
    }

    private fun onFloatClick(view: View) {
        if (isClickAllowed()) {
            val holder = FloatWindowController
            if (holder.getWindow() != null) {
                val window: FloatWindow? = holder.getWindow()
                // A suspended window is hidden and shown again instead of toggling its item list.
                if (window != null && window.isSuspended()) {
                    // 如果悬浮球正在展开，先隐藏再显示
                    holder.getWindow()?.hide()
                    holder.getWindow()?.show()
                } else {
                    // getFloatingItems returns null when there is no window or when reading the
                    // items throws.
                    var items = getFloatingItems()
                    // Exactly one item opens directly through the click-handler chain. With no
                    // readable items, or with several, the window fans its items out.
                    if (items != null && items.size == 1) {
                        // Passes the item's MiniProgramInfo, which may be null, to the head of the
                        // click chain.
                        this.onFloatingItemClicked(items[0].getMiniProgramInfo())
                    } else {
                        holder.getWindow()?.expand()
                    }
                }
            }
        }
    }

    /**
     * Handler lists in chain order; currentAddHandler and currentClickHandler hold index 0, where
     * every request enters.
     */
    private var addHandlers: ArrayList<FloatAddHandler> = ArrayList()
    private var clickHandlers: ArrayList<FloatClickHandler> = ArrayList()
    private var currentAddHandler: FloatAddHandler? = null
    private var currentClickHandler:FloatClickHandler? =null

    init {
        // Property initializers and init blocks run in source order, so the handler lists declared
        // above are already built here; moving this block above them would leave them unset when
        // the init functions run.
        initAddHandlers()
        initClickHandlers()
    }

    private fun initClickHandlers() {
        if (clickHandlers == null) {
            clickHandlers = ArrayList()
        }
        clickHandlers.add(DefaultClickHandler())
        // Links handler i-1 to handler i. With a single handler the range 1..0 is empty, so no
        // link is made and that handler is both head and tail.
        for (i in 1..clickHandlers.size - 1) {
            clickHandlers[i - 1].setNext(clickHandlers[i])
        }
        this.currentClickHandler = clickHandlers[0]
    }

    @JvmStatic
    fun onFloatingItemClicked(o:Any?){
        // Before the chain is built the head is null, and the click does nothing.
        if (this.currentClickHandler!=null){
            currentClickHandler?.click(o)
        }
    }

    /**
     * Only position updates matter here; every other window event is ignored.
     */
    private val positionListener =
        object : FloatWindowListener {
            override fun onBackToDesktop() {}

            override fun onDismiss() {}

            override fun onHide() {}

            override fun onMoveAnimEnd() {}

            override fun onMoveAnimStart() {}

            // 如果需要实时回调坐标数据
            override fun onPositionUpdate(x: Int, y: Int) {
                posX = x
                posY = y
            }

            override fun onShow() {}
        }


    // 初始化 Handler 链
    private fun initAddHandlers() {
        if (addHandlers == null) {
            addHandlers = ArrayList()
        }
        val handler0: FloatAddHandler = DefaultAddHandler()
        // 添加其他 Handler
        addHandlers.add(handler0)

        // 构建链
        for (i in 1..addHandlers.size - 1) {
            // Same linking as the click chain: for three handlers it would set 0→1 and 1→2, with
            // index 0 as the entry point.
            addHandlers[i - 1].setNext(addHandlers[i])
        }
        this.currentAddHandler = addHandlers[0]
    }


    // 处理添加动作
    @JvmStatic
    fun addFloating(obj: Any): Boolean {
        var result = false
        try {
            // Creates the window first, so the add handler and the show below act on a window that
            // exists.
            if (FloatWindowController.getWindow() == null) {
                showFloatingView()
            }

            // Only a MiniProgramInfo2 passed to a DefaultAddHandler head can succeed. Any other
            // object leaves result false, which shows the max-items toast. A null from canAdd
            // throws at !!, the exception is caught, and result stays false.
            this.currentAddHandler?.let {
                if (it is DefaultAddHandler) {
                    if (obj is MiniProgramInfo2) {
                        result = it.canAdd(obj)!!
                    }
                }

            }
        } catch (e: Exception) {
            Log.e(TAG, "insertFloating error: $e")
        }
        if (result) {
            val holder = FloatWindowController
            if (holder.getWindow() != null) {
                // On success the current account's NotificationCenter records floatingWindowKey as
                // true before the ball is shown.
                NotificationCenter.getInstance(UserConfig.selectedAccount)
                    .putValue(NotificationCenter.floatingWindowKey, true)
                holder.getWindow()?.show()
            }
        } else {
            AndroidUtilities.showToast(
                LocaleController.getString("MaxFloatingItem", R.string.MaxFloatingItem),
                3000
            )
        }
        return result
    }

    @JvmStatic
    fun isClickAllowed(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Example: with lastClickTime 700, a click at 1000 gives 300 < 500 and is rejected, but
        // lastClickTime still becomes 1000, so a click at 1400 is also rejected even though 700 ms
        // have passed since the last accepted click.
        val result = currentTime - lastClickTime >= ANIMATION_DURATION
        lastClickTime = currentTime
        return result
    }

    /**
     * 检查应用是否已在悬浮球中显示
     */
    @JvmStatic
    fun isFloatingShowing(obj: Any): Boolean {
        val holder = FloatWindowController
        if (holder.getWindow() != null) {
            var floatingItems: ArrayList<FloatingItem>? = null
            try {
                floatingItems = holder.getWindow()?.items
            } catch (e: Exception) {
            }

            if (floatingItems != null) {
                // Items without MiniProgramInfo are skipped; matching is by appId, taken either
                // from a MiniProgramInfo2 or from a String.
                for (item in floatingItems) {
                    // 防止空指针异常
                    if (item.getMiniProgramInfo() != null) {
                        if (obj is MiniProgramInfo2) {
                            if (item.getMiniProgramInfo()?.appId.equals(obj.appId)) {
                                return true
                            }
                        } else if (obj is String) {
                            var str = obj as String
                            item.getMiniProgramInfo()?.let {
                                if (it.appId == str) {
                                    return true
                                }
                            }
                        } else {
                            // An argument of any other type returns false at the first item that
                            // has info.
                            return false
                        }
                    }
                }
            }
        }
        return false
    }

    @JvmStatic
    fun isLandscape(): Boolean {
        // Landscape means the real screen is wider than it is tall.
        return AndroidUtilities.getRealScreenSize().x > AndroidUtilities.getRealScreenSize().y
    }


    private fun registerNotifications() {
        // Foreground events come from the global instance and background events from account 0's
        // instance; unregisterNotifications must remove from these same instances.
        NotificationCenter.getGlobalInstance().addObserver(
            this,
            NotificationCenter.appDidEnterForeground
        )
        NotificationCenter.getInstance(0).addObserver(
            this,
            NotificationCenter.appDidEnterBackground
        )
    }

    @JvmStatic
    fun removeFloating(obj: Any) {
        // Only a MiniProgramInfo2 argument is handled; anything else leaves the window unchanged.
        if (obj is MiniProgramInfo2) {
            obj.let {
                val holder = FloatWindowController
                if (holder.getWindow() != null) {
                    var floatingItems: ArrayList<FloatingItem>? = null
                    try {
                        floatingItems = holder.getWindow()?.items
                    } catch (e: Exception) {
                    }

                    if (floatingItems != null) {
                        for (i in floatingItems.indices) {
                            if (floatingItems[i].getMiniProgramInfo() != null) {
                                if (floatingItems[i].getMiniProgramInfo()?.appId.equals(it.appId)) {
                                    val window = FloatWindowController.getWindow()
                                    // Removes only the first item with a matching appId and
                                    // returns at once, so later items with the same appId stay in
                                    // the window.
                                    window?.removeItemAt(i)
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun requestOverlayPermission(activity: FragmentActivity) {
        // Both branches open the overlay-permission screen for this package with request code 112;
        // only this branch falls back to the app details page if that screen cannot be started.
        if (AndroidUtilities.isSpecialRom() || AndroidUtilities.isOtherRom()) {
            try {
                var intent =
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.packageName)
                    )
                // The caller's onActivityResult sees request code 112 whichever settings page
                // opens.
                activity.startActivityForResult(intent, 112)
            } catch (e: Exception) {
                Log.d(TAG, ":e.getMessage()=" + e.message)
                try {
                    // 最后尝试，跳转应用信息页面
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", activity.packageName, null)
                    activity.startActivityForResult(intent, 112)
                } catch (e1: Exception) {
                    Log.d(TAG, ":e1.getMessage()=" + e1.message)
                }
            }
        } else {
            try {
                var intent =
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.packageName)
                    )
                activity.startActivityForResult(intent, 112)
            } catch (e: Exception) {
                Log.d(TAG, ":e.getMessage()=" + e.message)
            }
        }
    }

    @JvmStatic
    fun onLaunchActivityCreate(activity: LaunchActivity) {
        // The window is created first, so the refresh and the visibility check that follow have a
        // window to act on.
        this.showFloatingView()
        this.hideFloatingIfNeeded()
        this.updateFloatingVisibility(activity)
    }

    //保持程序，设置悬浮球
    @JvmStatic
    fun showFloatingWindow() {
        val holder = FloatWindowController
        // Does nothing when no window exists; it never creates one.
        if (holder.getWindow() != null) {
            holder.getWindow()?.show()
        }
    }


    @JvmStatic
    fun showPermissionDialog(activity: FragmentActivity) {
        // The positive button goes to requestOverlayPermission; the negative button only dismisses
        // the dialog.
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(activity, org.litepal.R.style.Theme_AppCompat_Light_Dialog_Alert)
        builder.setMessage(
            LocaleController.getString(
                "PermissionDrawAboveOtherAppsForFloating",
                R.string.PermissionDrawAboveOtherAppsForFloating
            )
        )
        builder.setTitle(LocaleController.getString("AuthorizedAccess", R.string.AuthorizedAccess))
            .setPositiveButton(LocaleController.getString("PermissionOpenSettings",R.string.PermissionOpenSettings),object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    requestOverlayPermission(activity)
                }
            })
            .setNegativeButton(LocaleController.getString("Cancel",R.string.Cancel), null)
        builder.show()
    }

    private fun unregisterNotifications() {
        NotificationCenter.getGlobalInstance().removeObserver(
            this,
            NotificationCenter.appDidEnterForeground
        )
        NotificationCenter.getInstance(0).removeObserver(
            this,
            NotificationCenter.appDidEnterBackground
        )
    }

    @JvmStatic
    fun hideFloatingIfNeeded() {
        // In landscape nothing happens; in portrait the window is refreshed only when it holds at
        // least one item.
        if (isLandscape()) {
            return
        }
        val holder = FloatWindowController
        if (holder.getWindow() != null) {
            val items = getFloatingItems()
            if (items != null) {
                if (items.size > 0) {
                    val window = holder.getWindow()
                    window?.refresh()
                }
            }
        }
    }

    @JvmStatic
    fun updateFloatingVisibility(activity: LaunchActivity) {
        try {
            // The ball is shown only when the top fragment is none of these three screens and the
            // SDK's own floating window is not showing; otherwise it is collapsed and hidden. If
            // any check throws, visibility stays as it was.
            if (activity.actionBarLayout.lastFragment !is DialogsActivity &&
                activity.actionBarLayout.lastFragment !is OAuthActivity &&
                activity.actionBarLayout.lastFragment !is MomentsSendActivity &&
                !FloatWindowUtils_in_sdk.isShowing()
            ) {
                showFloatingWindow()
            } else {
                hideFloatingView(activity)
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun hideFloatingView(activity: Activity) {
        try {
            val holder = FloatWindowController
            if (holder.getWindow() != null) {
                val win = holder.getWindow()
                // Collapses any expanded items before hiding, so that the window is in its
                // collapsed state while hidden.
                win?.collapse()
                val win2 = holder.getWindow()
                win2?.hide()
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun onLaunchActivityStopped(activity: LaunchActivity) {
        this.hideFloatingView(activity)
        // onAppPaused also removes the observers, so foreground and background events are ignored
        // until showFloatingView or onAppResumed registers them again.
        this.onAppPaused()
    }

    @JvmStatic
    fun onAppResumed() {
        this.registerNotifications()
        try {
            // A failure inside the controller's resume is ignored, after the observers have
            // already been registered again.
            FloatWindowController.resume()
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun onAppPaused() {
        this.unregisterNotifications()
        try {
            // Observers are removed before the controller pauses, so background events no longer
            // reach this object once pausing starts.
            FloatWindowController.pause()
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun destroyFloatingWindow() {
        val holder = FloatWindowController
        if (holder.getWindow() != null) {
            val win = holder.getWindow()
            // Only an existing window is destroyed; there is no effect when none was created.
            win?.destroy()
        }
    }

    fun getWidth(): Int {
        return width
    }

    fun getHeight(): Int {
        return height
    }

    // 定义 getFloatingItemCount 方法
    @JvmStatic
    fun getFloatingItemCount(): Int {
        // Returns 0 when there is no window or when reading the items fails.
        return if (getFloatingItems() == null) {
            0
        } else getFloatingItems()!!.size
    }

    // 定义 getFloatingItems 方法
    private fun getFloatingItems(): ArrayList<FloatingItem>? {
        var items: ArrayList<FloatingItem>? = null
        try {
            // A missing window gives null through the safe call, and an exception while reading
            // items also gives null.
            items = FloatWindowController.getWindow()?.items
        } catch (e: Exception) {
        }
        return items
    }

    @JvmStatic
    fun getCurrentHost(): FloatingGroup? {
        var host: FloatingGroup? = null
        try {
            host = ItemStore.getCurrentGroup()
        } catch (e: Exception) {
        }
        return host
    }


    /**
     * 检查是否有悬浮窗权限。
     *
     * @param context 应用的上下文。
     * @return 如果有权限，返回 true；否则返回 false。
     */
    @JvmStatic
    fun checkOverlayPermission(context: Context?): Boolean {
        // Checks only Settings.canDrawOverlays; the API 26 probe in hasOverlayPermission is not
        // used here.
        return Settings.canDrawOverlays(context)
    }

    /**
     * 使用 AppOpsManager 检查权限。
     *
     * @param context 应用的上下文。
     * @return 如果有权限，返回 true；否则返回 false。
     */
    private fun hasAppOpsPermission(context: Context?): Boolean {
        return try {
            // When isOpsPermissionSupported is true this returns true without asking
            // AppOpsManager.
            if (AndroidUtilities.isOpsPermissionSupported()) return true
            if (context == null) return false
            val appOpsManager =
                context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // checkOp is looked up by reflection and called with the calling uid and the package
            // name; any reflection or cast failure returns false.
            val method = AppOpsManager::class.java.getMethod(
                "checkOp",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            val result = method?.invoke(
                appOpsManager,
                24,
                Binder.getCallingUid(),
                context.applicationContext.packageName
            ) as Int

            result == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            false
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun hasWindowPermissionO(context: Context): Boolean {
        try {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            // Probes the permission by adding a 0×0 transparent, non-focusable and non-touchable
            // view, then removing it at once; if the add succeeds, overlays are allowed.
            val view = View(context)

            val params: WindowManager.LayoutParams
            params = WindowManager.LayoutParams(
                0, 0,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                , PixelFormat.TRANSPARENT
            )

            view.layoutParams = params
            windowManager.addView(view, params)
            windowManager.removeViewImmediate(view)
            return true
        } catch (e: Exception) {
            // A failed addView lands here and the method returns false.
            Log.e(TAG, "hasPermissionForO e:$e")
        }
        return false
    }

    private fun hasOverlayPermission(context: Context): Boolean {
        // Uses the window probe only on API level 26 exactly; every other level relies on
        // Settings.canDrawOverlays.
        return if (Build.VERSION.SDK_INT == 26) hasWindowPermissionO(context) else Settings.canDrawOverlays(
            context
        )
    }

    @JvmStatic
    fun showFloatingViewDelayed(activity: LaunchActivity, delayMilliseconds: Long) {
        try {
            // Only schedules a hide when one of these three screens is on top; for any other
            // screen nothing happens and nothing is shown.
            if (activity.actionBarLayout.lastFragment is DialogsActivity ||
                activity.actionBarLayout.lastFragment is OAuthActivity ||
                activity.actionBarLayout.lastFragment is MomentsSendActivity
            ) {
                // Runs hideFloatingView on the UI thread after the given delay.
                AndroidUtilities.runOnUIThread({ this.hideFloatingView(activity) }, delayMilliseconds)
            }
        } catch (e: Exception) {}
    }


    @JvmStatic
    fun onFragmentPaused(activity: FragmentActivity,pausingObject: Any) {
        // Pausing a fragment collapses and hides the ball.
        hideFloatingView(activity)
    }

    @JvmStatic
    fun onFragmentResumed(activity: FragmentActivity,showingObject: Any) {
        // Resuming a fragment also collapses and hides the ball; it is shown again through
        // updateFloatingVisibility or the foreground event.
        hideFloatingView(activity)
    }
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.appDidEnterForeground) {
            // Coming to the foreground shows the existing window without checking which fragment
            // is on top.
            this.showFloatingWindow()
        } else if (id == NotificationCenter.appDidEnterBackground) {
            val holder = FloatWindowController
            if (holder.getWindow() != null) {
                val win = holder.getWindow()
                // Going to the background hides first and then collapses, the reverse of the order
                // in hideFloatingView.
                win?.hide()
                val win2 = holder.getWindow()
                win2?.collapse()
            }
        }
    }
}
