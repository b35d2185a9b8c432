/*
 * Routes report-page JavaScript calls to one of two callbacks, chosen by which constructor is
 * used. A bridge built with a CloseCallback answers only closeForAndroid; one built with a
 * ShareCallback answers only goShareReport, onSubmit and shareWrongBook, and the other calls do
 * nothing.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class ReportJsBridge {

    public interface CloseCallback {

        void onClose(String url);
    }
    public interface ShareCallback {

        void onGoShareReport(String url);

        void onShareWrongBook(String url);

        void onSubmit(String url);
    }

    private CloseCallback closeListener;
    private ShareCallback shareListener;
    /**
     * Each constructor sets one listener and leaves the other null, which is what silences the
     * other group of methods.
     */
    public ReportJsBridge(CloseCallback listener){
        this.closeListener = listener;
    }

    public ReportJsBridge(ShareCallback listener){
        this.shareListener = listener;
    }


    @JavascriptInterface
    public void closeForAndroid(String url) {
        if (closeListener != null) {
            closeListener.onClose(url);
        }
    }

    @JavascriptInterface
    public void goShareReport(String url) {
        if (shareListener != null) {
            shareListener.onGoShareReport(url);
        }
    }

    @JavascriptInterface
    public void onSubmit(String url) {
        if (shareListener != null) {
            shareListener.onSubmit(url);
        }
    }

    @JavascriptInterface
    public void shareWrongBook(String url) {
        if (shareListener != null) {
            shareListener.onShareWrongBook(url);
        }
    }


}
