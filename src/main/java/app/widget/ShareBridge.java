/*
 * Exposes two methods to a WebView page's JavaScript and forwards each call to the listener when
 * one is set. WebView runs them on a background thread, so listener code that touches views must
 * post to the main thread.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class ShareBridge {
    private ShareListener listener;

    public interface ShareListener {
        void onShare(String shareUrl);
        void onSubscribe(String planParam);
    }

    public ShareBridge(ShareListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void shareReportForAndroid(String shareUrl) {
        if (this.listener != null) {
            this.listener.onShare(shareUrl);
        }
    }

    @JavascriptInterface
    public void subscribeForAndroid(String planParam) {
        if (this.listener != null) {
            this.listener.onSubscribe(planParam);
        }
    }
}
