package org.normebex.ui.web3

import android.webkit.WebView
import android.widget.FrameLayout
import com.google.gson.Gson
import org.normebex.ui.ActionBar.BaseFragment

/**
 * The web3 side of the wallet: a web page in the hosting screen. Events of the app (e.g.
 * "appActived") are handed to the page as DOM events.
 */
class Web3View(val fragment: BaseFragment) : FrameLayout(fragment.parentActivity) {

    private val webView = WebView(context)

    init {
        webView.settings.javaScriptEnabled = true
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Dispatches event name with data (as JSON) to the page. */
    fun postEvent(name: String, data: Any?) {
        val detail = if (data is String) data else Gson().toJson(data)
        webView.evaluateJavascript(
            "window.dispatchEvent(new CustomEvent(${Gson().toJson(name)}, {detail: ${Gson().toJson(detail)}}))", null
        )
    }

    fun reload() {
        webView.reload()
    }

    fun destroy() {
        removeView(webView)
        webView.destroy()
    }
}
