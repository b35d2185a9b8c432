/*
 * Lets a page report its current and total page counts; both arrive as strings and reach
 * onPagesUpdated unparsed, in the same order.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class PagesBridge {

	private PagesListener listener;

	public PagesBridge(PagesListener pagesListener) {
		listener = pagesListener;
	}

    public interface PagesListener {
        void onPagesUpdated(String currentText, String totalText);
	}
    @JavascriptInterface
	public void updatePages(String currentText, String totalText) {
		if (listener != null) {
            listener.onPagesUpdated(currentText, totalText);
		}
	}
}
