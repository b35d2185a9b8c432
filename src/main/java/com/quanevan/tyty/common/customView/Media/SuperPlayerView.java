package com.quanevan.tyty.common.customView.Media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.Media.txplyer.TCVodControllerBase;
import com.quanevan.tyty.common.customView.Media.txplyer.TCVodControllerLarge;
import com.quanevan.tyty.common.model.user.UsageTracker;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.player.callback.BackClickListener;
import app.player.callback.CompletionListener;
import app.player.callback.PreparedListener;
import app.player3.BitrateOption;
import app.player3.PlayInfo;

/**
 * 腾讯视频播放器: the video surface of a TXVodPlayer with the large controller over it. It plays a
 * URL, pauses, resumes and seeks, and tells its listeners when the video is prepared, where it
 * is, and when it has ended. Positions given to and read from it are in seconds unless a method
 * says otherwise.
 */
public class SuperPlayerView extends FrameLayout implements TCVodControllerBase.VodController, ITXVodPlayListener {

    /** Play modes: in a window, or full screen (the large controller decides about background play). */
    public static final int PLAY_MODE_WINDOW = 1;
    public static final int PLAY_MODE_FULLSCREEN = 2;

    /**
     * Told of the play position about once a second, both in seconds.
     */
    public interface OnVideoPositionListener {
        void onVideoPosition(float total, float position);
    }

    private TXVodPlayer vodPlayer;
    private TXCloudVideoView videoView;
    private TCVodControllerLarge controllerLarge;

    private PlayInfo mCurrentSuperPlayerModel;
    private CompletionListener completionListener;
    private PreparedListener preparedListener;
    private BackClickListener backListener;
    private OnVideoPositionListener positionListener;
    private boolean autoPlay = true;
    private int playMode = PLAY_MODE_FULLSCREEN;

    public SuperPlayerView(Context context) {
        super(context);
        initViews(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controllerLarge = new TCVodControllerLarge(context);
        controllerLarge.setVodController(this);
        addView(controllerLarge, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initPlayer();
    }

    /**
     * Makes the player, again after release.
     */
    public void initPlayer() {
        if (vodPlayer != null) {
            return;
        }
        vodPlayer = new TXVodPlayer(getContext());
        vodPlayer.setPlayerView(videoView);
        vodPlayer.setVodListener(this);
        vodPlayer.setAutoPlay(autoPlay);
        controllerLarge.setOnSpeedClickListener(vodPlayer);
    }

    /*************************************************************************
     *                          播放
     *************************************************************************/

    /**
     * Loads the URL and plays it once prepared, unless auto play is off; then start() plays it.
     */
    public void playWithUrl(String url, String title) {
        initPlayer();
        PlayInfo model = new PlayInfo();
        model.url = url;
        model.name = title;
        mCurrentSuperPlayerModel = model;
        controllerLarge.setSuperPlayerModel(model);
        controllerLarge.onTitleChanged(title);
        controllerLarge.resetControls();
        vodPlayer.setAutoPlay(autoPlay);
        vodPlayer.startPlay(url);
    }

    public void play(String url, String title) {
        playWithUrl(url, title);
    }

    public void playUrl(String url, String title) {
        playWithUrl(url, title);
    }

    public void setVideoUrl(String url, String title) {
        playWithUrl(url, title);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (vodPlayer != null) {
            vodPlayer.setAutoPlay(autoPlay);
        }
    }

    /**
     * Plays now, or as soon as the loaded URL is prepared.
     */
    public void start() {
        if (vodPlayer != null) {
            vodPlayer.setAutoPlay(true);
            resume();
        }
    }

    @Override
    public void resume() {
        if (vodPlayer != null) {
            vodPlayer.resume();
            controllerLarge.onPlayerStateChanged(TCVodControllerBase.STATE_PLAYING);
        }
    }

    @Override
    public void pause() {
        if (vodPlayer != null) {
            vodPlayer.pause();
            controllerLarge.onPlayerStateChanged(TCVodControllerBase.STATE_PAUSE);
        }
    }

    public void resumePlay() {
        resume();
    }

    public void pausePlay() {
        pause();
    }

    /**
     * Stops and forgets the video; the player can load another.
     */
    public void stopPlay() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
        }
        mCurrentSuperPlayerModel = null;
        controllerLarge.onPlayerStateChanged(TCVodControllerBase.STATE_PAUSE);
    }

