/*
 * Creates single-property animators for a view and plays them, refusing new work while one of its
 * animations is running. Both create methods share the running flag. Each hides the target at
 * creation, shows it and sets running when the animation starts, and clears running when it ends.
 * playTogether starts the given animators as one set and does nothing while running is set.
 */
package app.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ViewAnimHelper {

    private boolean running;

    public ObjectAnimator createIntAnimator(View target, String key, int start, int end, int duration, Interpolator m) {
        // Returns null while busy, so callers must check the result before using it.
        if (running) {
            return null;
        }
        // The view stays invisible from here until the animator starts; one that is never started
        // leaves it hidden.
        target.setVisibility(View.INVISIBLE);
        ObjectAnimator rotateX = ObjectAnimator.ofInt(target, key, start, end);
        rotateX.setDuration(duration);
        if (m != null) {
            rotateX.setInterpolator(m);
        } else {
            // With no interpolator given, linear is used instead of ObjectAnimator's default
            // easing.
            rotateX.setInterpolator(new LinearInterpolator());
        }
        rotateX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Android also calls onAnimationEnd after a cancel, so a cancelled animation
                // clears the flag too.
                running = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                target.setVisibility(View.VISIBLE);
                running = true;
            }
        });
        return rotateX;
    }

    public ObjectAnimator createFloatAnimator(View target, String key, float start, float end, int duration, Interpolator m) {
        if (running) {
            return null;
        }
        target.setVisibility(View.INVISIBLE);
        // key names the target's property, reached through its setter; for example "rotationX"
        // calls setRotationX.
        ObjectAnimator rotateX = ObjectAnimator.ofFloat(target, key, start, end);
        rotateX.setDuration(duration);
        if (m != null) {
            rotateX.setInterpolator(m);
        } else {
            rotateX.setInterpolator(new LinearInterpolator());
        }
        rotateX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                running = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                target.setVisibility(View.VISIBLE);
                running = true;
            }
        });
        return rotateX;
    }

    public void playTogether(Animator... items) {
        if (running) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(items);
        animatorSet.start();
    }

}
