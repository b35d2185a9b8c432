/*
 * Relays play, preview, close and share calls from page JavaScript to a PlayCallback supplied at
 * construction, passing any URL argument through unchanged and doing nothing when the callback is
 * null.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class PlayBridge {

    public PlayBridge(PlayBridge.PlayCallback callback) { this.listener = callback; }

    private PlayBridge.PlayCallback listener;

    public interface PlayCallback {

        void onPlay(String url);

        void onClose();

        void onPreview(String url);

        void onShare();

    }

    /**
     * The page calls these by their Java method names, so renaming an annotated method breaks the
     * JavaScript side.
     */
    @JavascriptInterface
    public void onPlayForAndroid(String url) {
        if (listener != null) {
            listener.onPlay(url);
        }
    }

    @JavascriptInterface
    public void previewForAndroid(String url) {
        if (listener != null) {
            listener.onPreview(url);
        }
    }

    @JavascriptInterface
    public void closeForAndroid() {
        if (listener != null) {
            listener.onClose();
        }
    }

    @JavascriptInterface
    public void shareForAndroid() {
        if (listener != null) {
            listener.onShare();
        }
    }

}
