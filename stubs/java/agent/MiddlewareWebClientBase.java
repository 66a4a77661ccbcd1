package agent;

import android.webkit.WebViewClient;

/** Stand-in for AgentWeb's MiddlewareWebClientBase: a WebViewClient the app overrides. */
public class MiddlewareWebClientBase extends WebViewClient {
}
