/*
 * Passes a URL that the page sends through saveImageForAndroid to an ImageListener; X5WebHelper
 * registers one that opens that URL.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class ImageJsBridge {
    private ImageListener listener;

    public ImageJsBridge(ImageListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void saveImageForAndroid(String url) {
        if (listener != null) {
            listener.onSaveImage(url);
        }
    }

    public interface ImageListener {
        void onSaveImage(String url);
    }
}
