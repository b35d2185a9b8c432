/*
 * Reports slide and step changes from page script to a SlideListener as ints. The field is final,
 * so one listener serves the bridge for its whole life, and a null listener turns both events into
 * no-ops.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class SlideJsBridge {
    private final SlideListener listener;

    public SlideJsBridge(SlideListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void slideChangeEvent(int slideId, int slideStep) {
        if (listener != null) {
            listener.onSlideChange(slideId, slideStep);
        }
    }

    @JavascriptInterface
    public void stepChangeEvent(int slideStep) {
        if (listener != null) {
            listener.onStepChange(slideStep);
        }
    }

    public interface SlideListener {
        void onSlideChange(int slideId, int slideStep);
        void onStepChange(int slideStep);
    }
}
