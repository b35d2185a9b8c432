/*
 * Plays a URL with an ExoPlayer-backed PlayerView and ExoPlayerController, and returns a play
 * count to the caller. onCreate reads the book JSON extra, the url, the lessonId and the usage
 * flag, then initPlayer wires the buttons and the controller callbacks and starts loading. Watch
 * time is measured between the controller's onPlay and onPause or completion callbacks. Each
 * completion rewinds and pauses the video, counts the play, posts event 53, then marks the book or
 * sets RESULT_OK, and may report lesson usage.
 */
package com.quanevan.tyty.common.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.tools.IntentUtils;

import exoplayer.PlayerView;

import resource.SkinUtils;

import tracking.ClickTracker;

import playback.ControllerVisibilityListener;
import playback.ExoPlayerController;
import playback.ReadyCallback;
import playback.StateCallback;

import review.ActivityKey;

@Deprecated
public class VideoPlayerActivity extends BaseActivity {

    private PlayerView playerView;

    private ExoPlayerController controller;

    /**
     * 播放次数，播完一次加1
     */
    private int playTimes;

    private int playDuration;

    private long startTime;

    private Intent resultIntent = new Intent();

    /**
     * Stays at 0xb2 unless a play completes without a book, in which case setResultOk switches it
     * to RESULT_OK.
     */
    private int resultCode = 0xb2;

    private BVStoryBook book;

    private String url;

    private String lessonId;

    private boolean setUsage;

    /**
     * Uses the url and title from the Intent, so it must run after onCreate has read them.
     */
    private void initPlayer() {
        playerView = (PlayerView) findView2(R.id.videoplayer_view);
        playerView.setKeepScreenOn(true);
        playerView.setTitle(getIntent().getStringExtra("title"));

        controller = new ExoPlayerController();
        playerView.getScreenModeBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Toggles between sensor-landscape and portrait and swaps the icon to match. Any
                // other orientation is left unchanged.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    SkinUtils.setViewBackgroundDrawable(playerView.getScreenModeBtn(), R.drawable.screen_mode_large);
                } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    SkinUtils.setViewBackgroundDrawable(playerView.getScreenModeBtn(), R.drawable.screen_mode_small);
                }
            }
        });
        playerView.setOnClickBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Back from portrait returns to landscape; from any other orientation it closes
                // the activity.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    SkinUtils.setViewBackgroundDrawable(playerView.getScreenModeBtn(), R.drawable.screen_mode_small);
                } else {
                    finish();
                }
            }
        });
        playerView.setShowBufferPosition(true);

        // The loading view shows until the controller reports ready, and again for each later
        // loading start.
        showLoadingOnUi();

        controller.setReadyCallback(new ReadyCallback() {
            @Override
            public void onReady() {
                dismissLoading();
                if (controller != null) {
                    // Playback starts automatically once the controller is ready.
                    controller.resume();
                }
            }
        });


        controller.setEventListener(new ControllerVisibilityListener() {
            @Override
            public void onLoadingStart() {
                showLoadingOnUi();
            }

            @Override
            public void onLoadingEnd() {
                dismissLoading();
            }
        });

        controller.setStateCallback(new StateCallback() {
            @Override
            public void onComplete() {
                if (controller != null) {
                    // Rewinding and pausing leave the video at its start, ready for a loop play
                    // requested through onActivityResult.
                    controller.seekTo(0L);
                    controller.pause();
                }

                playTimes += 1;
                accumulatePlayDuration();

                AppBootstrap.appRuntime.eventBus.sendWithObject(53, new ActivityKey(getHostActivity(), null));

                if (book != null) {
                    book.setVideoPlayed(VideoPlayerActivity.this.getHostActivity());
                    book.resetGiveStar();
                } else {
                    setResultOk();
                }

                // Reports the accumulated seconds for the lesson and then clears the total, so the
                // next completed play only reports time watched since this one.
                if (setUsage && !TextUtils.isEmpty(lessonId)) {
                    AppBootstrap.userSession.usageService.reportLessonUsage(lessonId, playDuration, null);
                    playDuration = 0;
                }
            }

            @Override
            public void onPlay() {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onPause() {
                accumulatePlayDuration();
            }
        });
        controller.playUrl(this.getHostActivity(), playerView, url);
    }

    /**
     * Adds whole seconds since the last onPlay and zeroes startTime, so a pause followed by
     * completion does not count the same time twice. For example, a play at 2,000 ms and a pause
     * at 9,900 ms adds 7.
     */
    private void accumulatePlayDuration() {
        if (startTime != 0) {
            playDuration += ((System.currentTimeMillis() - startTime) / 1000);
            startTime = 0;
        }
    }


    @Override
    public void finish() {
        // Closes any open interval before replying. Only playTimes is sent back; the seconds
        // watched are not.
        accumulatePlayDuration();

        resultIntent.putExtra("playTimes", playTimes);
        setResult(resultCode, resultIntent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        String actiontype = data.getStringExtra("actiontype");
        if (actiontype == null) {
            return;
        }
        // The extra must be an exact eScoreActionType constant name. valueOf throws for any other
        // string.
        eScoreActionType action = eScoreActionType.valueOf(actiontype);

        switch (action) {
            case BackToBookView:
                VideoPlayerActivity.this.finish();
                break;
            case LoopPlay:
                controller.seekTo(0L);
                controller.resume();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            SkinUtils.setViewBackgroundDrawable(playerView.getScreenModeBtn(), R.drawable.screen_mode_small);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);

        BVPhotoshowParameter bvPhotoshowParameter = IntentUtils.getJsonExtraByClass(this.getIntent(), BVPhotoshowParameter.class);
        if (bvPhotoshowParameter != null) {
            book = (BVStoryBook) bvPhotoshowParameter.createPhotoshow();
        }

        url = getIntent().getStringExtra("url");
        lessonId = getIntent().getStringExtra(".kLessonId");
        setUsage = getIntent().getBooleanExtra(".kSetUsage", false);
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.release();
        }
        // Requests landscape before the activity is torn down.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (controller != null) {
            controller.pause();
        }
        super.onStop();
    }


    private void setResultOk() {
        resultCode = RESULT_OK;
    }


    @Override
    protected void onResume() {
        // startTime is not set here. Timing only restarts when the controller calls onPlay.
        super.onResume();
    }


}
