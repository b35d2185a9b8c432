/*
 * Relays a large set of JavaScript calls from exercise pages to one SolventListener; each method
 * forwards its string arguments unchanged and does nothing when the listener is null. Every
 * listener method has an empty default, so a screen overrides only the calls its page makes, and
 * any other call is silently dropped. Two calls fan out: onGoBack and goWrongBook each invoke two
 * listener methods in a fixed order. onShare is overloaded with one and five string parameters,
 * and the number of arguments the page passes decides which overload runs.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class SolventBridge {
    /**
     * Assigned only in the constructor; when it is null, every call is ignored.
     */
    private SolventListener listener;

    public SolventBridge(SolventListener listener){
        this.listener = listener;
    }

    /**
     * Calls onGoBack3 first and then onGoBack, so a listener that overrides both gets two
     * callbacks for one page call, while overriding just one gives a single callback.
     */
    @JavascriptInterface
    public void onGoBack(){
        if (null != listener){
            listener.onGoBack3();
            listener.onGoBack();
        }
    }

    /**
     * The one-argument share reaches onShare3, whereas the five-argument onShare further down
     * reaches the listener's onShare.
     */
    @JavascriptInterface
    public void onShare(String json){
        if (null != listener){
            listener.onShare3(json);
        }
    }

    @JavascriptInterface
    public void onSubmit(String json){
        if (null != listener){
            listener.onSubmit2(json);
        }
    }

    /**
     * Carries two separate strings, the student one first and then the exam settings, to
     * onGetSolvent.
     */
    @JavascriptInterface
    public void getSolvent(String studentJson, String examsettingJson){
        if (null != listener){
            listener.onGetSolvent(studentJson, examsettingJson);
        }
    }

    /**
     * The page calls this as closes, and it reaches onClose.
     */
    @JavascriptInterface
    public void closes(){
        if (null != listener){
            listener.onClose();
        }
    }

    /**
     * Forwards all five strings in the same order; none of them is checked or parsed here.
     */
    @JavascriptInterface
    public void makeSolvent(String params1, String params2, String pack, String image, String speechObj){
        if (null != listener){
            listener.onMakeSolvent(params1, params2, pack, image, speechObj);
        }
    }

    @JavascriptInterface
    public void webLoadSuccess(){
        if (null != listener){
            listener.onWebLoaded();
        }
    }

    @JavascriptInterface
    public void saveImgUrl(String imagesArr){
        if (null != listener){
            listener.onSaveImage(imagesArr);
        }
    }

    /**
     * The page must use this exact spelling, onSumbitBack; it reaches onSubmitBack.
     */
    @JavascriptInterface
    public void onSumbitBack(){
        if (null != listener){
            listener.onSubmitBack();
        }
    }

    /**
     * onWrongBook runs before onOpenWrongBook, so a listener that overrides only one of them still
     * gets exactly one call.
     */
    @JavascriptInterface
    public void goWrongBook(){
        if (null != listener){
            listener.onWrongBook();
            listener.onOpenWrongBook();
        }
    }

    @JavascriptInterface
    public void getSolventNew(String params1){
        if (null != listener){
            listener.onGetSolventNew(params1);
        }
    }

    @JavascriptInterface
    public void makeSolventNew(String json){
        if (null != listener){
            listener.onMakeSolventNew(json);
        }
    }

    /** The Oxford exercise page shares a lesson with its five fields, not one JSON string. */
    @JavascriptInterface
    public void onShare(String lessonName, String lessonId, String cover, String shareUrl, String shareCode){
        if (null != listener){
            listener.onShare(lessonName, lessonId, cover, shareUrl, shareCode);
        }
    }

    @JavascriptInterface
    public void onRequest(String request){
        if (null != listener){
            listener.onRequest(request);
        }
    }

    @JavascriptInterface
    public void onMessage(String arg){
        if (null != listener){
            listener.onMessage(arg);
        }
    }

    @JavascriptInterface
    public void onOpenHistory(String modelId, String historyId){
        if (null != listener){
            listener.onOpenHistory(modelId, historyId);
        }
    }

    @JavascriptInterface
    public void onOpenUrl(String url){
        if (null != listener){
            listener.onOpenUrl(url);
        }
    }

    @JavascriptInterface
    public void onPostResult(){
        if (null != listener){
            listener.onPostResult();
        }
    }

    @JavascriptInterface
    public void onChallenge(String challengeInfo){
        if (null != listener){
            listener.onChallenge(challengeInfo);
        }
    }

    @JavascriptInterface
    public void onOrder(String orderid){
        if (null != listener){
            listener.onOrder(orderid);
        }
    }

    @JavascriptInterface
    public void onPageEvent(){
        if (null != listener){
            listener.onPageEvent();
        }
    }

    /**
     * Each default is an empty body, so a new bridge call needs a default added here as well, or
     * every implementing class has to change.
     */
    public interface SolventListener{
        default void onGoBack3() {}
        default void onShare3(String json) {}
        default void onSubmit2(String json) {}
        default void onGetSolvent(String studentJson, String examsettingJson) {}
        default void onClose() {}
        default void onMakeSolvent(String params1, String params2, String pack, String image, String speechObj) {}
        default void onWebLoaded() {}
        default void onSaveImage(String imagesArr) {}
        default void onSubmitBack() {}
        default void onWrongBook() {}
        default void onGetSolventNew(String params1) {}
        default void onMakeSolventNew(String json) {}

        // The Oxford exercise page's calls on the same "exercise" bridge. Each screen overrides the
        // set that its page makes; the rest do nothing.
        default void onGoBack() {}
        default void onRequest(String request) {}
        default void onMessage(String arg) {}
        default void onOpenHistory(String modelId, String historyId) {}
        default void onShare(String lessonName, String lessonId, String cover, String shareUrl, String shareCode) {}
        default void onOpenUrl(String url) {}
        default void onPostResult() {}
        default void onOpenWrongBook() {}
        default void onChallenge(String challengeInfo) {}
        default void onOrder(String orderid) {}
        default void onPageEvent() {}
    }
}
