/*
 * Lets a WebView page's JavaScript ask the app to open a URL, which goes to the listener when one
 * is set; the call arrives on a WebView background thread.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class WebNewWindowBridge {
    private UrlOpenListener listener;

    public interface UrlOpenListener {
        void onOpenUrl(String url);
    }

    public WebNewWindowBridge(UrlOpenListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void newWindowLoadUrlForAndroid(String url) {
        if (this.listener != null) {
            this.listener.onOpenUrl(url);
        }
    }
}
