package com.quanevan.tyty.common.customView.Media.txplyer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;

import app.player3.BitrateOption;

/**
 * 腾讯播放器控制层的公共部分: the progress bar and times, the replay overlay, showing and hiding
 * the controls on a tap, and the link to the player through VodController. Positions and
 * durations are in seconds.
 */
public abstract class TCVodControllerBase extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    /** Play states given to onPlayerStateChanged. */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_END = 2;
    public static final int STATE_PAUSE = 3;

    /**
     * What the controls ask of the player.
     */
    public interface VodController {
        void onDanmuToggle(boolean on);

        void onBackToLive();

        void onSwitchPlayMode(int playMode);

        void onSnapshot();

        void resume();

        void pause();

        boolean isPlaying();

        void onQualitySelect(BitrateOption quality);

        void onRatioChange(float ratio);

        void onMuteChange(boolean mute);

        void onScreenLockChange(boolean lock);

        void seekTo(int seconds);

        float getDuration();

        float getCurrentPosition();

        void onRotate(boolean rotated);

        void setLoop(boolean loop);

        boolean isLoop();

        void setMirror(boolean mirror);
    }

    protected LayoutInflater layoutInflater;
    protected VodController playerControl;

    protected TextView tvCurrent;
    protected TextView tvDuration;
    protected SeekBar seekBar;
    protected View replayLayout;
    protected ProgressBar liveProgressBar;
    protected View gestureProgressLayout;
    protected View videoProgressLayout;

    protected String titleValue;
    protected BitrateOption currentQuality;
    protected List<BitrateOption> qualityList;
    protected int playState;
    protected boolean locked;
    protected boolean seekEnabled = true;

    private boolean gestureEnabled = true;
    private boolean showing = true;
    private boolean tracking;

    public TCVodControllerBase(@NonNull Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
    }

    public TCVodControllerBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
    }

    public TCVodControllerBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutInflater = LayoutInflater.from(context);
    }

    abstract void hideAllControls();

    abstract void showControls();

    public void setVodController(VodController playerControl) {
        this.playerControl = playerControl;
    }

    public void show() {
        showing = true;
        showControls();
    }

    public void hideControls() {
        showing = false;
        hideAllControls();
    }

    public void setGestureEnable(boolean enable) {
        gestureEnabled = enable;
    }

    /**
     * A tap shows or hides the controls, unless gestures are off or the screen is locked.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureEnabled || locked) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (showing) {
                hideControls();
            } else {
                show();
            }
        }
        return true;
    }

    public void setSeekEnable(boolean enable) {
        seekEnabled = enable;
        if (seekBar != null) {
            seekBar.setEnabled(enable);
        }
    }

    public void setProgressDrawable(Drawable drawable) {
        if (seekBar != null && drawable != null) {
            seekBar.setProgressDrawable(drawable);
        }
    }

    public void setReplayVisible(boolean visible) {
        if (replayLayout != null) {
            replayLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Back to the start: no progress, no times, no replay overlay.
     */
    public void resetControls() {
        playState = 0;
        setReplayVisible(false);
        onProgressChanged(0, 0);
    }

    public void onPlayerStateChanged(int state) {
        playState = state;
        setReplayVisible(state == STATE_END);
        refreshPlayState();
    }

    public void onTitleChanged(String title) {
        titleValue = title;
    }

    /**
     * @param playTime seconds played
     * @param duration length in seconds; the bar runs 0..100
     */
    public void onProgressChanged(long playTime, long duration) {
        if (tracking) {
            return;
        }
        if (seekBar != null) {
            seekBar.setProgress(duration > 0 ? (int) (playTime * 100 / duration) : 0);
        }
        if (tvCurrent != null) {
            tvCurrent.setText(formatTime(playTime));
        }
        if (tvDuration != null) {
            tvDuration.setText(formatTime(duration));
        }
    }

    /**
     * Shows the player's play or pause state on the controls.
     */
    public void setPlayingState(boolean playing) {
    }

    protected void refreshPlayState() {
        if (playerControl != null) {
            setPlayingState(playerControl.isPlaying());
        }
    }

    /**
     * Whether the player keeps playing when its screen goes to the background.
     */
    public boolean isKeepPlaying() {
        return isBackgroundPlayChecked();
    }

    public boolean isBackgroundPlayChecked() {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && playerControl != null && tvCurrent != null) {
            tvCurrent.setText(formatTime((long) (playerControl.getDuration() * progress / 100)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        tracking = false;
        if (playerControl != null && seekEnabled) {
            playerControl.seekTo((int) (playerControl.getDuration() * bar.getProgress() / 100));
        }
    }

    protected static String formatTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
