/*
 * Plays a video in a full-screen SuperPlayerView. Callers launch it through the static start
 * methods, which pack the options into Intent extras; onCreate reads them back into fields, and
 * initPlayer then wires the player callbacks. When playback completes, the activity counts the
 * play, adds up the seconds watched and may post event 53. It then either marks the story book as
 * played or records a RESULT_OK result, and reports usage. finish() always packs playTimes and the
 * result code into the reply, and dispatchResult turns that reply into calls on the caller's
 * MediaPlayerListener.
 */
package com.quanevan.tyty.common.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.Media.SuperPlayerView;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.user.UsageTracker;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.commonqp.activity.TxVideoPLayerActivityPort;

import app.player.callback.BackClickListener;
import app.player.callback.CompletionListener;
import app.player.callback.PreparedListener;
import app.version.VersionSwitch;
import media.listener.MediaPlayerListener;
import review.ActivityKey;
import review.EventCodes;
import resource.SkinUtils;
import tracking.ClickTracker;

import java.io.Serializable;

/**
 * 腾讯视频播放
 */

public class TxVideoPLayerActivity extends BaseActivity {

    /**
     * Created in initPlayer. The back, completion and lifecycle callbacks check it for null before
     * using it.
     */
    protected SuperPlayerView playerView;

    /**
     * 播放次数，播完一次加1
     */
    private int playTimes;

    /**
     * Seconds watched, summed across resume and stop cycles by accumulatePlayDuration and returned
     * to the caller as the "playDuration" extra.
     */
    private int playDuration;

    /**
     * Wall-clock milliseconds at the last onResume. Zero means no open interval, so
     * accumulatePlayDuration skips it.
     */
    private long startTime;

    private Intent resultIntent = new Intent();

    /**
     * Starts as 0xb2, which dispatchResult matches to none of its cases. It only becomes RESULT_OK
     * through setResultOk, which runs when a play completes without a book.
     */
    private int resultCode = 0xb2;

    /**
     * Rebuilt in onCreate from the JSON extra that startWithBook writes. It stays null for the
     * URL-only launches.
     */
    private BVStoryBook book;

    private String lessonId;

    private boolean setUsage;

    /**
     * Defaults to true both here and in onCreate, so launches that omit "kIsShowScore" still mark
     * the book and can still post event 53.
     */
    private boolean showScore = true;

    private String url;
    private eContentType contentType;
    private boolean outTimeReview;
    private boolean regComplete;
    private boolean forbidSpeedOrDrag = false;
    /**
     * When false, shouldReportPlay skips the student check. Only startFull can set it; every other
     * launcher leaves the default of true.
     */
    private boolean distinguishRole = true;

    /**
     * Serializable so it can travel as the "kParameter" extra and be read back with
     * getSerializableExtra in onCreate.
     */
    public static class Parameter implements Serializable {
        public String title;
        public boolean hasLoopPlay;
        public boolean isHideMenu;
        public eOpenMode openMode;
        public String comeFrom;
        public boolean isFullScreen;

        /**
         * Copies each builder field one to one. Setting title and hideMenu has effects only
         * through whatever reads them later.
         */
        public Parameter(ParameterBuilder builder) {
            this.isFullScreen = builder.fullScreen;
            this.isHideMenu = builder.hideMenu;
            this.title = builder.title;
            this.openMode = builder.openMode;
            this.comeFrom = builder.comeFrom;
            this.hasLoopPlay = builder.hasLoopPlay;
        }


        public static final class ParameterBuilder {
            private boolean hideMenu;
            private String title;
            private eOpenMode openMode;
            private String comeFrom;
            public boolean hasLoopPlay;
            private boolean fullScreen;

            public ParameterBuilder() {
            }

            public ParameterBuilder setHideMenu(boolean val) {
                hideMenu = val;
                return this;
            }

            public ParameterBuilder setOpenMode(eOpenMode openMode) {
                this.openMode = openMode;
                return this;
            }

            public ParameterBuilder setComeFrom(String val) {
                this.comeFrom = val;
                return this;
            }

