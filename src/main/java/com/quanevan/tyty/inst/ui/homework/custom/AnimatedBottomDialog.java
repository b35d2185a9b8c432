/*
 * Slides a content view up from half the screen height while fading in a mask view, and on the way
 * out slides it back down and fades the mask before the dialog is really dismissed. onCreate must
 * run before either animation, because it reads the screen height that sets the travel distance;
 * until then that height is 0 and the view would not move. animateIn and animateOut share one
 * animating flag, so a call made while either animation runs is ignored. When the in-animation
 * ends, onAnimationFinished is called, and subclasses have to supply it because the base version
 * throws.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import app.helper.ViewStyleHelper;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.BaseMvpDialog;

public class AnimatedBottomDialog extends BaseMvpDialog {

    /**
     * Screen height in pixels, read from the owner activity in onCreate; half of it is the slide
     * distance, e.g. 1920 gives 960 px.
     */
    private int screenHeight;
    private AnimatorSet animatorSet;
    /**
     * Set by the listener's onAnimationStart and cleared in onAnimationEnd; animateIn and
     * animateOut both return early while it is true.
     */
    private boolean animating;

    public AnimatedBottomDialog(BaseActivity activity, int themeResId) {
        super(activity, themeResId);

        // The owner activity is needed in onCreate to measure the screen.
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        // Index 1 of the returned size array is taken as the height.
        screenHeight = ViewStyleHelper.getScreenSize(getOwnerActivity())[1];
        ViewStyleHelper.setupDialogWindowDefault(this);
    }

    protected void onAnimationFinished() {
        // Subclasses must override this.
        throw new NullPointerException();
    }

    protected void animateIn(final View animateView, View maskView) {
        if (animating) return;

        // Integer division: a height of 1921 gives a start offset of 960 px below the resting
        // place, and the overshoot interpolator passes slightly beyond 0 before settling.
        ObjectAnimator animator = ObjectAnimator.ofFloat(animateView, "translationY", screenHeight / 2, 0);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(400);

        ObjectAnimator maskAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0, 1);
        maskAnimator.setDuration(400);
        maskAnimator.setInterpolator(new LinearInterpolator());

        animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(maskAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                onAnimationFinished();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
                // Made visible when the animation starts, so the view can stay hidden until
                // animateIn runs.
                animateView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    protected void animateOut(final View animateView, View maskView) {
        if(animating) return;
        // The exit uses the same distance as the entry, but runs linearly over 133 ms instead of
        // 400 ms with overshoot.
        int step = screenHeight / 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(animateView, "translationY", 0, step);
        animator.setDuration(133);
        animator.setInterpolator(new LinearInterpolator());

        ObjectAnimator maskAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 1,0);
        maskAnimator.setDuration(133);
        maskAnimator.setInterpolator(new LinearInterpolator());
        animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(maskAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                // Calls the parent dialog's dismiss directly, so a dismiss override declared in a
                // subclass is bypassed and the window closes only after the slide-out ends.
                AnimatedBottomDialog.super.dismiss();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });
        animatorSet.start();
    }
}
