/*
 * Turns a page's onGoBack call into GoBackListener.onGoBack6, and does nothing if the constructor
 * received null.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class GoBackJsBridge {
    private GoBackListener listener;

    public GoBackJsBridge(GoBackListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onGoBack() {
        if (listener != null) {
            listener.onGoBack6();
        }
    }

    public interface GoBackListener {
        void onGoBack6();
    }
}
