/*
 * Relays four JavaScript calls from a preview page to a PreviewListener, passing string arguments
 * through and skipping calls when the listener is null.
 */
package app.widget;

import android.webkit.JavascriptInterface;

/**
 * h5返回到客户端监听
 */
public class PreviewBridge {

    private PreviewListener listener;

    public PreviewBridge(PreviewListener listener) {
        this.listener = listener;
    }


    /**
     * The page must call this as Preview with a capital P, since the bridge matches the Java name
     * exactly.
     */
    @JavascriptInterface
    public void Preview(String json) {
        if (null != listener) {
            listener.onPreview(json);
        }
    }

    /**
     * onGoBack and onShare share their names with GoBackBridge and SolventBridge, but here they
     * reach onGoBack2 and onShare2.
     */
    @JavascriptInterface
    public void onGoBack(){
        if (null != listener){
            listener.onGoBack2();
        }
    }

    @JavascriptInterface
    public void onShare(String json){
        if (null != listener){
            listener.onShare2(json);
        }
    }

    @JavascriptInterface
    public void onPlay(String json){
        if (null != listener){
            listener.onPlay2(json);
        }
    }

    public interface PreviewListener {
        void onPreview(String json);
        void onGoBack2();
        void onShare2(String json);
        void onPlay2(String json);
    }

}
