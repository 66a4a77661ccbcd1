package com.gen.mh.webapps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the mini-program host SDK's web-app view (com.gen.mh.webapps, not served): loads
 * the mini-program's page in a WebView and routes the page's calls
 * {@code mh.invoke(pluginName, argsJson, callbackId)} to the plugin registered under that name.
 * A plugin's answer goes back to the page as {@code mh.onResponse(callbackId, json)}.
 */
public class WebAppView extends FrameLayout {

    public static final String JS_NAME = "mh";

    private final WebView webView;
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @SuppressLint("SetJavaScriptEnabled")
    public WebAppView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, JS_NAME);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void registerPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }

    /** Called by the page; false when no plugin has that name. */
    @JavascriptInterface
    public boolean invoke(String name, String args, String callbackId) {
        Plugin plugin = plugins.get(name);
        if (plugin == null) {
            return false;
        }
        plugin.process(args, json -> respond(callbackId, json));
        return true;
    }

    private void respond(String callbackId, JsonObject json) {
        String script = JS_NAME + ".onResponse(" + new JsonPrimitive(callbackId == null ? "" : callbackId) + "," + json + ")";
        handler.post(() -> webView.evaluateJavascript(script, null));
    }
}
