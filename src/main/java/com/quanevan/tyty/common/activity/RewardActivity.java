/*
 * Shows a reward screen whose message depends on intent flags, optionally rains star or flower
 * images down the screen, then either shows a confirm dialog or closes. onCreate reads the extras
 * and picks the text. Each onStart chooses between three paths: showing the dialog at once, going
 * straight to showDialogOrFinish in portrait apps, or starting the falling-image animation. The
 * animation's Timer spawns one image every 40 ms on the main thread and ends after 5 seconds
 * through showDialogOrFinish, which a tap on the background also triggers. The timer field is
 * shared between the main thread and the timer thread, so it is only cleared through the
 * synchronized cancelTimer.
 */
package com.quanevan.tyty.common.activity;

import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;

import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

/**
 * 奖励界面
 */
public class RewardActivity extends BaseActivity {
    private RelativeLayout mainView;
    private RelativeLayout dialogView;
    private TextView infoText;
    private ColorFiltButton confirmButton;

    private boolean isFirstTime; // 是否是第一次
    private boolean exceedDayLimit; // 是否超过当天奖励次数限制
    private boolean showStar; // 是否展示星星
    private boolean showDialog; // 是否展示弹窗
    /**
     * True between onResume and onPause; it starts true before the first onResume.
     */
    private boolean isResumed = true;
    /**
     * When true, onStart skips both the animation and showDialogOrFinish and makes the dialog
     * visible directly.
     */
    private boolean hasNoAnimation;

    private int screenWidth;
    private int screenHeight;
    /**
     * Runs both the spawning task and the 5-second dismiss task; startRewardAnimation replaces it
     * and cancelTimer clears it, possibly from the timer thread.
     */
    private Timer timer;

    /**
     * Intent extra keys read in onCreate; when an extra is absent, isFirstTime and showDialog
     * default to true and the other flags to false.
     */
    public static String keyIsFirstTime = "kIsFirstTime";
    public static String keyExceedDayLimit = "kExceedDayLimit";
    public static String keyShowStar = "kShowStar";
    public static String keyShowDialog = "kShowDialog";
    public static String keyHasNoAnimation = "kHasNoAnimation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);

        // Only non-portrait apps apply an orientation passed by the caller; -1 stands for an
        // absent extra and leaves the orientation alone.
        if (!AppBootstrap.isPortraitApp()) {
            int orientation = getIntent().getIntExtra("kInitRequestedOrientation", -1);
            if (orientation != -1) {
                setRequestedOrientation(orientation);
            }
        }

        mainView = findViewById(R.id.reward_view_main);
        dialogView = findViewById(R.id.reward_view_dialog);
        infoText = findViewById(R.id.reward_info_tv);
        confirmButton = findViewById(R.id.reward_view_confirm);

