/*
 * Forwards the page's go-back, birth-value and close calls from JavaScript to a BirthCallback
 * given at construction; each call is ignored when that callback is null.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class BirthJsBridge {

    public interface BirthCallback {

        void onGoBack();

        void onBirthSet(String birth);

        void onCloseBack();
    }

    private BirthCallback listener;
    /**
     * A null listener is allowed and turns every bridge method into a no-op.
     */
    public BirthJsBridge(BirthCallback listener){
        this.listener = listener;
    }


    @JavascriptInterface
    public void onGoBack() {
        if (listener != null) {
            listener.onGoBack();
        }
    }

    @JavascriptInterface
    public void setBirth(String birth) {
        if (listener != null) {
            listener.onBirthSet(birth);
        }
    }

    @JavascriptInterface
    public void onCloseBack() {
        if (listener != null) {
            listener.onCloseBack();
        }
    }


}
