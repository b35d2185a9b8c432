package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Short feedback animations for tapped views.
 */
public final class ViewAnimations {
    private static final long PULSE_MILLIS = 200;
    private static final float PULSE_SCALE = 1.1f;

    private ViewAnimations() {
    }

    /**
     * Grows the view a little and back, once; the listener (which may be null) hears the run.
     */
    public static void pulse(View view, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, PULSE_SCALE, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, PULSE_SCALE, 1f));
        set.setDuration(PULSE_MILLIS);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
