// Stand-in for ExoPlayer 2 (the API the code calls): the player. There is no media engine here: preparing a source reports a source error and nothing plays.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.DefaultEventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private long position;
    private int state = STATE_IDLE;

    public void addListener(Player.DefaultEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.DefaultEventListener listener) {
        listeners.remove(listener);
    }

    /** The source cannot be loaded, so the listeners hear a source error and the player goes idle. */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            position = 0;
        }
        setState(STATE_BUFFERING);
        final String uri = String.valueOf(mediaSource.getUri());
        handler.post(() -> {
            ExoPlaybackException error = ExoPlaybackException.createForSource(new IOException("cannot load " + uri));
            for (Player.DefaultEventListener listener : listeners) {
                listener.onPlayerError(error);
            }
            setState(STATE_IDLE);
        });
    }

    private void setState(int newState) {
        state = newState;
        for (Player.DefaultEventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        for (Player.DefaultEventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    public long getCurrentPosition() {
        return position;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = STATE_IDLE;
    }
}
