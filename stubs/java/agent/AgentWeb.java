/*
 * Builds one WebView with JavaScript and DOM storage on, attaches the given clients, adds the view
 * to the parent if one was set, and loads the URL. It then hands out small interfaces over that
 * one view. The builder keeps only the parent, the layout params and the two clients; the
 * indicator, the other-page mode and the permission interceptor are ignored. setProgress does
 * nothing here, unlike the AgentWeb library, whose default indicator shows a progress bar.
 */
package agent;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Stand-in for the AgentWeb library (a web view wrapper): the plain form the app uses. It puts a
 * WebView into the given parent, hands it the app's WebViewClient and WebChromeClient, loads the
 * URL, and gives the calls the app makes on it (life cycle, JS objects, JS calls, back).
 */
public class AgentWeb {

    private final WebView webView;
    private final WebCreator webCreator;

    private AgentWeb(Activity activity) {
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webCreator = () -> webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
            }

            @Override
            public void onPause() {
                webView.onPause();
            }

            @Override
            public void onDestroy() {
                webView.destroy();
            }
        };
    }

    public IndicatorController getIndicatorController() {
        return progress -> {
        };
    }

    public UrlLoader getUrlLoader() {
        return webView::loadUrl;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return js -> {
            if (js != null) {
                webView.evaluateJavascript(js, null);
            }
        };
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return (name, object) -> {
            webView.addJavascriptInterface(object, name);
            return null;
        };
    }

    /** Goes back in the page history; false when there is none. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface WebLifeCycle {
        void onResume();

        void onPause();

        void onDestroy();
    }

    public interface IndicatorController {
        void setProgress(int progress);
    }

    public interface UrlLoader {
        void loadUrl(String url);
    }

    public interface JsAccessEntrace {
        void callJs(String js);
    }

    public interface JsInterfaceHolder {
        JsInterfaceHolder addJavaObject(String name, Object object);
    }

    public interface PermissionInterceptor {
        boolean intercept(String url, String[] permissions, String action);
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;
        private MiddlewareWebClientBase client;
        private MiddlewareWebChromeBase chrome;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            return this;
        }

        public AgentBuilder useMiddlewareWebClient(MiddlewareWebClientBase client) {
            this.client = client;
            return this;
        }

        public AgentBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase chrome) {
            this.chrome = chrome;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            return this;
        }

        public AgentBuilder createAgentWeb() {
            return this;
        }

        public AgentBuilder ready() {
            return this;
        }

        /** Builds the web view in its parent and loads the URL. */
        public AgentWeb go(String url) {
            AgentWeb agentWeb = new AgentWeb(activity);
            if (client != null) {
                agentWeb.webView.setWebViewClient(client);
            }
            if (chrome != null) {
                agentWeb.webView.setWebChromeClient(chrome);
            }
            if (parent != null) {
                parent.addView(agentWeb.webView, params);
            }
            if (url != null) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}
