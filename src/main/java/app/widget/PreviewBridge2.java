/*
 * Forwards play, preview, close and share requests from page JavaScript to a PreviewCallback set
 * at construction, doing nothing when that callback is null; its JavaScript method names are the
 * same as PlayBridge's.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class PreviewBridge2 {

    public interface PreviewCallback {

        void onPlay(String url);

        void onClose();

        void onPreview(String url);

        void onShare();

    }

    private PreviewBridge2.PreviewCallback listener;

    public PreviewBridge2(PreviewBridge2.PreviewCallback listener){
        this.listener = listener;
    }


    @JavascriptInterface
    public void onPlayForAndroid(String url) {
        if (listener != null) {
            listener.onPlay(url);
        }
    }

    /**
     * The URL from the page reaches onPreview as is; no validation happens here.
     */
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
