package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

/**
 * The "get code" button of the login and phone forms: the common button, with a countdown of any
 * length, a listener told when it ends, a request step that asks for the code and starts the
 * countdown, and a reset.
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

    private static final int DEFAULT_SECONDS = 60;

    private CharSequence idleText;
    private CountDownTimer timer;

    public GetVerificationButton(Context context) {
        super(context);
    }

    public GetVerificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void startCountdown() {
        startCountdown(DEFAULT_SECONDS, null);
    }

    public void startCountdown(int seconds) {
        startCountdown(seconds, null);
    }

    /** Shows the seconds left and keeps the button disabled for seconds; then tells listener. */
    public void startCountdown(int seconds, final CountdownListener listener) {
        cancelTimer();
        if (idleText == null) {
            idleText = getText();
        }
        if (seconds <= 0) {
            reset();
            return;
        }
        setEnabled(false);
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reset();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    /** Asks listener to send the code, then counts down seconds. */
    public void requestCode(int seconds, RequestListener listener) {
        if (listener != null) {
            listener.onRequest();
        }
        startCountdown(seconds, null);
    }

    /** Stops the countdown and makes the button pressable again with its first text. */
    public void reset() {
        cancelTimer();
        if (idleText != null) {
            setText(idleText);
        }
        setEnabled(true);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }
}