        confirmButton.setTypeface(ViewStyleHelper.typeface);
        // The confirm button ends the screen the same way as the no-dialog branch of
        // showDialogOrFinish: finish, then code 93 with TRUE.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                finish();
                AppBootstrap.appRuntime.playerConfig.sendWithObject(93, Boolean.TRUE);
            }
        });

        // 获取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        // Pixel sizes of the display, used later as the range of each image's start x and its fall
        // distance.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // 获取参数
        isFirstTime = getIntent().getBooleanExtra(keyIsFirstTime, true);
        exceedDayLimit = getIntent().getBooleanExtra(keyExceedDayLimit, false);
        showStar = getIntent().getBooleanExtra(keyShowStar, false);
        showDialog = getIntent().getBooleanExtra(keyShowDialog, true);
        hasNoAnimation = getIntent().getBooleanExtra(keyHasNoAnimation, false);

        // The first-time message takes priority; the day-limit flag only matters when isFirstTime
        // is false.
        if (isFirstTime) {
            String gxnhdq10xhh = String.format(SkinUtils.getString(R.string.description_gxnhddxhh_s), 10);
            SpannableString gxnhdq10xhhSpanner = SpanHelper.colorFirst(gxnhdq10xhh, String.valueOf(10), SkinUtils.getColor(R.color.ls_color_red));
            infoText.setText(gxnhdq10xhhSpanner);
        } else {
            if (exceedDayLimit) {
                infoText.setText( SkinUtils.getString(R.string.description_jrhhydsx));
            } else {
                infoText.setText(SkinUtils.getString(R.string.description_bzpnyjhdghh));
            }
        }

        // A tap anywhere on the main view ends the animation early, showing the dialog or closing
        // the screen.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                showDialogOrFinish();
            }
        });

        setBackgroundDisabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();

        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        isResumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every start, so a screen that is stopped and started again replays the
        // animation or the dialog step.
        if (!hasNoAnimation) {
            if (AppBootstrap.isPortraitApp()) {
                showDialogOrFinish();
            } else {
                startRewardAnimation();
            }
        } else {
            dialogView.setVisibility(View.VISIBLE);
            AppBootstrap.appRuntime.playerConfig.sendWithObject(93, Boolean.FALSE);
        }
    }

    // 开始执行奖励动画
    public void startRewardAnimation() {
        // Cancelling first means repeated onStart calls never leave two timers spawning images.
        cancelTimer();
        timer = new Timer();

        TimerTask sendTask = new TimerTask() {

            @Override
            public void run() {
                // If the base class's activity reference is null, the timer stops and nothing is
                // spawned.
                if (activity == null) {
                    cancelTimer();
                    return;
                }

                // UI刷新在主线程中执行
                AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                    public void run() {
                        if (activity == null) {
                            cancelTimer();
                            return;
                        }
                       final ImageView imageView = new ImageView(activity);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                        // Each image is a square with a side between scale(30) and scale(150)
                        // pixels, both ends included.
                        int width = randomInt(AppBootstrap.appRuntime.screenRatio.scale(30), AppBootstrap.appRuntime.screenRatio.scale(150));
                        ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
                        // The left margin ranges from 0 to screenWidth inclusive with a top of 0,
                        // so each image starts at the top edge at a random x.
                        layoutParams.setMargins(randomInt(0, screenWidth), 0, 0, 0);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        SkinUtils.setImageResource(imageView, showStar ? R.drawable.ls_poster_star : R.drawable.ls_poster_flower);
                        mainView.addView(imageView);
                        playFallAnimation(imageView);
                    }
                });
            }
        };

        // Fixed-delay repetition starting now, every 40 ms: about 25 images a second, or roughly
        // 125 before the 5-second dismiss.
        timer.schedule(sendTask, new Date(), 40);

        TimerTask dismissTask = new TimerTask() {

            @Override
            public void run() {
                showDialogOrFinish();
            }
        };

        // After 5000 ms this runs on the timer thread; showDialogOrFinish then cancels this same
        // timer, which stops spawning, while images already falling finish their own animations.
        timer.schedule(dismissTask, 5 * 1000);

        // 播放音效
        AppBootstrap.appRuntime.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppBootstrap.soundManager.playSound();
            }
        }, 40);
    }

    // 小图标掉落动画
    private void playFallAnimation(final ImageView imageView) {
        // 旋转
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // 透明度
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);

        // 平移
        int multiple = randomInt(0, 1);
        // multiple is 0 or 1 and picks the direction: for example multiple 0 and a random 300 give
        // offsetX -300, a drift 300 px to the left.
        int offsetX = randomInt(0, screenWidth) * ((multiple == 0) ? -1 : 1);
        // Each image falls for between 1000 and 5000 ms, so images spawned together land at
        // different times.
        int randomDurationY = randomInt(1000, 5000);
        // These are absolute pixel deltas: x moves from 1 to offsetX and y from 1 to screenHeight
        // plus the view's height, carrying the image past the bottom edge.
        TranslateAnimation translateAnimation = new TranslateAnimation(1F, offsetX, 1F, screenHeight + imageView.getHeight());

        // 组合动画
        AnimationSet animationSet = new AnimationSet(activity, null);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        // setDuration on the set is applied to all three children, so the single rotation, the
        // fade to half alpha and the fall all end together.
        animationSet.setDuration(randomDurationY);
        imageView.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to a later main-loop pass rather than done inside the end
                // callback, which is delivered while the parent is drawing.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mainView.removeView(imageView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    // 展示弹窗或关闭页面
    private void showDialogOrFinish() {
        // Every caller, whether a tap, the dismiss task or onStart, stops the spawning timer
        // first.
        cancelTimer();

        if (showDialog) {
            // This method can run on the timer thread, so the view change is posted to the main
            // handler.
            AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dialogView.setVisibility(View.VISIBLE);
                    AppBootstrap.appRuntime.playerConfig.sendWithObject(93, Boolean.FALSE);
                }
            });
        } else {
            // Without a dialog the screen closes at once and reports code 93 with TRUE, matching
            // the confirm button.
            finish();
            AppBootstrap.appRuntime.playerConfig.sendWithObject(93, Boolean.TRUE);
        }
    }

    // 生成随机数
    private int randomInt(int start, int end) {
        // Both bounds are inclusive: randomInt(0, 1) calls nextInt(2) and returns 0 or 1. If end
        // is less than start, the bound is not positive and nextInt throws
        // IllegalArgumentException.
        return new Random().nextInt(end - start + 1) + start;
    }

    // 取消计时器
    private synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
