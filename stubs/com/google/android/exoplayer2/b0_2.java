// Stand-in for ExoPlayer 2 (the API the code calls, some of it under the names the code imports): the player (SimpleExoPlayer), under the name the code imports. There is no media engine here: preparing a source reports a source error and nothing plays.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class b0_2 implements u_2 {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<u_2.a_2> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private long position;
    private int state = STATE_IDLE;

    /** addListener. */
    public void l(u_2.a_2 listener) {
        listeners.add(listener);
    }

    /** removeListener. */
    public void c(u_2.a_2 listener) {
        listeners.remove(listener);
    }

    /** prepare: the source cannot be loaded, so the listeners hear a source error and the player goes idle. */
    public void F(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            position = 0;
        }
        setState(STATE_BUFFERING);
        final String uri = String.valueOf(mediaSource.getUri());
        handler.post(() -> {
            ExoPlaybackException error = ExoPlaybackException.createForSource(new IOException("cannot load " + uri));
            for (u_2.a_2 listener : listeners) {
                listener.l(error);
            }
            setState(STATE_IDLE);
        });
    }

    private void setState(int newState) {
        state = newState;
        for (u_2.a_2 listener : listeners) {
            listener.B(playWhenReady, newState);
        }
    }

    /** setPlayWhenReady. */
    public void s(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        for (u_2.a_2 listener : listeners) {
            listener.m();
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
