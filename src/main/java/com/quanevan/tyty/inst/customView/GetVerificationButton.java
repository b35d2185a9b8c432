package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The "get code" button of the login and phone forms: the common button, with a countdown of any
 * length, a listener told when it ends, and a request step that asks for the code and starts the
 * countdown. Its idle text is the one it had before its first countdown.
 */
public class GetVerificationButton extends com.quanevan.tyty.common.ui.base.GetVerificationButton {

    /** Told when the countdown ends and the button can be pressed again. */
    public interface CountdownListener {
        void onFinish();
    }

    /** Asked to send the code. */
    public interface RequestListener {
        void onRequest();
    }

    public GetVerificationButton(Context context) {
        super(context);
    }

    public GetVerificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startCountdown(int seconds) {
        startCountdown(seconds, null);
    }

    /** Shows the seconds left and keeps the button disabled for seconds; then tells listener. */
    public void startCountdown(int seconds, final CountdownListener listener) {
        cancelCountdown();
        if (idleText == null) {
            idleText = getText();
        }
        if (seconds <= 0) {
            reset();
            return;
        }
        runCountdown(seconds, listener == null ? null : listener::onFinish);
    }

    /** Asks listener to send the code, then counts down seconds. */
    public void requestCode(int seconds, RequestListener listener) {
        if (listener != null) {
            listener.onRequest();
        }
        startCountdown(seconds, null);
    }
}
