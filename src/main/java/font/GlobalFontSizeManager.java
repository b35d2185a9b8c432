package font;

import com.tencent.smtt.sdk.WebView;

/**
 * Font sizes given to views that show text outside the app's own skin, such as the review page's
 * web view.
 */
public class GlobalFontSizeManager {

    /**
     * Sets the web view's default font size, in points.
     */
    public static void applyFontSize(WebView webView, int size) {
        webView.getSettings().setDefaultFontSize(size);
    }
}
