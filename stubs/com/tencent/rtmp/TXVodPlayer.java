// Stand-in for Tencent LiteAV/TRTC: the on-demand video player. It plays through Android's MediaPlayer (sound and
// timing only: nothing is drawn in the player view) and reports prepared, begin, progress (each second), end and
// error events as the SDK numbers them. The speed is only remembered.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
    public static final String EVT_MSG = "EVT_MSG";

    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private boolean autoPlay = true;
    private boolean prepared;
    private boolean loop;
    private boolean mute;
    private float rate = 1f;
    private float startTime;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                report(PLAY_EVT_PLAY_PROGRESS, null);
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Returns 0 once the URL is being loaded, -1 when it can't be opened (an error event tells the listener too). */
    public int startPlay(String url) {
        stopPlay(true);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(loop);
        applyMute();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (startTime > 0) {
                mp.seekTo((int) (startTime * 1000));
                startTime = 0;
            }
            report(PLAY_EVT_VOD_PLAY_PREPARED, null);
            if (autoPlay) {
                resume();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progress);
            report(PLAY_EVT_PLAY_END, null);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            handler.removeCallbacks(progress);
            report(PLAY_ERR_NET_DISCONNECT, "play error " + what);
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            return 0;
        } catch (Exception e) {
            report(PLAY_ERR_NET_DISCONNECT, String.valueOf(e.getMessage()));
            return -1;
        }
    }

    /** @param seconds where the next startPlay begins */
    public void setStartTime(float seconds) {
        this.startTime = seconds;
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progress);
        }
    }

    public void resume() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            report(PLAY_EVT_PLAY_BEGIN, null);
            handler.removeCallbacks(progress);
            handler.postDelayed(progress, PROGRESS_INTERVAL_MS);
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacks(progress);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return 0;
    }

    /** @param seconds position from the start */
    public void seek(int seconds) {
        if (prepared) {
            mediaPlayer.seekTo(seconds * 1000);
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /** In seconds. */
    public float getCurrentPlaybackTime() {
        return prepared ? mediaPlayer.getCurrentPosition() / 1000f : 0;
    }

    /** In seconds; 0 until prepared. */
    public float getDuration() {
        return prepared ? mediaPlayer.getDuration() / 1000f : 0;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
        }
    }

    public boolean isLoop() {
        return loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyMute();
    }

    private void applyMute() {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    /** Nothing is drawn, so there is nothing to mirror. */
    public void setMirror(boolean mirror) {
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    private void report(int event, String msg) {
        if (listener != null) {
            Bundle param = new Bundle();
            if (msg != null) {
                param.putString(EVT_MSG, msg);
            }
            listener.onPlayEvent(this, event, param);
        }
    }
}
