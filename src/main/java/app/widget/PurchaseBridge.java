/*
 * Relays three JavaScript calls to a PurchaseListener: an expired token, a purchase being needed,
 * and a return to the home page. The first and last share their JavaScript names with
 * HomepageTokenBridge, so a page making those calls works with either bridge.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class PurchaseBridge {
    private PurchaseListener listener;
    public PurchaseBridge(PurchaseListener listener){
        this.listener = listener;
    }

    @JavascriptInterface
    public void tokenExpiredForAndroid(String info){
        if (null != listener){
            listener.onTokenExpired(info);
        }
    }

    @JavascriptInterface
    public void needPurchaseForAndroid(String json){
        if (null != listener){
            listener.onNeedPurchase(json);
        }
    }

    @JavascriptInterface
    public void backToHomepageForAndroid(){
        if (null != listener){
            listener.onBackToHomepage();
        }
    }

    public interface PurchaseListener{
        void onTokenExpired(String token);
        void onNeedPurchase(String json);
        void onBackToHomepage();
    }
}
