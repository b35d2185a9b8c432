/*
 * Builds scale animators for a view's in- and out-transitions, each multiplying the view's scale
 * at creation time by a start and an end factor. The reverse flag picks the factor pairs: with
 * reverse, in grows 1.0 to 1.1 and out grows 0.8 to 1.0; without it, in shrinks 1.0 to 0.8 and out
 * shrinks 1.1 to 1.0.
 */
package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ScaleTransition implements Transition2 {

    /**
     * Each axis is scaled from its own current value, so for a view at scaleX 2.0 with from 1.0
     * and to 1.1 the X animation runs from 2.0 to 2.2.
     */
    private static Animator animateScale(final View view, float from, float to) {
        final float scaleX = view.getScaleX();
        final float scaleY = view.getScaleY();

        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, scaleX * from, scaleX * to),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleY * from, scaleY * to));

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // restore the value after animation
                view.setScaleX(scaleX);
                view.setScaleY(scaleY);
            }
        });

        return animator;
    }

    private float fromScale = 1.0f;
    private float overScale = 1.1f;
    private float shrinkScale = 0.8f;
    private float hideScale = 1.0f;
    /**
     * If set to <code>false</code>, no in-animation is created.
     */
    private boolean enabled = true;

    /**
     * Selects which pair of scales the in- and out-animations run between.
     */
    private boolean reverse;

    public ScaleTransition() {
        // The no-argument form turns reverse on.
        this(true);
    }

    public ScaleTransition(boolean reverse) {
        this.reverse = reverse;
    }

    public void setShrinkScale(float shrinkScale) {
        this.shrinkScale = shrinkScale;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Nullable
    @Override
    public Animator createIn(@NonNull ViewGroup parent, @NonNull View target) {
        if (!enabled) return null;

        if (reverse)
            return animateScale(target, fromScale, overScale);

        return animateScale(target, hideScale, shrinkScale);
    }

    @Nullable
    @Override
    public Animator createOut(@NonNull ViewGroup parent, @NonNull View target) {
        // enabled is not consulted here, so an out-animation is built even when in-animations are
        // turned off.
        if (reverse)
            return animateScale(target, shrinkScale, hideScale);
        return animateScale(target, overScale, fromScale);
    }
}
