package app.widget;

import android.webkit.JavascriptInterface;

public class SolventBridge {
    private SolventListener listener;

    public SolventBridge(SolventListener listener){
        this.listener = listener;
    }

    @JavascriptInterface
    public void onGoBack(){
        if (null != listener){
            listener.onGoBack3();
        }
    }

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

    @JavascriptInterface
    public void getSolvent(String studentJson, String examsettingJson){
        if (null != listener){
            listener.onGetSolvent(studentJson, examsettingJson);
        }
    }

    /**
     * The page calls closes, not close.
     */
    @JavascriptInterface
    public void closes(){
        if (null != listener){
            listener.onClose();
        }
    }

    /**
     * The five strings are passed in the page's argument order; reordering them here silently
     * mismatches the page call.
     */
    @JavascriptInterface
    public void makeSolvent(String params1, String params2, String pack, String image, String speechObj){
        if (null != listener){
            listener.onMakeSolvent(params1, params2, pack, image, speechObj);
        }
    }

    /**
     * This reports that the page has loaded, separately from WebView progress.
     */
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
     * The JS name is spelled onSumbitBack, and the page must call it exactly so.
     */
    @JavascriptInterface
    public void onSumbitBack(){
        if (null != listener){
            listener.onSubmitBack();
        }
    }

    @JavascriptInterface
    public void goWrongBook(){
        if (null != listener){
            listener.onWrongBook();
        }
    }

    /**
     * getSolventNew and makeSolventNew take one string where the older calls take several.
     */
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

    /**
     * The suffixed names onGoBack3, onShare3 and onSubmit2 let this interface be implemented
     * alongside PreviewListener without clashing.
     */
    public interface SolventListener{
        void onGoBack3();
        void onShare3(String json);
        void onSubmit2(String json);
        void onGetSolvent(String studentJson, String examsettingJson);
        void onClose();
        void onMakeSolvent(String params1, String params2, String pack, String image, String speechObj);
        void onWebLoaded();
        void onSaveImage(String imagesArr);
        void onSubmitBack();
        void onWrongBook();
        void onGetSolventNew(String params1);
        void onMakeSolventNew(String json);
    }
}
