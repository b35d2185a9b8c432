/*
 * Exposes page JavaScript entry points for sharing, permission requests, class and institution
 * pages, refreshes, live start and playback, and forwards each to the PortWebJsInterface given at
 * construction. Each method checks that delegate for null and does nothing without it; the one
 * method that returns a value falls back to an empty string.
 */
package app.widget;

import android.webkit.JavascriptInterface;

import com.quanevan.tyty.common.ui.common.PortWebJsInterface;

public class PortWebBridge {
    /**
     * Optional delegate; when null every bridge call is a no-op and getAllH5InteractiveFunction
     * returns "".
     */
    private PortWebJsInterface appCustomWeb;

    public PortWebBridge(PortWebJsInterface appCustomWeb) {
        this.appCustomWeb = appCustomWeb;
    }

    /**
     * The Java method names here, including the capitalised ones, are what the page calls, so they
     * must match the JavaScript exactly.
     */
    @JavascriptInterface
    public void Immediately(String title) {
        if (appCustomWeb != null) {
            appCustomWeb.Immediately(title);
        }
    }

    @JavascriptInterface
    public void ShareRedemptionRecords(String jsonParams) {
        if (appCustomWeb != null) {
            appCustomWeb.ShareRedemptionRecords(jsonParams);
        }
    }

    @JavascriptInterface
    public void SharingCreativeWorks(String jsonParams) {
        if (appCustomWeb != null) {
            appCustomWeb.SharingCreativeWorks(jsonParams);
        }
    }

    @JavascriptInterface
    public void SharingDubbingWorks(String jsonParams) {
        if (appCustomWeb != null) {
            appCustomWeb.SharingDubbingWorks(jsonParams);
        }
    }

    /**
     * The JSON text is passed through unparsed; this class never inspects any payload.
     */
    @JavascriptInterface
    public void applyForPermission(String jsonData) {
        if (appCustomWeb != null) {
            appCustomWeb.applyForPermission(jsonData);
        }
    }

    @JavascriptInterface
    public void backPage() {
        if (appCustomWeb != null) {
            appCustomWeb.backPage();
        }
    }

    /**
     * The only three-argument method; the values reach the delegate in the same title, code, url
     * order.
     */
    @JavascriptInterface
    public void classInvitationShare(String title, String code, String url) {
        if (appCustomWeb != null) {
            appCustomWeb.classInvitationShare(title, code, url);
        }
    }

    @JavascriptInterface
    public void classMoment(String jsonData) {
        if (appCustomWeb != null) {
            appCustomWeb.classMoment(jsonData);
        }
    }

    @JavascriptInterface
    public void classTextbook(String jsonParams) {
        if (appCustomWeb != null) {
            appCustomWeb.classTextbook(jsonParams);
        }
    }

    /**
     * Returns the delegate's string directly to the calling JavaScript; with no delegate the page
     * gets an empty string instead of null.
     */
    @JavascriptInterface
    public String getAllH5InteractiveFunction(String jsonParams) {
        if (appCustomWeb != null) {
            return appCustomWeb.getAllH5InteractiveFunction();
        }
        return "";
    }

    /**
     * Title-only calls such as this one, shareClassRanking, shareLearningSituation and
     * shareSoundRecordings pass one string through untouched.
     */
    @JavascriptInterface
    public void instMoment(String title) {
        if (appCustomWeb != null) {
            appCustomWeb.instMoment(title);
        }
    }

    @JavascriptInterface
    public void preparation(String jsonData) {
        if (appCustomWeb != null) {
            appCustomWeb.preparation(jsonData);
        }
    }

    @JavascriptInterface
    public void refreshClassSchedule() {
        if (appCustomWeb != null) {
            appCustomWeb.refreshClassSchedule();
        }
    }

    @JavascriptInterface
    public void refreshDataPage(){
        if (appCustomWeb != null){
            appCustomWeb.refreshDataPage();
        }
    }

    @JavascriptInterface
    public void shareAction(String jsonParams) {
        if (appCustomWeb != null) {
            appCustomWeb.shareAction(jsonParams);
        }
    }

    @JavascriptInterface
    public void shareClassRanking(String title) {
        if (appCustomWeb != null) {
            appCustomWeb.shareClassRanking(title);
        }
    }

    @JavascriptInterface
    public void shareEvaluationReport(String jsonParams) {
        if (appCustomWeb != null) {
            appCustomWeb.shareEvaluationReport(jsonParams);
        }
    }

    @JavascriptInterface
    public void shareLearningSituation(String title) {
        if (appCustomWeb != null) {
            appCustomWeb.shareLearningSituation(title);
        }
    }

    @JavascriptInterface
    public void shareSoundRecordings(String title) {
        if (appCustomWeb != null) {
            appCustomWeb.shareSoundRecordings(title);
        }
    }

    /**
     * Like every method here, this runs on the thread WebView uses for JavaScript calls rather
     * than the main thread, so the delegate must switch threads before touching views.
     */
    @JavascriptInterface
    public void startLive() {
        if (appCustomWeb != null) {
            appCustomWeb.startLive();
        }
    }

    @JavascriptInterface
    public void viewPlayback(String jsonParams) {
        if (appCustomWeb != null) {
            appCustomWeb.viewPlayback(jsonParams);
        }
    }

}