            public ParameterBuilder setHasLoopPlay(boolean val) {
                this.hasLoopPlay = val;
                return this;
            }

            public ParameterBuilder setFullScreen(boolean val) {
                this.fullScreen = val;
                return this;
            }

            public Parameter build() {
                return new Parameter(this);
            }
        }
    }

    private Parameter parameter;

    private int activityHash;

    private UsageTracker userUsage = new UsageTracker("TXVideoPlayer");

    /**
     * Usage is reported only for a student session with setUsage true and a non-empty lessonId.
     * Agc content is reported per content id instead of per lesson. The tracker is reset on every
     * path, so each report covers only the time since the last one. For example, a duration of
     * 65,400 becomes 65 after integer division.
     */
    private void reportUsage() {
        userUsage.accumulate();
        if (AppBootstrap.userSession.isStudent() && setUsage && !TextUtils.isEmpty(lessonId)) {
            int duration = userUsage.getDuration() / 1000;

            if (book != null && book.getContentType() == eContentType.Agc) {
                AppBootstrap.userSession.usageService.reportContentUsage(book.getContentId(), duration);
                userUsage.reset();
                return;
            }

            AppBootstrap.userSession.usageService.reportLessonUsage(lessonId, duration, contentType);
        }
        userUsage.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens a new timing interval. onStop closes it, so time spent in the background is not
        // counted.
        startTime = System.currentTimeMillis();
    }

    /**
     * Runs once per completed play. Event 53 carries the host activity, lessonId and the caller's
     * hash, so listeners can tell which launch finished. With a book, the result code stays at its
     * initial value; without one, it becomes RESULT_OK.
     */
    private void finishPlayback() {
        //播放成功
        if (shouldReportPlay()) {
            AppBootstrap.appRuntime.eventBus.sendWithObject(53, new ActivityKey(getHostActivity(), lessonId, activityHash));
        }

        if (book != null) {
            if (showScore) {
                book.setVideoPlayed(getHostActivity());
            }
            book.resetGiveStar();
        } else {
            setResultOk();
        }

        reportUsage();
    }

    private void setResultOk() {
        resultIntent.putExtra("playDuration", playDuration);
        resultCode = RESULT_OK;
    }

    private boolean shouldReportPlay() {
        // All four conditions must hold, for example a student with scoring shown, registration
        // complete and no out-of-time review. URL-only launches leave regComplete false, so they
        // never post event 53.
        return (!distinguishRole || AppBootstrap.userSession.isStudent()) && showScore && regComplete && !outTimeReview;
    }

