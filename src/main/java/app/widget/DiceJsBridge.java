/*
 * Forwards dice-shake animation and timer-status strings from page script to a DiceListener
 * without parsing them, so the listener must interpret both values; a null listener drops them.
 */
package app.widget;

import android.webkit.JavascriptInterface;

public class DiceJsBridge {
    private DiceListener listener;

    public DiceJsBridge(DiceListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onDiceShake(String animation) {
        if (listener != null) {
            listener.onDiceShake3(animation);
        }
    }

    @JavascriptInterface
    public void onTimerStatusChange(String status) {
        if (listener != null) {
            listener.onTimerStatus(status);
        }
    }

    public interface DiceListener {
        void onTimerStatus(String status);

        void onDiceShake3(String animation);
    }

}
