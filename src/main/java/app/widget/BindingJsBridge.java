/*
 * Relays two page events to a BindingListener: a back request, and a binding success reported
 * through purBingdingSuc. Both are dropped when the listener is null.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class BindingJsBridge {
    private BindingListener listener;

    public BindingJsBridge(BindingListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void backPage() {
        if (listener != null) {
            listener.backPage();
        }
    }

    @JavascriptInterface
    public void purBingdingSuc() {
        if (listener != null) {
            listener.onBindingSuccess();
        }
    }

    public interface BindingListener {
        void backPage();
        void onBindingSuccess();
    }
}
