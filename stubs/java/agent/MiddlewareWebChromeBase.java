package agent;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/** Stand-in for AgentWeb's MiddlewareWebChromeBase: a WebChromeClient with the old file-chooser hook. */
public class MiddlewareWebChromeBase extends WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
    }
}
