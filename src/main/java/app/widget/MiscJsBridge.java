/*
 * Hands four unrelated page requests to the matching MiscListener methods: a phone call, a back
 * action, a submit and an image long-press. Nothing runs when the listener is null.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class MiscJsBridge {
    private MiscListener listener;

    public MiscJsBridge(MiscListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void callPhone(String phone) {
        if (listener != null) {
            listener.onCallPhone(phone);
        }
    }

    @JavascriptInterface
    public void onGoBack() {
        if (listener != null) {
            listener.onBack();
        }
    }

    @JavascriptInterface
    public void onSubmit(String arr){
        if (listener != null){
            listener.onSubmit3(arr);
        }
    }

    /**
     * All three arguments stay strings, so the listener must parse isOnLongClick itself.
     */
    @JavascriptInterface
    public void webImgLongPressHandler(String imgUrl, String isOnLongClick, String pos_tag){
        if(listener != null){
            listener.onImageLongPress(imgUrl,isOnLongClick,pos_tag);
        }
    }
    public interface MiscListener {

        void onCallPhone(String phone);
        void onBack();
        void onSubmit3(String arr);
        void onImageLongPress(String imgUrl, String isOnLongClick, String pos_tag);
    }
}
