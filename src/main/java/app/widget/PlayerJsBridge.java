/*
 * Passes token-expiry, video-end and close notifications from page JavaScript to a PlayerCallback
 * given at construction; calls are dropped when the callback is null.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class PlayerJsBridge {

    public interface PlayerCallback {


        void onTokenExpired(String url);

        void onClose();

        void onVideoEnd(String str);
    }

    private PlayerJsBridge.PlayerCallback listener;

    /**
     * With no setter the listener is fixed for the bridge's lifetime; passing null makes every
     * method a no-op.
     */
    public PlayerJsBridge(PlayerJsBridge.PlayerCallback listener){
        this.listener = listener;
    }


    @JavascriptInterface
    public void tokenExpiredForAndroid(String url) {
        if (listener != null) {
            listener.onTokenExpired(url);
        }
    }

    @JavascriptInterface
    public void videoEndForAndroid(String url) {
        if (listener != null) {
            listener.onVideoEnd(url);
        }
    }

    @JavascriptInterface
    public void closeForAndroid() {
        if (listener != null) {
            listener.onClose();
        }
    }



}
