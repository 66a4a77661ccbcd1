/*
 * Shows a web page inside a fragment through AgentWeb and also serves as the captcha step of
 * sign-up and login flows. onFragmentCreate reads the arguments that pick the URL, the action bar
 * setup and the auth path. createView then either shows the URL as plain text or builds the web
 * view. Pages send answers through the "invokeHandler" JavaScript object, which routes them to
 * sendCaptcha, the verify listener or sendPasswordLogin. Server replies then either load a new
 * captcha page or report to verifyListener. File chooser requests park a callback in
 * filePathCallback or uploadMessage until onActivityResult answers it.
 */
package org.normebex.ui.ptactivities

import agent.AgentWeb
import agent.DefaultWebClient
import agent.MiddlewareWebChromeBase
import agent.MiddlewareWebClientBase

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.google.gson.Gson

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.BuildVars
import org.normebex.messenger.CaptchaPara
import org.normebex.messenger.FileLog
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.R
import org.normebex.messenger.browser.BrowserUtils
import org.normebex.tgnet.AuthTypes
import org.normebex.tgnet.TLRPC
import org.normebex.tgnet.TlObject
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.ActionBarMenuItem
import org.normebex.ui.ActionBar.AlertDialog
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.BottomSheet
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.LaunchActivity
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.dialog.ProgressDialog
import org.normebex.ui.DialogsActivity
import org.normebex.ui.moment.messenger.MomentsUtils
import org.normebex.ui.moment.ui.MomentsSendActivity
import org.normebex.ui.myviews.MenuPanel
import org.normebex.ui.registeverify.RegisterVerify
import org.normebex.networkHealth.ui.Toaster

/**
 * Holds one AgentWeb for its view's lifetime. It observes authNotification from onFragmentCreate
 * until onFragmentDestroy, so those two must stay paired.
 */
class InnerBrowseActivity(args: Bundle) : BaseFragment(args), NotificationCenter.NotificationCenterDelegate {
    companion object {
        const val TAG = "InnerBrowseActivity"


        private fun allowAllPermissions(s: String?, ss: Array<String?>?, s1: String?): Boolean {
            return true
        }

        /**
         * Sends every download to an external ACTION_VIEW browsable activity instead of
         * downloading in the app; all parameters but url are ignored. Any failure, such as a null
         * url or no matching activity, is caught and dropped silently.
         */
        private fun onDownloadStart(context: Context, url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                context.startActivity(intent)
            } catch (ignored: Throwable) {
            }
        }


