/*
 * A lazily created single instance that keeps one MediaPlayerWrapper per key in one map. Raw
 * resource IDs are used as keys directly, and file paths are keyed through String.hashCode.
 * Playing a cached key starts its wrapper again. Otherwise a MediaPlayer is built, prepared
 * synchronously, wrapped, stored and started. stopId stops a player and drops its entry, so the
 * next play for that key builds a new one.
 */
package com.quanevan.tyty.inst.Utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import app.player.MediaPlayerWrapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundPlayerManager {
    private Map<Integer, MediaPlayerWrapper> players = new HashMap<>();
    private static SoundPlayerManager instance;

    private SoundPlayerManager() {
    }

    public static SoundPlayerManager getInstance() {
        if (instance == null)
            instance = new SoundPlayerManager();
        return instance;
    }

    public boolean isPlayingId(int resId) {
        if (players.containsKey(resId)) {
            MediaPlayerWrapper player = players.get(resId);
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Takes a map key: either a resource ID or a path hash passed in by pausePath.
     */
    public void pauseId(int hashcode) {
        if (players.containsKey(hashcode)) {
            MediaPlayerWrapper player = players.get(hashcode);
            player.pause();
        }
    }

    public void playResource(Context context, int resId, MediaPlayer.OnCompletionListener onCompletionListener) {
        // A cached player is started again and the new completion listener is ignored, so the
        // listener from the first call stays.
        if (players.containsKey(resId)) {
            MediaPlayerWrapper player = players.get(resId);
            player.start();
        } else {
            MediaPlayer player = new MediaPlayer();
            AssetFileDescriptor fd = context.getResources().openRawResourceFd(resId);
            try {
                // Offset and length are passed because a raw resource is a slice of the package
                // file, not a whole file.
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                player.prepare();
                player.setOnCompletionListener(onCompletionListener);
                fd.close();
            } catch (IOException e) {
                // On failure the descriptor is closed, the player is released and nothing is
                // cached, so a later call tries again.
                e.printStackTrace();
                try {
                    fd.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                player.release();
                return;
            }

            MediaPlayerWrapper mediaPlayerWrapper = new MediaPlayerWrapper(context, player);
            players.put(resId, mediaPlayerWrapper);
            mediaPlayerWrapper.start();
        }
    }

    public void playPathLooped(Context context, String path, boolean isLoop, MediaPlayer.OnCompletionListener onCompletionListener) {
        // Path hashes share the key space with resource IDs, so equal values reach the same cached
        // player.
        if (players.containsKey(path.hashCode())) {
            MediaPlayerWrapper player = players.get(path.hashCode());
            player.start();
        } else {
            MediaPlayer player = new MediaPlayer();
            try {
                // Looping is set before preparing; playPath always passes true.
                player.setLooping(isLoop);
                player.setDataSource(path);
                player.prepare();
                player.setOnCompletionListener(onCompletionListener);
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
                return;
            }

            MediaPlayerWrapper mediaPlayerWrapper = new MediaPlayerWrapper(context, player);
            players.put(path.hashCode(), mediaPlayerWrapper);
            mediaPlayerWrapper.start();
        }
    }

    public void stopId(int resId) {
        if (players.containsKey(resId)) {
            MediaPlayerWrapper player = players.get(resId);
            player.stop();
            players.remove(resId);
        }
    }

    public boolean isPlayingPath(String path) {
        return isPlayingId(path.hashCode());
    }

    public void pausePath(String path) {
        pauseId(path.hashCode());
    }

    public void playPath(Context context, String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        playPathLooped(context, path, true, onCompletionListener);
    }

    public void stopPath(String path) {
        stopId(path.hashCode());
    }
}