    private void onFullScreenClick(View v) {
        ClickTracker.onClick(v);
        // The view only switches between sensor-landscape and portrait. Any other requested
        // orientation leaves it unchanged, although the button background is still reset.
        int requestedOrientation = getRequestedOrientation();

        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置为竖屏
            playerView.switchToPortrait();
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//设置为横屏
            playerView.switchToLandscape();
        }
        SkinUtils.setViewBackgroundDrawable(playerView.getLargeFullScreenBtn(), R.drawable.ls_video_play_vertical);
    }

    /**
     * Must run after onCreate has filled url, parameter and forbidSpeedOrDrag, because the player
     * reads them here.
     */
    protected void initPlayer() {
        String title = getIntent().getStringExtra("title");

        playerView = (SuperPlayerView) findView2(R.id.videoplayer_view);
        playerView.setActivity(this.getHostActivity());
        playerView.setGestureEnable(true);
        playerView.setIshasVideoMirroMode(AppBootstrap.subjectModelConfig.hasVideoMirroMode);
        playerView.setUserUsage(userUsage);
        playerView.setForbidSpeedOrDrag(forbidSpeedOrDrag);
        playerView.setRotateButtonVisible(AppBootstrap.isProduct17() ? View.VISIBLE : View.GONE);
        playerView.setKeepScreenOn(true);//播放中屏幕常亮
        // Looping is only possible when a Parameter was passed in. Every launcher except startFull
        // passes none.
        playerView.setHasLoopPlay(parameter != null && parameter.hasLoopPlay);
        // The same flag that forbids speed changes and dragging also disables the seek bar.
        playerView.setSeekBarEnable(!forbidSpeedOrDrag);
        playerView.playWithUrl(url,title);
        playerView.setOnBackListener(new BackClickListener() {
            @Override
            public void onClickBack() {
                // Stops and releases the player before finishing. Oxford open modes also post
                // event 124, and event 92 is always posted before the result is returned.
                if (playerView != null) {
                    playerView.stopPlay();
                    playerView.release();
                }
                if (parameter != null && eOpenMode.isOxfordType(parameter.openMode)) {
                    AppBootstrap.appRuntime.eventBus.sendWhat(124);
                }
                AppBootstrap.appRuntime.eventBus.sendWithObject(92, null);
                finish();
            }
        });
        playerView.setOnPreparedListener(new PreparedListener() {
            @Override
            public void onPrepared() {
                if (playerView != null) {
                    // Starts playback as soon as the source is prepared, so playback begins
                    // without any user action.
                    playerView.resume();
                }
            }
        });

        playerView.getLargeFullScreenBtn().setOnClickListener(v -> {
            onFullScreenClick(v);
        });
        playerView.setOnCompletionListener(new CompletionListener() {
            @Override
            public void onCompletion() {
                // The count goes up before finishPlayback, so the reply's playTimes includes this
                // play even if finish follows right away.
                playTimes++;
                accumulatePlayDuration();
                finishPlayback();
            }
        });
    }

    /**
     * Adds whole seconds since startTime and then zeroes startTime, so a second call before the
     * next onResume adds nothing. For example, a start of 10,000 ms and a call at 75,500 ms adds
     * 65.
     */
    private void accumulatePlayDuration() {
        if (startTime != 0) {
            playDuration += (int) ((System.currentTimeMillis() - startTime) / 1000);
            startTime = 0;
            resultIntent.putExtra("playDuration", playDuration);
        }
    }


    @Override
    public void finish() {
        // Closes any open interval first, so time watched right up to leaving is counted in the
        // reply.
        accumulatePlayDuration();
        resultIntent.putExtra("playTimes", playTimes);
        // Every exit goes through here, so the caller always receives playTimes. It receives
        // playDuration only once at least one interval has been closed.
        setResult(resultCode, resultIntent);
        super.finish();
    }

    private static void onPlayerResult(MediaPlayerListener listener, int resultCode, Intent data) {
        dispatchResult(resultCode, data, listener);
    }

    /**
     * A RESULT_OK reply calls onCompletion, RESULT_CANCELED calls onCancel, and 0xb1 calls onError
     * and logs the failure; any other code calls no status callback. Whenever data is present, a
     * nonzero playDuration is passed to onSeekComplete. The playTimes value is then passed to the
     * same callback even when it is zero.
     */
    private static void dispatchResult(int resultCode, Intent data, MediaPlayerListener listener) {
        switch (resultCode) {
            case RESULT_OK: {
                if (listener != null) {
                    listener.onCompletion();
                }
                break;
            }
            case RESULT_CANCELED: {
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            }
            case 0xb1: {
                if (listener != null) {
                    listener.onError();
                }
                LSLogUtils.dLiveTag("LIVE_RECORD_VIDEO", "play video failed");
                break;
            }
        }

        if (data != null) {
            int playDuration = data.getIntExtra("playDuration", 0);
            if (playDuration != 0 && listener != null) {
                listener.onSeekComplete(playDuration);
            }

            int playTimes = data.getIntExtra("playTimes", 0);
            if (listener != null) {
                listener.onSeekComplete(playTimes);
            }
        }
    }

    /**
     * @param setUsage        是否设置用户使用情况
     * @param listener        播放事件回调
     * @param contentType     内容类型
     * @param distinguishRole 是否区分角色
     */
    public static void startFull(BaseActivity activity, String vid, String url, String title, String lessonId,
                                 boolean setUsage, boolean regComplete,
                                 boolean showScore, MediaPlayerListener listener,
                                 eContentType contentType, boolean forbidSpeedOrDrag, boolean distinguishRole, Parameter parameter) {
        // The extra keys must match those read in onCreate. The caller's hashCode is sent as
        // "kActivity" so that event 53 can name the launching screen.
        Intent intent = new Intent(activity, TxVideoPLayerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("vid", vid);
        intent.putExtra("url", url);
        intent.putExtra(".kLessonId", lessonId);
        intent.putExtra(".kSetUsage", setUsage);
        intent.putExtra("kRegComplete", regComplete);
        intent.putExtra("kIsShowScore", showScore);
        intent.putExtra("kContentType", contentType);
        intent.putExtra("forbidSpeedOrDrag", forbidSpeedOrDrag);
        intent.putExtra("kIsDistinguishRole", distinguishRole);
        intent.putExtra("kParameter", parameter);
        intent.putExtra("kActivity", activity.hashCode());
        // The result callback routes the reply to dispatchResult for this caller's listener.
        activity.getResultDispatcher().startForResult(intent, (resultCode, data) -> onPlayerResult(listener, resultCode, data));
    }

    /**
     * @param url      地址
     * @param title    标题
     * @param listener 播放事件回调
     */
    public static void startWithUrl(BaseActivity activity, String url, String title, MediaPlayerListener listener) {
        LSLogUtils.dLiveTag("LIVE_RECORD_VIDEO", "start video player activity. url: " + url + " title: " + title);
        // VersionSwitch picks this class or the portrait variant. Only title and url are sent, so
        // onCreate falls back to its defaults and usage is never reported.
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(TxVideoPLayerActivity.class, TxVideoPLayerActivityPort.class));
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.getResultDispatcher().startForResult(intent, (resultCode, data) -> onPlayerResult(listener, resultCode, data));
    }

    /**
     * @param book     绘本
     * @param listener 播放事件回调
     */
    public static void startWithBookDefault(BaseActivity activity, BVStoryBook book, MediaPlayerListener listener) {
        startWithBook(activity, book, true, listener);
    }

    /**
     * @param book       绘本
     * @param setUsage   是否设置用户使用情况
     * @param dispatcher 播放事件回调
     */
    public static void startWithBook(BaseActivity activity, BVStoryBook book, boolean setUsage, MediaPlayerListener dispatcher) {
        Intent intent = new Intent(activity, TxVideoPLayerActivity.class);
        intent.putExtra("title", book.getTitle());
        intent.putExtra("vid", book.getVideoVid());
        intent.putExtra("url", book.getVideoUrl());
        intent.putExtra(".kLessonId", book.getLessonId());
        intent.putExtra(".kSetUsage", setUsage);
        // Book launches always count as registration complete. The out-of-time flag is only added
        // when the book's open mode is outTime; otherwise onCreate reads false.
        intent.putExtra("kRegComplete", true);
        intent.putExtra("kIsShowScore", book.ismIsShowScore());
        intent.putExtra("kIsFromCreation", book.isFromCreation());
        intent.putExtra("kContentType", book.getContentType());
        if (book.getOpenMode() == eOpenMode.outTime) {
            intent.putExtra("kIsOutTimeReview", true);
        }

        // If the book cannot be written as JSON, the error is printed and the activity still
        // starts without a book. finishPlayback then sets RESULT_OK instead of marking the book.
        try {
            IntentUtils.putJsonExtra(intent, book.asParameter());
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.getResultDispatcher().startForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                dispatchResult(resultCode, data, dispatcher);
            }
        });
    }

    /**
     * @param vid          视频 vid
     * @param url          播放地址
     * @param title        标题
     * @param lessonId     课程识别号
     * @param setUsage     是否设置用户使用情况
     * @param listener     播放事件回调
     * @param contentType  内容类型
     * @param forbidSpeedOrDrag  是否禁止拖动和倍速调整
     */
    public static void startWithFlags(BaseActivity activity, String vid, String url, String title,
                                      String lessonId, boolean setUsage, MediaPlayerListener listener,
                                      eContentType contentType, boolean forbidSpeedOrDrag) {
        // Forces regComplete and showScore to true, so a student who completes the video posts
        // event 53.
        start(activity, vid, url, title, lessonId, setUsage, true, true, listener, contentType, forbidSpeedOrDrag);
    }

    public static void startWithTitle(BaseActivity activity, String vid, String url, String title, String lessonId, MediaPlayerListener listener, eContentType contentType) {
        // Usage reporting and regComplete are both off, so this launch never posts event 53 and
        // never reports usage.
        start(activity, vid, url, title, lessonId, false, false, true, listener, contentType, false);
    }

    public static void start(BaseActivity activity, String vid, String url, String title,
                             String lessonId, boolean setUsage, boolean regComplete,
                             boolean showScore, MediaPlayerListener listener,
                             eContentType contentType, boolean forbidSpeedOrDrag) {
        // Fixes distinguishRole to true and passes no Parameter, so looping stays off.
        startFull(activity, vid, url, title, lessonId, setUsage, regComplete, showScore, listener, contentType, forbidSpeedOrDrag, true, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer_tx);

        // A book is only present when the launcher wrote a BVPhotoshowParameter JSON extra, which
        // is what startWithBook does.
        BVPhotoshowParameter bvPhotoshowParameter = IntentUtils.getJsonExtraByClass(this.getIntent(), BVPhotoshowParameter.class);
        if (bvPhotoshowParameter != null) {
            book = (BVStoryBook) bvPhotoshowParameter.createPhotoshow();
        }
        parameter = (Parameter) getIntent().getSerializableExtra("kParameter");
        // Defaults to 0 when absent, as it is for every launch except startFull.
        activityHash = getIntent().getIntExtra("kActivity", 0);
        lessonId = getIntent().getStringExtra(".kLessonId");
        setUsage = getIntent().getBooleanExtra(".kSetUsage", false);
        regComplete = getIntent().getBooleanExtra("kRegComplete", false);
        showScore = getIntent().getBooleanExtra("kIsShowScore", true);
        forbidSpeedOrDrag = getIntent().getBooleanExtra("forbidSpeedOrDrag", false);
        contentType = (eContentType) getIntent().getSerializableExtra("kContentType");
        outTimeReview = getIntent().getBooleanExtra("kIsOutTimeReview", false);
        distinguishRole = getIntent().getBooleanExtra("kIsDistinguishRole", true);

        url = getIntent().getStringExtra("url");

        initPlayer();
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
        // The "actiontype" extra must be the exact name of an eScoreActionType constant. valueOf
        // throws for any other string.
        eScoreActionType action = eScoreActionType.valueOf(actiontype);

        switch (action) {
            case BackToBookView:
                finish();
                break;

            case LoopPlay:
                // Loop play rewinds to the start and resumes in the same activity.
                playerView.seekTo(0);
                playerView.resume();
                break;

            case GoNext:
                // The event carries parameter.comeFrom when it is non-empty, and otherwise this
                // activity.
                AppBootstrap.appRuntime.eventBus.sendWithObject(EventCodes.CHANGE_TO_NEXT_PAGE,
                        parameter != null && !TextUtils.isEmpty(parameter.comeFrom) ? parameter.comeFrom : this);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In a non-portrait app, back from portrait returns the view to landscape instead of
        // leaving. A second back press then leaves.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && !AppBootstrap.isPortraitApp()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            SkinUtils.setViewBackgroundDrawable(playerView.getLargeFullScreenBtn(), R.drawable.ls_video_play_vertical);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (playerView != null) {
            playerView.stopPlay();
            playerView.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Closes the timing interval so the seconds watched so far are kept even if the activity
        // is never resumed.
        accumulatePlayDuration();
        if (playerView != null) {
            // 播放模式 2 下由大屏控制器决定是否继续播放
            if (playerView.getPlayMode() == 2) {
                if (!playerView.getVodControllerLarge().isKeepPlaying()) {
                    playerView.pause();
                }
            } else {
                playerView.pause();
            }
        }
        super.onStop();
    }
}
