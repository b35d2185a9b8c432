package com.quanevan.tyty.common.ui.base;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import com.quanevan.tyty.common.customView.ColorFiltButton;

/**
 * The "get code" button of a phone form: after a code is sent it counts down the seconds before
 * another can be asked for, and cannot be pressed meanwhile.
 */
public class GetVerificationButton extends ColorFiltButton {

    private static final int COUNTDOWN_SECONDS = 60;

    /** The text the button shows when it can be pressed, put back when a countdown ends. */
    protected CharSequence idleText;
    private CountDownTimer timer;

    public GetVerificationButton(Context context) {
        super(context);
    }

    public GetVerificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetVerificationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts the usual wait of 60 seconds. */
    public void startCountdown() {
        startCountdown(COUNTDOWN_SECONDS);
    }

    /** Starts the wait: the button shows the seconds left and is enabled again at the end. */
    public void startCountdown(int seconds) {
        cancelCountdown();
        idleText = getText();
        runCountdown(seconds, null);
    }

    /**
     * Disables the button and shows the seconds left; at the end the button is reset and onEnd,
     * where given, is run.
     */
    protected void runCountdown(int seconds, final Runnable onEnd) {
        setEnabled(false);
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                timer = null;
                reset();
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        };
        timer.start();
    }

    public void startCountDown() {
        startCountdown();
    }

    /** Stops the countdown and makes the button pressable again with its idle text. */
    public void reset() {
        cancelCountdown();
        if (idleText != null) {
            setText(idleText);
        }
        setEnabled(true);
    }

    protected void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCountdown();
    }
}
