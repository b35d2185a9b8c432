/*
 * Full-screen reward popup whose constructor inflates and binds its views, choosing the message
 * and either starting a falling star or flower effect (group mode) or calling showOrDismiss at
 * once; showPopup then displays it. One Timer adds a falling image every 40 ms and after 5 seconds
 * triggers showOrDismiss, which stops the timer and then reveals the dialog layout or dismisses
 * the popup. Event 93 is dispatched with FALSE during binding and TRUE when the confirm button
 * closes it.
 */
package app.widget;

import android.app.Activity;
import android.os.Handler;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RewardPopup extends PopupWindow {
    private ColorFiltButton confirmButton;
    private RelativeLayout dialogLayout;
    private RelativeLayout mainLayout;
    private TextView infoText;
    private View contentView;
    private boolean isGroupMode;
    private boolean isSchoolMode;
    private boolean useStar;
    private Activity activity;
    /**
     * Single Timer running both the 40 ms image task and the 5 s hide task; replaced on each
     * startFalling and nulled by cancelTimer.
     */
    private Timer timer;
    /**
     * Filled by computeScreenSize with the longer display side, so both end up equal; a 1080x2340
     * display gives 2340 for each.
     */
    private int screenWidth;
    private int screenHeight;
    private boolean autoDismiss;
    /**
     * Optional; null from the five-argument constructor, and only ChatProduction changes the
     * confirm button background.
     */
    private eContentType contentType;

    public RewardPopup(Activity activity, boolean isGroupMode, boolean autoDismiss, boolean useStar, boolean isSchoolMode) {
        this(activity, null, isGroupMode, autoDismiss, useStar, isSchoolMode);
    }

    public RewardPopup(Activity activity, eContentType contentType, boolean isGroupMode, boolean autoDismiss, boolean useStar, boolean isSchoolMode) {
        this.isGroupMode = isGroupMode;
        this.isSchoolMode = isSchoolMode;
        this.useStar = useStar;
        this.autoDismiss = autoDismiss;
        this.activity = activity;
        this.contentType = contentType;
        // Inflation runs last because bindViews reads every mode flag and contentType set above.
        inflateView();
    }

    private void inflateView() {
        this.contentView = activity.getLayoutInflater().inflate(R.layout.activity_reward, null);
        setContentView(this.contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        bindViews();
    }

    private void animateFalling(final ImageView iv) {
        // Spins a full turn about the image centre while fading to half opacity and dropping off
        // the bottom of the screen.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        // Horizontal drift is up to one screen length left or right: a magnitude in
        // 0..screenWidth, negated when the 0..1 coin flip returns 0.
        int offX = randomBetween(0, computeScreenSize()) * ((randomBetween(0, 1) == 0) ? -1 : 1);
        // With four float arguments the deltas are absolute pixels: from (1,1) to (offX,
        // screenHeight + image height), so the image ends below the bottom edge.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                1.0f, offX,
                1.0f, screenHeight + iv.getHeight());
        AnimationSet animationSet = new AnimationSet(getActivityRef(), null);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);

        // Each image falls for a random 1 to 5 seconds, so images added together land at different
        // times.
        animationSet.setDuration(randomBetween(1000, 5000));
        iv.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done inside onAnimationEnd, so the view tree is
                // not changed while the finished animation is still being processed.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // 当动画播放完成的时候，当前界面从窗体上移除
                        mainLayout.removeView(iv);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Cancels the timer first so no more images are added. The visibility change is posted to the
     * main handler.
     */
    private void showOrDismiss() {
        cancelTimer();
        if (autoDismiss) {
            AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialogLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Without autoDismiss the popup closes outright; dismiss then calls cancelTimer again,
            // which does nothing since timer is already null.
            dismiss();
        }
    }

    private int computeScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
        screenHeight = screenWidth;
        return screenWidth;
    }

    private int randomBetween(int min, int max) {

        // Inclusive on both ends: randomBetween(1000, 5000) calls nextInt(4001) and adds 1000.
        return new Random().nextInt(max - min + 1) + min;
    }

    private void bindViews() {
        mainLayout = (RelativeLayout) findView(R.id.reward_view_main);
        dialogLayout = (RelativeLayout) findView(R.id.reward_view_dialog);
        infoText = (TextView) findView(R.id.reward_info_tv);
        confirmButton = (ColorFiltButton) findView(R.id.reward_view_confirm);
        confirmButton.setTypeface(ViewStyleHelper.typeface);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches event 93 with TRUE after dismissing, pairing with the FALSE sent at
                // the end of bindViews.
                ClickTracker.onClick(v);
                dismiss();
                AppBootstrap.appRuntime.eventBus.dispatch(93, Boolean.TRUE);
            }
        });

        if (contentType != null && contentType== eContentType.ChatProduction){
            confirmButton.setBackground(SkinUtils.getDrawable(R.drawable.dialog_btn_blue_bg));
        }

        // Group mode wins over school mode when both flags are set.
        if (isGroupMode) {
            // Formats the group message with the number 10 and passes "10" with the red colour to
            // SpanHelper.colorFirst to style it.
            SpannableString string = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_gxnhddxhh_s), 10).toString(), String.valueOf(10), SkinUtils.getColor(R.color.ls_color_red));
            infoText.setText(string);
        } else if (isSchoolMode) {
            infoText.setText(SkinUtils.getString(R.string.description_jrhhydsx));
        } else {
            infoText.setText(SkinUtils.getString(R.string.description_bzpnyjhdghh));
        }

        // In group mode the falling effect starts here, during construction, and a tap anywhere on
        // the main layout ends it early through showOrDismiss.
        if (isGroupMode) {
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showOrDismiss();
                }
            });
            startFalling();
        } else {
            showOrDismiss();
        }

        AppBootstrap.appRuntime.eventBus.dispatch(93, Boolean.FALSE);
    }

    private void cancelTimer() {
        // Clears the field before cancelling so a second call, from dismiss or a timer task, sees
        // null and does nothing.
        Timer current = timer;
        timer = null;
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public void dismiss() {
        // Cancelling after super.dismiss means the timer fires no further tasks once the popup has
        // closed.
        super.dismiss();
        this.cancelTimer();
    }

    public void showPopup() {
        showAtLocation(mainLayout, 0, 0, 0);
    }

    private View findView(@IdRes int viewId) {
        return contentView.findViewById(viewId);
    }

    private Activity getActivityRef() {
        return activity;
    }

    public void startFalling() {
        // Any earlier timer is cancelled first, so calling startFalling again restarts the 40 ms
        // and 5 s schedule rather than running two.
        cancelTimer();
        timer = new Timer();
        // every 40 ms drops a new star or flower at a random horizontal position
        TimerTask rewardTask = new TimerTask() {
            @Override
            public void run() {
                if ((getActivityRef()) != null) {
                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if ((getActivityRef()) != null) {

                                final ImageView imageView = new ImageView(getActivityRef());
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                // Each image is a random square between scaleX(30) and scaleX(150)
                                // pixels, placed at a random left margin from 0 to the longer
                                // screen side.
                                int width = randomBetween(AppBootstrap.appRuntime.dimenScaler.scaleX(30), AppBootstrap.appRuntime.dimenScaler.scaleX(150));
                                RelativeLayout.LayoutParams isParams = new RelativeLayout.LayoutParams(width, width);
                                isParams.setMargins(randomBetween(0, computeScreenSize()), 0, 0, 0);
                                imageView.setLayoutParams(isParams);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setImageResource(isStarMode() ? R.drawable.ls_poster_star : R.drawable.ls_poster_flower);
                                mainLayout.addView(imageView);
                                animateFalling(imageView);
                            } else {
                                cancelTimer();
                            }

                        }
                    });

                } else {
                    cancelTimer();
                }
            }
        };

        // Starts now and repeats every 40 ms, roughly 25 images a second, until the timer is
        // cancelled.
        timer.schedule(rewardTask, new Date(), 40);
        AppBootstrap.appRuntime.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppBootstrap.soundManager.play();
            }
        }, 40);

        TimerTask hideTask = new TimerTask() {
            @Override
            public void run() {
                AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showOrDismiss();
                    }
                });
            }
        };
        // The same timer runs the 5 s hide, so cancelling it early by a tap or dismiss also drops
        // this task.
        timer.schedule(hideTask, 5000);
    }

    private boolean isStarMode() {
        return useStar;
    }


}
