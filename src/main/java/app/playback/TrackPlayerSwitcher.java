/*
 * Keeps one TrackPlayer per track key and forwards every TrackPlayer call to the active one, or
 * returns a default when none is active. The callback, progress listener, chained player and
 * autoPlay flag are stored here. They are applied to whichever player switchTrack or addTrack
 * makes active, and cleared on the player that is replaced. Keys are looked up with HashMap
 * equality but compared to the active track by reference. A track must be added before switchTrack
 * selects it, because selecting an unknown track leaves no active track at all.
 */
package app.playback;

import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;

import java.util.HashMap;

public class TrackPlayerSwitcher<TRACK_TYPE> implements TrackPlayer {
    private HashMap<TRACK_TYPE, TrackPlayer> trackPlayers = new HashMap<>();
    /**
     * Null whenever activeTrack is null; switchTrack clears both together when the track has no
     * player.
     */
    private TrackPlayer activePlayer = null;
    private TRACK_TYPE activeTrack = null;
    private PlayerCallback listener;
    private app.player.StatusListener progressListener;
    private app.player.PlayerCore chainedPlayer;
    /**
     * Last value given to setPrepared, passed on to each player that becomes active.
     */
    private boolean autoPlay = true;


    /**
     * Forgets the player without stopping or detaching it; if it was active, calls stop being
     * forwarded anywhere.
     */
    public void removeTrack(TRACK_TYPE track) {
        if (track == null) {
            return;
        }

        if (activeTrack == track) {
            activeTrack = null;
            activePlayer = null;
        }

        trackPlayers.remove(track);
    }

    /**
     * @param force true：重新初始化播放器，否则判断播放器是否已经初始化过
     */
    public void switchTrack(TRACK_TYPE track, boolean force) {
        // Skipped when the same track is chosen without force; with force, even the current player
        // is detached and then wired again.
        if (activeTrack != track || force) {
            if (activeTrack != null) {
                // stop player
                TrackPlayer player = trackPlayers.get(activeTrack);
                if (player != null) {
                    // Detaching before stop keeps the stopping player's reports away from the
                    // shared callbacks.
                    player.setCallback(null);
                    // removeEventListener stores its argument in the players shown, so null clears
                    // the progress listener.
                    player.removeEventListener(null);
                    player.setTimeListener(null);
                    player.stop();
                    player.setPrepared(false);
                }
            }

            if (track != null) {
                TrackPlayer player = trackPlayers.get(track);
                if (player != null) {
                    player.setCallback(listener);
                    player.removeEventListener(progressListener);
                    player.setTimeListener(chainedPlayer);
                    player.setPrepared(autoPlay);
                }
                activePlayer = player;
            } else {
                activePlayer = null;
            }
        }

        // Reached even when nothing changed; an unknown track leaves both fields null.
        activeTrack = track;
        if (activePlayer == null) {
            activeTrack = null;
        }
    }

    public void clearTracks() {
        // Only empties the map: the active player and track stay set and keep receiving forwarded
        // calls.
        trackPlayers.clear();
    }

    /**
     * Null keys or players are ignored. A replaced player is stopped and detached, and the new one
     * is wired only if its track is active; otherwise it is held unprepared.
     */
    public void addTrack(TRACK_TYPE track, TrackPlayer player) {
        if (track == null || player == null) {
            return;
        }

        TrackPlayer oldPlayer = trackPlayers.get(track);
        if (oldPlayer != null) {
            oldPlayer.stop();
            oldPlayer.setTimeListener(null);
            oldPlayer.setCallback(null);
            oldPlayer.removeEventListener(null);
            oldPlayer.setPrepared(false);
        }

        if (activeTrack == track) {
            activePlayer = player;

            player.setTimeListener(chainedPlayer);
            player.removeEventListener(progressListener);
            player.setCallback(listener);
            activePlayer.setPrepared(autoPlay);
        } else {
            player.setPrepared(false);
        }

        trackPlayers.put(track, player);
    }

    @Override
    public boolean isLoading() {
        return activePlayer != null && activePlayer.isLoading();
    }

    @Override
    public void setStateListener(app.callback.LoadingListener stateListener) {
    }

    /**
     * No-op; progress reaches players through removeEventListener instead.
     */
    @Override
    public void setEventListener(app.player.StatusListener listener) {
    }

    @Override
    public void setCallback(PlayerCallback listener) {
        this.listener = listener;
        if (activePlayer != null) {
            activePlayer.setCallback(listener);
        }
    }

    @Override
    public void setProgress(int increment) {
        if (activePlayer != null) {
            activePlayer.setProgress(increment);
        }
    }

    @Override
    public void setTimeListener(app.player.PlayerCore chainedPlayer) {
        this.chainedPlayer = chainedPlayer;
        if (activePlayer != null) {
            activePlayer.setTimeListener(chainedPlayer);
        }
    }

