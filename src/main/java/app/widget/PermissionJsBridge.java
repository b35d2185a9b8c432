/*
 * Relays three things from page script to a PermissionListener: a permission request as a raw JSON
 * string, an int homework-success value and a back request. Each call is dropped when the listener
 * is null.
 */
package app.widget;

import android.webkit.JavascriptInterface;

/**
 * android run permission
 */
public class PermissionJsBridge {
    private PermissionListener listener;

    public PermissionJsBridge(PermissionListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void applyForPermission(String json) {
        if (listener != null) {
            listener.applyForPermission(json);
        }
    }

    /**
     * The parameter is declared as int, so the page's numeric argument reaches the listener as an
     * int even though it is named jsonMsg.
     */
    @JavascriptInterface
    public void homeWorkSuccessCB(int jsonMsg) {
        if (listener != null) {
            listener.onHomeWorkSuccess(jsonMsg);
        }
    }

    @JavascriptInterface
    public void onGoBack(){
        if (listener != null){
            listener.onGoBack5();
        }
    }

    public interface PermissionListener {
        void applyForPermission(String json);

        void onHomeWorkSuccess(int jsonMsg);

        void onGoBack5();
    }
}
