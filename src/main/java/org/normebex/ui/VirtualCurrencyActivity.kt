/*
 * Shows the page at the arguments' url in a full-screen WebView with JavaScript on. The back
 * button closes the fragment, and the WebView is destroyed along with the fragment.
 */
package org.normebex.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import io.tatotalk.app.R
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment

/**
 * The coin payment page: the web page at the args' "url" (a tip's pay link, or the coin shop).
 */
class VirtualCurrencyActivity(args: Bundle) : BaseFragment(args) {

    private var webView: WebView? = null

    /**
     * Missing arguments or a missing url give an empty string, so loadUrl never gets null.
     */
    fun getUrl(): String = arguments?.getString("url") ?: ""

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val web = WebView(context)
        web.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps links the page opens inside this WebView instead of handing
        // them to a browser.
        web.webViewClient = WebViewClient()
        web.loadUrl(getUrl())
        webView = web
        fragmentView = web
        return web
    }

    override fun onFragmentDestroy() {
        webView?.destroy()
        webView = null
        super.onFragmentDestroy()
    }
}