    @Override
    public void prepare() {
        if (activePlayer != null) {
            activePlayer.prepare();
        }
    }

    @Override
    public int getDuration() {
        if (activePlayer != null) {
            return activePlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void setPrepared(boolean prepared) {
        // Kept even with no active player, so the next player to become active gets it.
        autoPlay = prepared;
        if (activePlayer != null) {
            activePlayer.setPrepared(prepared);
        }
    }

    @Override
    public boolean isStopping() {
        return activePlayer != null && activePlayer.isStopping();
    }

    @Override
    public void pause2() {
        if (activePlayer != null) {
            activePlayer.pause2();
        }
    }

    @Override
    public void stop() {
        if (activePlayer != null) {
            activePlayer.stop();
        }
    }

    @Override
    public void release() {
        if (activePlayer != null) {
            activePlayer.release();
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (activePlayer != null) {
            activePlayer.setSpeed(speed);
        }
    }

    @Override
    public void seekTo2(int point) {
        if (activePlayer != null) {
            activePlayer.seekTo2(point);
        }
    }

    @Override
    public boolean isSeeking() {
        if (activePlayer != null) {
            return activePlayer.isSeeking();
        }
        // Reports true when no player is active, unlike the other queries, which fall back to
        // false, 0 or -1.
        return true;
    }

    @Override
    public void setPlayMode(ePhotoShowPlayMode mode) {
        if (activePlayer != null) {
            activePlayer.setPlayMode(mode);
        }
    }

    @Override
    public boolean hasAudio() {
        if (activePlayer != null) {
            return activePlayer.hasAudio();
        }
        return false;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (activePlayer != null) {
            activePlayer.setAutoPlay(autoPlay);
        }
    }

    @Override
    public boolean isAutoPlay() {
        if (activePlayer != null) {
            return activePlayer.isAutoPlay();
        }
        return false;
    }

    @Override
    public int getCurrentTime2() {
        if (activePlayer != null) {
            return activePlayer.getCurrentTime2();
        }
        return 0;
    }

    @Override
    public int getTotalTime() {
        if (activePlayer != null) {
            return activePlayer.getTotalTime();
        }
        return 0;
    }

    @Override
    public void jumpTo(int index) {
        if (activePlayer != null) {
            activePlayer.jumpTo(index);
        }
    }

    @Override
    public int getRepeatCount() {
        if (activePlayer != null) {
            return activePlayer.getRepeatCount();
        }
        return 0;
    }

    @Override
    public void setRepeatCount(int count) {
        if (activePlayer != null) {
            activePlayer.setRepeatCount(count);
        }
    }

    @Override
    public int getPosition() {
        // -1 marks that no track is active.
        return activePlayer != null ? activePlayer.getPosition() : -1;
    }

    @Override
    public boolean isEnded() {
        return activePlayer != null && activePlayer.isEnded();
    }

    @Override
    public void reset() {
        if (activePlayer != null) {
            activePlayer.reset();
        }
    }

    @Override
    public void toggle() {
        if (activePlayer != null) {
            activePlayer.toggle();
        }
    }

    @Override
    public int getItemDuration(int index) {
        // Nonzero only when the active player has audio and isSegmentEnd accepts the index;
        // PageAudioPlayer's hasAudio is false, so it always gets 0 here.
        return (activePlayer != null && activePlayer.hasAudio() && activePlayer.isSegmentEnd(index)) ? activePlayer.getItemDuration(index) : 0;
    }

    @Override
    public boolean hasPoint(int index) {
        if (activePlayer != null) {
            return activePlayer.hasPoint(index);
        }
        return false;
    }

    @Override
    public boolean isSegmentEnd(int index) {
        if (activePlayer != null) {
            return activePlayer.isSegmentEnd(index);
        }
        return false;
    }

    @Override
    public void removeEventListener(app.player.StatusListener listener) {
        // Works as the progress listener setter, both here and on the active player; null clears
        // it.
        progressListener = listener;
        if (activePlayer != null) {
            activePlayer.removeEventListener(listener);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (activePlayer != null) {
            activePlayer.setVolume(volume);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        if (activePlayer != null) {
            activePlayer.setMuted(muted);
        }
    }

    @Override
    public boolean isPlaying() {
        return activePlayer != null && activePlayer.isPlaying();
    }

    public boolean hasTrack(TRACK_TYPE track) {
        // Null is never registered, so it reports false.
        return track != null && trackPlayers.containsKey(track);
    }

    public TRACK_TYPE getActiveTrack() {
        return activeTrack;
    }

    public TrackPlayer getTrackPlayer(TRACK_TYPE track) {
        // Null for a track that was never added.
        return trackPlayers.get(track);
    }
}
