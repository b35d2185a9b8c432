/*
 * Maps four page navigation calls onto three NavListener methods: two jump requests, and two
 * close-style calls that both end in backPage.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class NavJsBridge {
    private NavListener listener;

    public NavJsBridge(NavListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void WeChatofficialwebsiteJump() {
        if (listener != null) {
            listener.onWeChatJump();
        }
    }

    /**
     * Whatever value the script passes is ignored; this call only triggers backPage, the same as
     * exercisesBack.
     */
    @JavascriptInterface
    public void closeForAndroid(Object s) {
        if (listener != null) {
            listener.backPage();
        }
    }

    @JavascriptInterface
    public void exercisesBack() {
        if (listener != null) {
            listener.backPage();
        }
    }

    @JavascriptInterface
    public void productServiceJump() {
        if (listener != null) {
            listener.onProductServiceJump();
        }
    }

    public interface NavListener {
        void onWeChatJump();

        void onProductServiceJump();

        void backPage();
    }
}