        /**
         * Passed to AgentWeb as the permission interceptor in setupWebView; it ignores its
         * arguments and returns true for every url, permission set and action.
         */
        private fun grantPermissions(s: String?, ss: Array<String?>?, s1: String?): Boolean {
            return true
        }
    }
    /**
     * Receives the outcomes of the captcha and login flow (sent code, captcha info, answer,
     * authorization, error, failure, close); while null, those outcomes are simply dropped.
     */
    private var verifyListener: RegisterVerify.VerifyListener? = null


    /**
     * Gets onLoadResult(0) each time a page finishes and onLoadResult(1) on a resource error.
     */
    private var delegate: InnerBrowseActivityDelegate? = null
    private var moreItem: ActionBarMenuItem? = null
    private var refreshItem: ActionBarMenuItem? = null
    private var progressDialog: ProgressDialog? = null


    /**
     * Stays null until setupWebView runs, and stays null for good when createView shows the URL as
     * text, so every use is null-checked.
     */
    private var agentWeb: AgentWeb? = null
    /**
     * Starts as the "url" argument; showMoreMenu replaces it with the web view's current address,
     * so share and copy act on the page actually shown.
     */
    private var url: String? = null
    private var title: String? = null

    /**
     * Builds the client and chrome middlewares, creates AgentWeb filling wrapper (-1 is match
     * parent), starts loading url, then adds the JS bridge object and the download listener.
     * addJsInterface reads agentWeb, so it has to run after createAgentWeb has assigned it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun setupWebView(wrapper: FrameLayout, context: Context) {
        val webClient = object : MiddlewareWebClientBase() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Resumes the web lifecycle after every finished page as well as in onResume.
                if (agentWeb != null) {
                    agentWeb!!.webLifeCycle?.onResume()
                }
                // A new page starts a fresh JavaScript context, so the bridge script is injected
                // again after every finished load.
                injectBridgeJs()

                if (delegate != null) {
                    delegate!!.onLoadResult(0)
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)

            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    // Links that BrowserUtils marks for external handling go to
                    // LaunchActivity.handleIntent after 300 ms. The indicator is set to 100 so it
                    // does not hang part-way, and returning true keeps the WebView from loading
                    // the link.
                    if (BrowserUtils.shouldOpenExternally(Uri.parse(url), booleanArrayOf(false))) {
                        agentWeb?.indicatorController!!.setProgress(100)

                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        AndroidUtilities.runOnUIThreadDelayed({
                            (parentActivity as LaunchActivity).handleIntent(intent)
                        }, 300)
                        return true
                    }
                    val scheme = Uri.parse(url).scheme
                    // A scheme starting with "http" (which covers https) stays in the WebView; for
                    // example "tel:123" has scheme "tel" and goes to openExternalUrl instead.
                    if (scheme != null && !scheme.startsWith("http")) {
                        openExternalUrl(url)
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            // This overload fires for any failed resource, subresources included, so a result of 1
            // does not always mean the main page failed.
            override fun onReceivedError(view: WebView?, r: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, r, error)
                if (delegate != null) {
                    delegate!!.onLoadResult(1)
                }
            }

            @SuppressLint("NewApi")
            override fun shouldOverrideUrlLoading(view: WebView?, r: WebResourceRequest?): Boolean {
                if (r != null && r.url != null) {
                    val target = r.url
                    if (BrowserUtils.shouldOpenExternally(target!!, booleanArrayOf(false))) {
                        agentWeb?.indicatorController!!.setProgress(100)

                        val intent = Intent(Intent.ACTION_VIEW, r.url)
                        AndroidUtilities.runOnUIThreadDelayed({
                            (parentActivity as LaunchActivity).handleIntent(intent)
                        }, 300)
                        return true
                    }
                    // The http check already matches https. A null scheme gives false, so such a
                    // URL also goes to openExternalUrl.
                    var isHttpLink = r.url.scheme?.startsWith("http") == true
                    isHttpLink = if (isHttpLink) true else r.url.scheme?.startsWith("https") == true
                    if (!isHttpLink) {
                        openExternalUrl(r.url.toString())
                        return true
                    } else {
                        // Web links whose full text ends in ".apk" open in an external ACTION_VIEW
                        // activity in a new task. A trailing query, as in "x.apk?v=1", fails this
                        // check and loads in the WebView.
                        if (r.url.toString().endsWith(".apk")) {
                            val intent = Intent(Intent.ACTION_VIEW, r.url)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            parentActivity.startActivity(intent)
                            return true
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, r)
            }
        }
        val chromeClient = object : MiddlewareWebChromeBase() {
            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
            }

            // JavaScript dialogs never show any UI: alert, confirm and prompt are confirmed at
            // once, so a page's window.confirm() always gets true.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                result!!.confirm()
                return true
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                result!!.confirm()
                return true
            }

            override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                result!!.confirm()
                return true
            }

            // Returning true means the app has taken over the callback. It is kept in
            // filePathCallback until onActivityResult answers it, and a callback never answered
            // can block later file chooser requests from the page.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                this@InnerBrowseActivity.filePathCallback = filePathCallback!!
                val acceptTypes = fileChooserParams?.getAcceptTypes()
                openImagePicker(acceptTypes)
                return true
            }

            // Single-URI chooser path; its callback is kept in uploadMessage, and the one accept
            // type is wrapped in an array for openImagePicker.
            override fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String, capture: String) {
                uploadMessage = valueCallback
                openImagePicker(arrayOf(acceptType))
            }
        }
        // The load starts right here with url; an empty url is not stopped earlier, because
        // createView sends it to this method.
        agentWeb = AgentWeb.with(parentActivity)
                .setAgentWebParent(wrapper, LayoutHelper.createFrame(-1, -1))
                .useDefaultIndicator()
                .useMiddlewareWebClient(webClient)
                .useMiddlewareWebChrome(chromeClient)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .setPermissionInterceptor { s: String?, strings: Array<String?>?, s1: String? -> grantPermissions(s, strings, s1) }
                .createAgentWeb()
                .ready()
                .go(url)
        addJsInterface(context)
        // 设置 Download 监听
        agentWeb?.webCreator?.webView?.setDownloadListener { url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long -> onDownloadStart(context, url, userAgent, contentDisposition, mimetype, contentLength) }

        // This setting is process-wide, so it affects every WebView in the app, not just this one;
        // it is enabled only in debug builds.
        WebView.setWebContentsDebuggingEnabled(BuildVars.DEBUG_VERSION)
    }

    /**
     * Shares url as plain text through the system chooser. Request code 500 is not 21, so
     * onActivityResult only clears pending file callbacks if the result is not OK.
     */
    private fun shareText() {
        if (url.isNullOrEmpty()) {
            return
        }
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, url)
        startActivityForResult(Intent.createChooser(intent, LocaleController.getString("share", R.string.share)), 500)
    }

    private fun openExternalUrl(url: String): Boolean {
        val activity = parentActivity ?: return false
        val intent: Intent
        intent = try {
            if (url.startsWith("intent://")) {
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            } else {
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
            }
        } catch (e: Exception) {
            FileLog.e(e)
            return false
        }

        intent.component = null
        intent.selector = null
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // When no app matches, a "browser_fallback_url" extra in the intent URI is loaded in
            // this WebView; without one, an "app not installed" toast is shown.
            var fallback: String? = null
            try {
                fallback = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getStringExtra("browser_fallback_url")
            } catch (ignore: Throwable) {
            }
            if (!fallback.isNullOrEmpty()) {
                if (agentWeb != null) {
                    agentWeb?.urlLoader?.loadUrl(fallback)
                }
            } else {
                Toaster.show("AppNotInstalled", R.string.AppNotInstalled, activity, 0)
            }
        }
        return true
    }

    /**
     * At most one of these two callbacks is expected to be pending: uploadMessage for the
     * single-URI path and filePathCallback for the multi-URI path.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Only handleFilePickerResult checks this code (1); openImagePicker and onActivityResult use
     * 21.
     */
    private var fileChooserRequestCode = 1

    /**
     * Answers filePathCallback once, with parsed URIs on RESULT_OK and null otherwise, then clears
     * it so the same callback is never answered twice.
     */
    private fun handleFilePickerResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != fileChooserRequestCode) return
        if (filePathCallback != null) {
            var results: Array<Uri?>? = null
            if (resultCode == Activity.RESULT_OK) {
                results = parseClipUris(data, results)
            }
            filePathCallback!!.onReceiveValue(results as Array<Uri>?)
            filePathCallback = null
        }
    }

    /**
     * Handles request 21 for the multi-URI path. The result is a one-element array built from
     * data.dataString, or null when there is no data string or the result is not OK. Both
     * callbacks are cleared afterwards.
     */
    private fun handleClipResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 21) return
        var result: Array<Uri?>? = null
        if (filePathCallback != null) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                val dataString = data.dataString
                val clipData = data.clipData
                if (clipData != null) {
                    val count = clipData.itemCount
                    for (i in 0 until count) {
                        val item = clipData.getItemAt(i)
                    }
                }
                if (null != dataString) {
                    result = arrayOf(Uri.parse(dataString))
                }
            }
            filePathCallback?.onReceiveValue(result as Array<Uri>?)
            uploadMessage = null
            filePathCallback = null
        }
    }

    /**
     * Sends the result to filePathCallback through handleFilePickerResult, or the bare data URI to
     * uploadMessage; it returns at once when nothing is pending.
     */
    private fun handleChooserResult(data: Intent?, requestCode: Int, resultCode: Int) {
        if (null == filePathCallback && null == uploadMessage) return
        val result = data?.data
        if (filePathCallback != null) {
            handleFilePickerResult(requestCode, resultCode, data)
        } else if (uploadMessage != null) {
            uploadMessage!!.onReceiveValue(result)
            uploadMessage = null
        }
    }

    private fun openImagePicker(acceptTypes: Array<String>?) {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        if (acceptTypes != null) {
            i.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes)
            i.type = "*/*"
        } else {
            i.type = "image/*"
        }
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 21)
    }

    /**
     * Any non-OK result, whatever its request code, answers the pending callbacks with null so the
     * WebView is not left waiting. OK results are handled only for request 21, and
     * filePathCallback takes priority over uploadMessage.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AndroidUtilities.addActivityListener(parentActivity, classGuid)
        if (resultCode != Activity.RESULT_OK) {
            if (filePathCallback != null) {
                filePathCallback!!.onReceiveValue(null)
                filePathCallback = null
            }
            if (uploadMessage != null) {
                uploadMessage!!.onReceiveValue(null)
                uploadMessage = null
            }
            return
        }
        if (requestCode != 21) {
            return
        }
        if (null == filePathCallback && null == uploadMessage) return
        val result = if (data == null) null else data.data
        if (filePathCallback != null) {
            handleClipResult(requestCode, resultCode, data)
        } else if (uploadMessage != null) {
            uploadMessage!!.onReceiveValue(result)
            uploadMessage = null
        }
    }


    /**
     * Returns null and shows nothing when text is null or there is no host activity.
     */
    override fun showAlert(text: String?): Dialog? {
        if (text == null || parentActivity == null) {
            return null
        }
        val builder = AlertDialog.Builder(parentActivity)
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName))
        builder.setMessage(text)
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
        return showDialog(builder.create())
    }

    private var showNav = true
    private var hideTitle = false
    private var hideMenu = false
    private var source = 0
    /**
     * While the page has history, back steps through it first; only then does the fragment's
     * default handling run.
     */
    override fun onBackPressed(): Boolean {
        if (agentWeb != null) {
            if (agentWeb!!.back()) {
                return false
            }
        }
        return super.onBackPressed()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * loginType selects the auth path used by the refresh button and dispatchArgs. With -1 (the
     * default), refresh sends a code request; with -2, refresh sends an empty answer; in both
     * cases, page answers go to onAnswer. Any other value uses sendPasswordLogin. thirdPartSignUp
     * overrides all of these and uses sendCaptcha.
     */
    override fun onFragmentCreate(): Boolean {
        if (arguments != null) {
            url = arguments!!.getString("url", "")
            source = arguments!!.getInt("source", 0)
        }
        showNav = arguments!!.getBoolean("showNav", true)
        hideTitle = arguments!!.getBoolean("hideTitle", false)
        swipeBackEnabled = false
        title = arguments!!.getString("title", "")
        googleVerify = arguments!!.getBoolean("isGoogleVerify")
        thirdPartSignUp = arguments!!.getBoolean("forThirdPartSignUp")

        account = arguments!!.getString("account")
        token = arguments!!.getString("token")
        loginType = arguments!!.getInt("login_type", -1)
        thirdPartSignUpType = arguments!!.getInt("forThirdPartSignUpType")
        loginPwd = arguments!!.getString("login_pwd")
        hideMenu = arguments!!.getBoolean("hideMenu")
        signin = arguments!!.getBoolean("signin", false)

        notificationCenter.addObserver(this, NotificationCenter.authNotification)
        return true
    }

    /**
     * Undoes what setup did: destroys the web lifecycle, releases the portrait lock set by
     * lockPortrait, and removes the observer and the activity listener.
     */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        if (agentWeb != null) {
            agentWeb!!.webLifeCycle?.onDestroy()
        }
        if (googleVerify) {
            parentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        notificationCenter.removeObserver(this, NotificationCenter.authNotification)
        AndroidUtilities.removeActivityListener(parentActivity, classGuid)
    }

    private fun setupActionBar(context: Context) {
        if (!showNav) {
            // INVISIBLE hides the bar but keeps its space in the layout, unlike GONE.
            actionBar.visibility = View.INVISIBLE

        } else {
            actionBar.setBackButtonImage(R.drawable.ic_ab_back)
            actionBar.setAllowOverlayTitle(true)
            actionBar.setOccupyStatusBar(true)

            if (hideTitle) {
                actionBar.title = ""
            } else {
                if (title.isNullOrEmpty()) {
                    actionBar.title = LocaleController.getString("webpage", R.string.webpage)
                } else {
                    actionBar.title = title
                }
            }
            actionBar.actionBarMenuOnItemClick = object : ActionBar.ActionBarMenuListener() {
                override fun onItemClick(id: Int) {
                    // -1 is the back button: the listener is told the user closed the page, then
                    // loading stops and the fragment finishes.
                    if (id == -1) {
                        getVerifyListener()?.onClose()
                        stopLoading()
                    } else if (id == moreMenuId) {
                        showMoreMenu(context)
                    } else if (id == refreshMenuId) {
                        // Refresh asks for a new captcha through the active flow: an empty answer
                        // for third-party sign-up, a new code request for loginType -1, an empty
                        // answer with VerifyData(0F) for -2, or an empty-answer password login
                        // otherwise. account must be non-null for the first two.
                        if (thirdPartSignUp) {
                            sendCaptcha("")
                        } else {
                            if (loginType == -1) {
                                val r = RegisterVerify.instance()
                                r.sendCodeRequest(currentAccount, account!!)
                            } else if (loginType == -2) {
                                val r = RegisterVerify.instance()
                                r.sendAnswer(currentAccount, account!!, null, Gson().toJson(RegisterVerify.VerifyData(0F)), signin)
                            } else {
                                sendPasswordLogin("")
                            }
                        }
                    }
                }
            }
        }

        // The menu is built even when the bar is hidden. "More" appears only on the main layout
        // when hideMenu is false, and refresh appears only for googleVerify.
        val menu = actionBar.createMenu()
        if (parentLayout.isMainLayout && !hideMenu) {
            moreItem = menu.addItem(moreMenuId, R.drawable.btn_bar_nav_more)
        }

        if (googleVerify) {
            refreshItem = menu.addItem(refreshMenuId, R.drawable.btn_verification_refresh)
        }
    }

    /**
     * These ids must differ from each other and from -1, which onItemClick treats as back.
     */
    private val moreMenuId = -2
    private val refreshMenuId = 1

    /**
     * Order matters: the orientation notification and the portrait lock come before the action
     * bar, and fragmentView is set before the content is chosen.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @SuppressLint("SetTextI18n", "SetJavaScriptEnabled", "DefaultLocale", "RtlHardcoded")
    override fun createView(context: Context): View {
        notificationCenter.postOrientationLock(NotificationCenter.innerBrowserOpened)

        lockPortrait()
        setupActionBar(context)

        val wrapper = FrameLayout(context)
        fragmentView = wrapper
        // an address that has a dot, and is not wrapped in dots at both ends, is loaded
        if (!TextUtils.isEmpty(url) && !(url?.contains(".") == true && !(url?.startsWith(".") == true && url?.endsWith(".") == true))) {
            // Examples: "hello" has no dot and is shown as text; "a.b" gets a web view; ".a." is
            // wrapped in dots and is shown as text; an empty url skips this branch and still
            // builds the web view.
            val textView = TextView(parentActivity)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            textView.text = "" + url
            textView.setTextColor(Theme.getColor("key_walletWithdrawCoinTip"))
            wrapper.addView(textView, LayoutHelper.createLinear(-1, -2F, Gravity.LEFT, 5F, 5F, 5F, 5F))
        } else {
            setupWebView(wrapper, context)
        }

        return wrapper
    }

    /**
     * Pauses the web lifecycle; onResume resumes it.
     */
    override fun onPause() {
        super.onPause()
        if (agentWeb != null) {
            agentWeb!!.webLifeCycle?.onPause()
        }
    }

    /**
     * Only authNotification is handled: a SentCodeApp in args[0] continues the captcha flow, an
     * RpcError shows an alert, and any other type is ignored.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.authNotification) {
            val t = args[0]
            if (t is AuthTypes.SentCodeApp) {
                handleCaptchaSentCode(t)
            } else if (t is TLRPC.RpcError) {
                handleRpcError(t)
            }
        }
    }

    /**
     * FLOOD_WAIT and the repeated-registration code match by prefix, so longer texts that start
     * with them are caught too; PHONE_NUMBER_RESTRICTED needs an exact match. Other errors show
     * nothing.
     */
    private fun handleRpcError(error: TLRPC.RpcError) {
        if (error.text.startsWith("FLOOD_WAIT")) {
            showAlert(LocaleController.getString("FloodWait", R.string.FloodWait))
        } else if (error.text.startsWith("PHONE_NUMBER_REPEATED_REG_LIMIT")) {
            showAlert(LocaleController.getString("PhoneNumberRepeatedRegLimit", R.string.PhoneNumberRepeatedRegLimit))
        } else if ("PHONE_NUMBER_RESTRICTED" == error.text) {
            showAlert(LocaleController.getString("PhoneNumberBanned", R.string.PhoneNumberBanned))
        }
    }

    /**
     * The activity listener is added again on every resume and in onActivityResult, and removed
     * only in onFragmentDestroy.
     */
    override fun onResume() {
        super.onResume()
        if (agentWeb != null) {
            agentWeb!!.webLifeCycle?.onResume()
        }
        AndroidUtilities.addActivityListener(parentActivity, classGuid)
    }

    private var thirdPartSignUpType = -1
    private var account: String? = null
    private var loginPwd: String? = null
    /**
     * Captcha token from the server. It is replaced whenever a new captcha page arrives and sent
     * with captcha checks, password logins and onAnswer.
     */
    private var token: String? = null
    private var loginType = -1

    /**
     * Type 3 keeps the flow on this page: captcha_para.data is parsed as CaptchaPara JSON, token
     * is replaced, href is loaded, and a javascript: reload follows. Any other type hands the code
     * to verifyListener and removes this fragment.
     */
    fun handleCaptchaSentCode(sentCode: AuthTypes.SentCodeApp) {
        if (sentCode.captcha_type == 3) {
            val captchaPara = Gson().fromJson(sentCode.captcha_para.data, CaptchaPara::class.java)
            token = sentCode.captcha_token
            agentWeb?.webCreator?.webView?.loadUrl(captchaPara.href)
            agentWeb?.webCreator?.webView?.loadUrl("javascript:window.location.reload( true )")
        } else {
            verifyListener?.onSentCode(sentCode)
            removeSelfFromStack()
        }
    }

    private var googleVerify = false
    private var signin = false
    private var thirdPartSignUp = false

    /**
     * Does nothing until the web view has an address. The sheet's backdrop is black at alpha 255 *
     * 20 / 100 = 51, about 20% dim, and tapping outside does not close it.
     */
    private fun showMoreMenu(context: Context) {
        url = agentWeb?.webCreator?.webView?.url
        if (url.isNullOrEmpty()) {
            return
        }
        val builder = BottomSheet.Builder(context, false)
        val menu = createMenu(context)
        builder.setApplyTopPadding(false)
        builder.setApplyBottomPadding(false)
        builder.setCustomView(menu)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.container.setBackgroundDrawable(ColorDrawable(Color.BLACK).also { it.alpha = 255 * 20 / 100 })
        showDialog(dialog)
    }

    /**
     * The menu's dismiss closes the fragment, share opens the chat picker, and copy copies the
     * link and closes.
     */
    private fun createMenu(context: Context): MenuPanel {
        val menu = MenuPanel(context)

        menu.setListener(object : MenuPanel.Listener {
            override fun onDismiss() {
                finishFragment()
            }

            override fun onShare() {
                showDialogPicker()
            }

            override fun onCopy() {
                copyLinkAndClose()
            }

            override fun onFavorite() {
            }

            override fun onReport() {
            }
        })

        return menu
    }

    /**
     * The toast appears only when canCopy returns true, but the fragment closes either way.
     */
    private fun copyLinkAndClose() {
        if (AndroidUtilities.canCopy(url)) {
            Toaster.show("LinkCopied", R.string.LinkCopied, parentActivity, 0)
        }
        finishFragment()
    }

    /**
     * Answers any pending file callbacks with null and clears them.
     */
    private fun clearFileCallbacks() {
        if (filePathCallback != null) {
            filePathCallback!!.onReceiveValue(null)
            filePathCallback = null
        }
        if (uploadMessage != null) {
            uploadMessage!!.onReceiveValue(null)
            uploadMessage = null
        }
    }

    /**
     * Clip items are written only into an already existing results array, at matching indexes. A
     * non-null dataString then replaces whatever was built with a single-element array.
     */
    private fun parseClipUris(data: Intent?, results: Array<Uri?>?): Array<Uri?>? {
        var results = results
        if (data != null) {
            val dataString = data.dataString
            val clipData = data.clipData
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    val item = clipData.getItemAt(i)
                    if (results != null) {
                        results[i] = item.uri
                    }
                }
            }
            if (dataString != null) {
                results = arrayOf(Uri.parse(dataString))
            }
        }
        return results
    }

    private var initBridgeJs: String? = null
    /**
     * Reads the asset again on every call and runs it in the current page through callJs.
     */
    private fun injectBridgeJs() {
        initBridgeJs = AndroidUtilities.readAssetText(parentActivity, "coin/init_bridge_android.txt")
        if (agentWeb != null) {
            agentWeb!!.jsAccessEntrace?.callJs(initBridgeJs)
        }
    }

    /**
     * Exposes InvokeHandler to pages as the JavaScript object "invokeHandler", whose postMessage
     * is the only annotated entry point.
     */
    private fun addJsInterface(context: Context) {
        if (agentWeb != null && agentWeb!!.jsInterfaceHolder != null) {
            agentWeb!!.jsInterfaceHolder.addJavaObject("invokeHandler", InvokeHandler(agentWeb!!, context))
        }
    }

    fun setDelegate(innerBrowseActivityDelegate: InnerBrowseActivityDelegate) {
        this.delegate = innerBrowseActivityDelegate
    }

    fun setVerifyListener(verifyListener: RegisterVerify.VerifyListener?) {
        this.verifyListener = verifyListener
    }

    fun getVerifyListener(): RegisterVerify.VerifyListener? {
        return verifyListener
    }

    /**
     * Checks an answer against the current token, using thirdPartSignUpType as the check type. The
     * network error is ignored, and the response is moved to the UI thread before
     * handleCaptchaResponse.
     */
    private fun sendCaptcha(data: String?) {
        val request = AuthTypes.CaptchaCheckRequest()
        request.captcha_token = token
        request.check_type = thirdPartSignUpType
        request.captcha_answer = TLRPC.CaptchaAnswer()
        request.captcha_answer!!.data = data
        connectionsManager.sendRequest(request, { response, error ->
            AndroidUtilities.runOnUIThread {
                handleCaptchaResponse(response)
            }
        }, 8)
    }

    /**
     * Only a CaptchaInfo with flood set keeps going: type 3 loads a new captcha page and any other
     * type goes to onCaptchaInfo, then the fragment closes. Everything else, including null or
     * flood false, stops loading, finishes the fragment and then calls onFailed.
     */
    private fun handleCaptchaResponse(response: TlObject?) {
        if (response is AuthTypes.CaptchaInfo) {
            if (response.flood) {
                if (response.captcha_type == 3) {
                    val captchaPara = Gson().fromJson(response.captcha_para.data, CaptchaPara::class.java)
                    token = response.captcha_token
                    agentWeb?.webCreator?.webView?.loadUrl(captchaPara.href)
                    agentWeb?.webCreator?.webView?.loadUrl("javascript:window.location.reload( true )")
                } else {
                    verifyListener?.onCaptchaInfo(response)
                    removeSelfFromStack()
                }
                return
            }
        }
        stopLoading()
        verifyListener?.onFailed()
    }

    /**
     * result is 0 for a finished page and 1 for a resource error.
     */
    interface InnerBrowseActivityDelegate {
        fun onLoadResult(result: Int)
    }

    /**
     * Used by back and by captcha failure; it stops the current load before the fragment finishes.
     */
    private fun stopLoading() {
        agentWeb?.webCreator?.webView?.stopLoading()
        finishFragment()
    }

    /**
     * false only dismisses the dialog most recently created by showProgress.
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            showProgress()
        } else {
            progressDialog?.dismiss()
        }
    }

    /**
     * Each call makes a new dialog and overwrites progressDialog, so an earlier one can no longer
     * be dismissed through showLoading(false).
     */
    private fun showProgress() {
        progressDialog = ProgressDialog(parentActivity)
        showDialog(progressDialog)
        progressDialog?.show()
    }

    /**
     * Inner class, so it reads the fragment's flow flags and token directly. JavascriptInterface
     * methods run on a WebView background thread, which is why work is posted to a main-looper
     * handler.
     */
    inner class InvokeHandler(private val agent: AgentWeb, private val context: Context) {

        private val handler: Handler

        init {
            handler = Handler(Looper.getMainLooper())
        }

        fun getAgent(): AgentWeb {
            return agent
        }

        fun getContext(): Context {
            return context
        }

        @JavascriptInterface
        fun postMessage(method: String, args: String, callback_id: String, requestId: Long) {
            handler.post {
                when (method) {
                    "ReportAnswer" -> postAnswer(args)
                    "close" -> {
                    }
                }
            }
        }

        /**
         * Waits 300 ms on the UI thread before routing the answer.
         */
        private fun postAnswer(args: String) {
            AndroidUtilities.runOnUIThreadDelayed({
                dispatchArgs(args)
            }, 300)
        }

        /**
         * Third-party sign-up checks the answer itself; loginType -1 or -2 hands it to the
         * listener, which requires token to be set already; any other type logs in with it.
         */
        private fun dispatchArgs(args: String) {
            if (thirdPartSignUp) {
                sendCaptcha(args)
            } else if (loginType == -1 || loginType == -2) {
                if (getVerifyListener() != null) {
                    getVerifyListener()!!.onAnswer(args, token!!)
                }
            } else {
                sendPasswordLogin(args)
            }
        }
    }

    /**
     * Sends the stored account, type, password and token with the answer; the reply comes back to
     * handleLoginResponse.
     */
    private fun sendPasswordLogin(answer: String?) {
        accountController.login(account, loginType, loginPwd, token, answer) { response -> handleLoginResponse(response) }
    }

    /**
     * Only response[0] counts. Authorization hides progress and reports success, and SentCodeApp
     * restarts captcha handling with progress left as is. Any other value reports onError, with
     * the RpcError or null. A null or empty response gives onError(null).
     */
    private fun handleLoginResponse(response: Array<out Any?>?) {
        var error: TLRPC.RpcError? = null
        if (response != null && response.isNotEmpty()) {
            val result = response[0]
            if (result is TLRPC.TL_auth_authorization) {
                showLoading(false)
                verifyListener?.onAuthorization(result)
            } else if (result is AuthTypes.SentCodeApp) {
                handleCaptchaSentCode(result)
            } else {
                if (result is TLRPC.RpcError) {
                    error = result
                }
                showLoading(false)
                verifyListener?.onError(error)
            }
        } else {
            showLoading(false)
            verifyListener?.onError(null)
        }
    }

    /**
     * Puts url under the "url" key when MomentsUtils treats it as a URL, otherwise under "text"; a
     * progress dialog appears once the moment is sent.
     */
    private fun showMomentsSend() {
        dismissCurrentDialog()
        val args = Bundle()
        args.putBoolean("shared", true)
        args.putString(if (MomentsUtils.isUrl(url)) "url" else "text", url)
        val fragment = MomentsSendActivity(args)

        fragment.setOnMomentsSent { onMomentsSent() }

        presentFragment(fragment)
    }

    private fun onMomentsSent() {
        showProgress()
    }

    /**
     * Sends url as a text message to each chosen chat. Progress is shown before the loop and
     * dismissed after it, and a null selection does nothing.
     */
    private fun showDialogPicker() {
        dismissCurrentDialog()
        val frg = DialogsActivity()

        frg.arguments = Bundle()
        frg.setDelegate { dialogs ->
            if (dialogs != null) {
                showProgress()
                for (dialogId in dialogs) {
                    messageSender.sendText(url, dialogId)
                }
                showLoading(false)
            }
        }

        presentFragment(frg)
    }

    /**
     * Only the Google verify flow is locked to portrait; onFragmentDestroy resets the orientation
     * for the same flag.
     */
    private fun lockPortrait() {
        if (googleVerify) {
            parentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
