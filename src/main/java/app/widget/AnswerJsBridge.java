/*
 * Relays answer-screen events from page script to the single AnswerListener given at construction.
 * Each of the nine exposed methods passes its string arguments unchanged to a differently named
 * listener method, for example closes to onClose and onAnsWerSuccess to onAnswerSuccess. Every
 * method does nothing when the listener is null.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class AnswerJsBridge {
    /**
     * Set once by the constructor and never replaced, so passing null turns every relay into a
     * no-op for the bridge's whole life.
     */
    private AnswerListener listener;

    public AnswerJsBridge(AnswerListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void endForAndroid() {
        if (listener != null) {
            listener.onEnd();
        }
    }

    @JavascriptInterface
    public void onGoBack(String path, String title) {
        if (listener != null) {
            listener.onGoBack4(path, title);
        }
    }

    @JavascriptInterface
    public void onNext(String s, String id, String next) {
        if (listener != null) {
            listener.onNext2(s,id,next);
        }
    }

    @JavascriptInterface
    public void onReview(String taskId, String topicId) {
        if (listener != null) {
           listener.onReview2(taskId,topicId);
        }
    }

    /**
     * Script must call closes; the listener side of this call is named onClose.
     */
    @JavascriptInterface
    public void closes() {
        if (listener != null) {
           listener.onClose();
        }
    }
    @JavascriptInterface
    public void onShare(String taskId){
        if(listener != null){
            listener.onShare4(taskId);
        }
    }
    @JavascriptInterface
    public void play(){
        if (listener != null){
            listener.onPlay();
        }
    }

    @JavascriptInterface
    public void onAnsWerSuccess(){
        if (listener != null){
            listener.onAnswerSuccess();
        }
    }

    @JavascriptInterface
    public void onAnsWerFail(){
        if (listener != null){
            listener.onAnswerFail();
        }
    }
    public interface AnswerListener {
        void onEnd();

        void onGoBack4(String path, String title);

        void onNext2(String s, String id, String next);

        void onReview2(String taskId, String topicId);

        void onClose();

        void onShare4(String taskId);

        void onPlay();

        void onAnswerSuccess();
        void onAnswerFail();


    }
}
