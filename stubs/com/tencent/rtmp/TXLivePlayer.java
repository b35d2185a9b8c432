// Stand-in for Tencent LiteAV/TRTC: the live stream player. No stream can be reached from here: starting play reports a lost connection and plays nothing.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    /** The event a start reports: the stream could not be reached. */
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
    public static final String EVT_MSG = "EVT_MSG";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXLivePlayConfig config;
    private TXCloudVideoView playerView;
    private String url;
    private boolean mute;

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Reports to the listener that the stream at url could not be reached; returns 0 (started). */
    public int startLivePlay(String url, int type) {
        this.url = url;
        handler.post(() -> {
            if (listener != null) {
                Bundle bundle = new Bundle();
                bundle.putString(EVT_MSG, "cannot reach " + url);
                listener.onPlayEvent(PLAY_ERR_NET_DISCONNECT, bundle);
            }
        });
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        url = null;
        return 0;
    }
}
