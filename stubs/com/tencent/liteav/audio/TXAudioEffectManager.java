// Stand-in for Tencent LiteAV/TRTC: plays background music into a room. Without a room nothing plays: a started piece reports that it could not start.
package com.tencent.liteav.audio;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TXAudioEffectManager {

    /** The error a music observer gets when a piece cannot play. */
    public static final int ERR_MUSIC_NOT_PLAYABLE = -4001;

    /** Told when a piece starts, how far it got, and when it ends. */
    public interface TXMusicPlayObserver {
        void onStart(int id, int errCode);

        void onPlayProgress(int id, long curPtsMS, long durationMS);

        void onComplete(int id, int errCode);
    }

    /** A piece of music to play: its id and file. */
    public static class AudioMusicParam {
        public int id;
        public String path;
        public boolean publish;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, TXMusicPlayObserver> observers = new HashMap<>();

    public void setMusicObserver(int id, TXMusicPlayObserver observer) {
        if (observer == null) {
            observers.remove(id);
        } else {
            observers.put(id, observer);
        }
    }

    /** Nothing can play without a room: the observer hears that the piece did not start. */
    public boolean startPlayMusic(AudioMusicParam param) {
        TXMusicPlayObserver observer = observers.get(param.id);
        if (observer != null) {
            handler.post(() -> observer.onStart(param.id, ERR_MUSIC_NOT_PLAYABLE));
        }
        return false;
    }

    public void stopPlayMusic(int id) {
    }

    public void pausePlayMusic(int id) {
    }

    public void resumePlayMusic(int id) {
    }

    public void seekMusicToPosInMS(int id, int pts) {
    }

    public void setMusicPlayoutVolume(int id, int volume) {
    }
}
