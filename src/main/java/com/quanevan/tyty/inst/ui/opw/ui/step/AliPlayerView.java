package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;

/**
 * The video of a production's preview: plays the file of the source it is given (on the
 * platform's VideoView), and from start until pause, stop or the end tells the seek callback the
 * position every half second, so a seek bar can follow it.
 */
public class AliPlayerView extends VideoView {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnSeekCallback {
        void onSeek(int position);
    }

    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressUpdate = this::updateProgress;
    private OnSeekCallback seekCallback;

    public AliPlayerView(Context context) {
        super(context);
    }

    public AliPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocalSource(UrlSource source) {
        setVideoPath(source.getUri());
    }

    public void setOnCompletionListener(final IPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(mediaPlayer -> {
            stopProgressUpdateTimer();
            if (listener != null) {
                listener.onCompletion();
            }
        });
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(mediaPlayer -> {
            if (listener != null) {
                listener.onPrepared();
            }
        });
    }

    public void setOnSeekCallabck(OnSeekCallback callback) {
        this.seekCallback = callback;
    }

    @Override
    public void start() {
        super.start();
        stopProgressUpdateTimer();
        handler.post(progressUpdate);
    }

    @Override
    public void pause() {
        super.pause();
        stopProgressUpdateTimer();
    }

    /** Moves to position, in milliseconds. */
    public void seek(int position) {
        seekTo(position);
    }

    public void stop() {
        stopProgressUpdateTimer();
        stopPlayback();
    }

    public void release() {
        stop();
        seekCallback = null;
    }

    public void stopProgressUpdateTimer() {
        handler.removeCallbacks(progressUpdate);
    }

    private void updateProgress() {
        if (seekCallback != null) {
            seekCallback.onSeek(getCurrentPosition());
        }
        handler.postDelayed(progressUpdate, PROGRESS_INTERVAL_MS);
    }
}
