/*
 * Freezes and resumes a ValueAnimator by swapping its interpolator instead of stopping it, and
 * works only while registered as that animator's update listener. pause() pins the output at the
 * start value. markPaused() instead lets the next frame record the current play time and fraction
 * and hold that value. resume() seeks back to the recorded play time, and the next update restores
 * linear interpolation.
 */
package app.helper;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class PausableAnimator implements ValueAnimator.AnimatorUpdateListener {

    private boolean paused = false;
    private boolean frozen = false;
    private float fraction = 0;
    private long playTime = 0;

    private ValueAnimator animator;

    public PausableAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    public void resume() {
        animator.setCurrentPlayTime(playTime);
        paused = false;
        frozen = false;
    }

    public void pause() {
        paused = true;
        frozen = true;
        fraction = 0;
        playTime = 0;

        // After pause() the recorded play time is zero, so resume() restarts from the beginning.
        animator.setCurrentPlayTime(0);

        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return 0;
            }
        });
    }

    public boolean isPaused() {
        return paused;
    }

    public void markPaused() {
        paused = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (!paused) {
            animation.setInterpolator(new LinearInterpolator());
        }
        else if (!frozen) {
            playTime = animation.getCurrentPlayTime();
            fraction = animation.getAnimatedFraction();
            animation.setInterpolator(new TimeInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    return fraction;
                }
            });
            frozen = true;
        }

    }
}
