/*
 * Adds two JavaScript entry points to AppDataBridge: one closes the page with a result string, and
 * one opens another web page with a title and a landscape flag. Each forwards to the listener only
 * when one is set, on the WebView's background thread.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class WebPageBridge extends AppDataBridge {
    private WebPageListener listener;

    public interface WebPageListener {
        void onClose(String result);
        void onOpenPage(String webUrl, String title, boolean landscape);
    }

    public WebPageBridge(WebPageListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void closeForAndroid(String result) {
        if (this.listener != null) {
            this.listener.onClose(result);
        }
    }

    @JavascriptInterface
    public void openWebPage(String webUrl, String title, boolean landscape) {
        if (this.listener != null) {
            this.listener.onOpenPage(webUrl, title, landscape);
        }
    }
}
