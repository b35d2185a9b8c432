package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.quanevan.tyty.inst.R;

/**
 * The video of a dubbing screen: a local file played in a VideoView, with two buttons over its
 * bottom right corner (switch screen mode, leave full screen). It reports its playing to a
 * Listener (prepared, started, completed, progress) and, on the dubbing screen, to a VideoListener
 * (progress while playing, the position after a seek, and the two buttons). Times are in ms.
 */
public class DubingVideoView extends FrameLayout {

    /** The player's own events. */
    public interface Listener {
        void onPrepared(long duration);

        void onStarted();

        void onCompleted();

        void onProgress(long duration);
    }

    /** What the dubbing screen follows: the position and the screen-mode buttons. */
    public interface VideoListener {
        void onVideoProgress(long position);

        void onVideoTimeChanged(long position);

        void onScreenModeClick();

        void onExitFullScreenRequest();
    }

    private static final long PROGRESS_INTERVAL = 200;

    private final VideoView videoView;
    private final ImageView ivScreenMode;
    private final ImageView ivExitFull;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    private Listener listener;
    private VideoListener videoListener;
    private MediaPlayer mediaPlayer;
    private String localPath;
    private boolean mute;
    private float speed = 1f;
    private boolean doubleTapEnabled = true;
    private boolean tapControlsEnabled;
    private boolean showCompletion = true;
    private boolean playWhenPrepared;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                long position = videoView.getCurrentPosition();
                if (listener != null) {
                    listener.onProgress(position);
                }
                if (videoListener != null) {
                    videoListener.onVideoProgress(position);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public DubingVideoView(Context context) {
        this(context, null);
    }

    public DubingVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        ivExitFull = new ImageView(context);
        ivScreenMode = new ImageView(context);
        ivExitFull.setImageResource(R.drawable.ic_cancel_full_screen);
        buttons.addView(ivExitFull, new LinearLayout.LayoutParams(72, 36));
        buttons.addView(ivScreenMode, new LinearLayout.LayoutParams(72, 36));
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        ivScreenMode.setOnClickListener(v -> {
            if (videoListener != null) {
                videoListener.onScreenModeClick();
            }
        });
        ivExitFull.setOnClickListener(v -> {
            if (videoListener != null) {
                videoListener.onExitFullScreenRequest();
            }
        });

        videoView.setOnPreparedListener(this::onPrepared);
        videoView.setOnCompletionListener(mp -> onCompleted());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return tapControlsEnabled;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!doubleTapEnabled) {
                    togglePlay();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapEnabled) {
                    togglePlay();
                }
                return true;
            }
        });
        videoView.setOnTouchListener((v, event) -> tapControlsEnabled && gestureDetector.onTouchEvent(event));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public ImageView getIvScreenMode() {
        return ivScreenMode;
    }

    public ImageView getIvExitFull() {
        return ivExitFull;
    }

    /** Lets a tap on the video pause and resume it (a double tap while double taps are enabled). */
    public void initControls() {
        tapControlsEnabled = true;
    }

    /** With false a single tap toggles playing; with true it takes a double tap. */
    public void setEnabledDoubleTap(boolean enabled) {
        this.doubleTapEnabled = enabled;
    }

    /** At the end the video stays on its last frame instead of going back to the start. */
    public void setHindCompletionView() {
        showCompletion = false;
    }

    /** The size of the two buttons; small is the embedded (not full-screen) look. */
    public void updateControlSize(int width, int height, boolean small) {
        for (ImageView button : new ImageView[]{ivScreenMode, ivExitFull}) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
            params.width = width;
            params.height = height;
            params.setMargins(0, 0, small ? 8 : 16, small ? 8 : 16);
            button.setLayoutParams(params);
        }
    }

    public void setLocalPath(String path) {
        this.localPath = path;
    }

    /** Opens the video at the local path and shows its first frame without playing. */
    public void load() {
        playWhenPrepared = false;
        open();
    }

    /** Plays from where it stands, opening the video first when it is not open yet. */
    public void play() {
        if (mediaPlayer == null) {
            playWhenPrepared = true;
            open();
            return;
        }
        applySpeed();
        videoView.start();
        if (listener != null) {
            listener.onStarted();
        }
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        handler.removeCallbacks(progressTick);
    }

    public void seekTo(long position) {
        videoView.seekTo((int) position);
        if (videoListener != null) {
            videoListener.onVideoTimeChanged(position);
        }
    }

    /** Stops and closes the video; play or load opens it again. */
    public void stopPlayback() {
        handler.removeCallbacks(progressTick);
        videoView.stopPlayback();
        mediaPlayer = null;
    }

    public void release() {
        stopPlayback();
        listener = null;
        videoListener = null;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : videoView.getDuration();
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    /** The playing speed, 1 for normal. */
    public void setPlaybackParameters(float speed) {
        this.speed = speed;
        if (mediaPlayer != null && videoView.isPlaying()) {
            applySpeed();
        }
    }

    private void open() {
        if (localPath == null) {
            return;
        }
        mediaPlayer = null;
        videoView.setVideoPath(localPath);
    }

    private void onPrepared(MediaPlayer mp) {
        mediaPlayer = mp;
        applyVolume();
        if (listener != null) {
            listener.onPrepared(mp.getDuration());
        }
        if (playWhenPrepared) {
            playWhenPrepared = false;
            play();
        } else {
            videoView.seekTo(0);
        }
    }

    private void onCompleted() {
        handler.removeCallbacks(progressTick);
        if (showCompletion) {
            videoView.seekTo(0);
        }
        if (listener != null) {
            listener.onCompleted();
        }
    }

    private void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void applySpeed() {
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams params = mediaPlayer.getPlaybackParams().setSpeed(speed);
            mediaPlayer.setPlaybackParams(params);
        }
    }
}
