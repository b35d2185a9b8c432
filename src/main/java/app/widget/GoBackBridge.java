/*
 * Lets a web page call onGoBack from JavaScript, which invokes the listener's goBack when a
 * listener was supplied.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class GoBackBridge {

	private GoBackListener listener;

	public GoBackBridge(GoBackListener goBackListener) {
		listener = goBackListener;
	}



	
	@JavascriptInterface
	public void onGoBack() {
		if (listener != null) {
			listener.goBack();
		}
	}

	public interface GoBackListener {
        void goBack();
	}
}
