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

    private CharSequence idleText;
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
        if (timer != null) {
            timer.cancel();
        }
        idleText = getText();
        setEnabled(false);
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(idleText);
                setEnabled(true);
                timer = null;
            }
        };
        timer.start();
    }

    public void startCountDown() {
        startCountdown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
