/*
 * Relays two JavaScript calls to a HomepageTokenListener: one for returning to the home page, and
 * one that carries a string when the page reports an expired token.
 */
package app.widget;

import android.webkit.JavascriptInterface;

/**
 * h5返回到客户端监听
 */
public class HomepageTokenBridge {

    /**
     * Package-private, so other classes in app.widget can read or replace it.
     */
    HomepageTokenListener listener;

    public HomepageTokenBridge(HomepageTokenListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void backToHomepageForAndroid() {
        if (null != listener) {
            listener.onBackToHomepage();
        }
    }

    @JavascriptInterface
    public void tokenExpiredForAndroid(String json) {
        if (null != listener) {
            listener.onTokenExpired(json);
        }
    }

    public interface HomepageTokenListener {
        void onTokenExpired(String json);

        void onBackToHomepage();
    }
}