    public void stop() {
        stopPlay();
    }

    public void reset() {
        stopPlay();
        controllerLarge.resetControls();
    }

    public void resetPlayer() {
        reset();
    }

    /**
     * Frees the player and the cast service; initPlayer makes a new player.
     */
    public void release() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
            vodPlayer.setVodListener(null);
            vodPlayer = null;
        }
        controllerLarge.release();
    }

    @Override
    public void seekTo(int seconds) {
        if (vodPlayer != null) {
            vodPlayer.seek(seconds);
        }
    }

    public void seekToPercent(int percent) {
        seekTo((int) (getDuration() * percent / 100));
    }

    @Override
    public boolean isPlaying() {
        return vodPlayer != null && vodPlayer.isPlaying();
    }

    @Override
    public float getDuration() {
        return vodPlayer != null ? vodPlayer.getDuration() : 0;
    }

    @Override
    public float getCurrentPosition() {
        return vodPlayer != null ? vodPlayer.getCurrentPlaybackTime() : 0;
    }

    /**
     * In milliseconds.
     */
    public long getCurrentPlaybackTime() {
        return (long) (getCurrentPosition() * 1000);
    }

    /**
     * How far the video has played, 0..100.
     */
    public int getCurrentProgress() {
        float duration = getDuration();
        return duration > 0 ? (int) (getCurrentPosition() * 100 / duration) : 0;
    }

    /**
     * The video being played, or null before play and after stop.
     */
    public PlayInfo getmCurrentSuperPlayerModel() {
        return mCurrentSuperPlayerModel;
    }

    /*************************************************************************
     *                          播放器事件
     *************************************************************************/

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        switch (event) {
            case TXVodPlayer.PLAY_EVT_VOD_PLAY_PREPARED:
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                break;
            case TXVodPlayer.PLAY_EVT_PLAY_BEGIN:
                controllerLarge.onPlayerStateChanged(TCVodControllerBase.STATE_PLAYING);
                break;
            case TXVodPlayer.PLAY_EVT_PLAY_PROGRESS:
                float position = player.getCurrentPlaybackTime();
                float duration = player.getDuration();
                controllerLarge.onProgressChanged((long) position, (long) duration);
                if (positionListener != null) {
                    positionListener.onVideoPosition(duration, position);
                }
                break;
            case TXVodPlayer.PLAY_EVT_PLAY_END:
                controllerLarge.onPlayerStateChanged(TCVodControllerBase.STATE_END);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
                break;
            default:
                if (event < 0) {
                    LSLogUtils.d("SuperPlayerView play error " + event + " " + param.getString(TXVodPlayer.EVT_MSG));
                    controllerLarge.onPlayerStateChanged(TCVodControllerBase.STATE_PAUSE);
                }
                break;
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }

    /*************************************************************************
     *                          控制层的请求
     *************************************************************************/

    /**
     * The large controller's back button: this view has no smaller mode of its own, so the owner's
     * back listener decides.
     */
    @Override
    public void onSwitchPlayMode(int playMode) {
        if (backListener != null) {
            backListener.onClickBack();
        }
    }

    /** No bullet comments are shown by this player. */
    @Override
    public void onDanmuToggle(boolean on) {
    }

    /** On-demand videos only: there is no live edge to go back to. */
    @Override
    public void onBackToLive() {
    }

    /** Nothing is drawn by the player stand-in, so there is no frame to keep. */
    @Override
    public void onSnapshot() {
    }

    /**
     * A quality with its own URL is played from the current position.
     */
    @Override
    public void onQualitySelect(BitrateOption quality) {
        if (quality == null || quality.url == null || mCurrentSuperPlayerModel == null) {
            return;
        }
        int position = (int) getCurrentPosition();
        PlayInfo model = mCurrentSuperPlayerModel;
        initPlayer();
        vodPlayer.setStartTime(position);
        playWithUrl(quality.url, model.name);
        controllerLarge.setCurrentQuality(quality);
    }

    @Override
    public void onRatioChange(float ratio) {
        if (vodPlayer != null) {
            vodPlayer.setRate(ratio);
        }
    }

    @Override
    public void onMuteChange(boolean mute) {
        if (vodPlayer != null) {
            vodPlayer.setMute(mute);
        }
    }

    @Override
    public void onScreenLockChange(boolean lock) {
        controllerLarge.setLocked(lock);
    }

    @Override
    public void onRotate(boolean rotated) {
        videoView.setRotation(rotated ? 90 : 0);
    }

    @Override
    public void setLoop(boolean loop) {
        if (vodPlayer != null) {
            vodPlayer.setLoop(loop);
        }
    }

    @Override
    public boolean isLoop() {
        return vodPlayer != null && vodPlayer.isLoop();
    }

    @Override
    public void setMirror(boolean mirror) {
        videoView.setScaleX(mirror ? -1 : 1);
        if (vodPlayer != null) {
            vodPlayer.setMirror(false);
        }
    }

    /*************************************************************************
     *                          设置
     *************************************************************************/

    public void setOnCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
        // A cast that plays to its end completes the video as well.
        controllerLarge.setOnCompletionListener(completionListener);
    }

    public void setOnPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnBackListener(BackClickListener backListener) {
        this.backListener = backListener;
    }

    public void setOnVideoPositionListener(OnVideoPositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public void setActivity(BaseActivity activity) {
        controllerLarge.setBaseActivity(activity);
    }

    public void setGestureEnable(boolean enable) {
        controllerLarge.setGestureEnable(enable);
    }

    public void setSeekBarEnable(boolean enable) {
        controllerLarge.setSeekEnable(enable);
    }

    public void setIshasVideoMirroMode(boolean hasMirrorMode) {
        controllerLarge.setIshasVideoMirroMode(hasMirrorMode);
    }

    public void setUserUsage(UsageTracker userUsage) {
        controllerLarge.setUserUsage(userUsage);
    }

    public void setForbidSpeedOrDrag(boolean forbid) {
        controllerLarge.setForbidSpeedOrDrag(forbid);
    }

    public void setRotateButtonVisible(int visibility) {
        controllerLarge.setRotateButtonVisible(visibility);
    }

    public void setHasLoopPlay(boolean hasLoopPlay) {
        controllerLarge.setHasLoopPlay(hasLoopPlay);
    }

    public void setShowLoopBtn(boolean show) {
        controllerLarge.setShowLoopBtn(show);
    }

    public void setMultiTheme(boolean multiTheme) {
        controllerLarge.setMultiTheme(multiTheme);
    }

    public void setProgressDrawable(Drawable drawable) {
        controllerLarge.setProgressDrawable(drawable);
    }

    public void resetControls() {
        controllerLarge.resetControls();
    }

    /**
     * While the owner waits on something else (a purchase dialog) after the video ended, the
     * controls and the replay overlay are put away until a tap or setWaiting(false) shows the controls.
     */
    public void setWaiting(boolean waiting) {
        if (waiting) {
            controllerLarge.setReplayVisible(false);
            controllerLarge.hideControls();
        } else {
            controllerLarge.show();
        }
    }

    /**
     * Locks the controls: they stay hidden and taps don't show them.
     */
    public void setLockScreen(boolean lock) {
        controllerLarge.setLocked(lock);
    }

    public void setReturnClick(boolean enable) {
        controllerLarge.setBackHidden(!enable);
    }

    public void setTopLayoutClickListener(OnClickListener listener) {
        controllerLarge.setTopLayoutClickListener(listener);
    }

    public void setTopLayoutBackgroundColor(int color) {
        controllerLarge.setTopLayoutBackgroundColor(color);
    }

    public ImageView getLargeFullScreenBtn() {
        return controllerLarge.fullscreenButton;
    }

    public TCVodControllerLarge getVodControllerLarge() {
        return controllerLarge;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void enterFullScreen() {
        playMode = PLAY_MODE_FULLSCREEN;
        controllerLarge.setRightMenuHidden(false);
    }

    public void exitFullScreen() {
        playMode = PLAY_MODE_WINDOW;
        controllerLarge.setRightMenuHidden(true);
    }

    public void switchToLandscape() {
        enterFullScreen();
    }

    public void switchToPortrait() {
        exitFullScreen();
    }
}
