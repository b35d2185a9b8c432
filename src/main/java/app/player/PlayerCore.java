package app.player;

import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

/**
 * Receives per-index state changes and is attached to the Player that produces them.
 */
public interface PlayerCore {
    void onStateChanged(int index, ePlayerStatus state, PlaybackInfo info);

    /**
     * The track played to its end; the listener may hand back the path to play next (null for
     * none). Listeners give it under one of the names below.
     */
    default String getName2() {
        return onCompleted();
    }

    default String onCompleted() {
        return getPlayerName();
    }

    default String getPlayerName() {
        return null;
    }

    /**
     * The player this listener follows; listeners that do not drive it leave this empty.
     */
    default void attach(Player player) {
    }

    /**
     * Playback stopped; listeners give it under one of the names below.
     */
    default void onStop2() {
        onStopped();
    }

    default void onStopped() {
        onPlayStopped();
    }

    default void onPlayStopped() {
        onPlayerStop();
    }

    default void onPlayerStop() {
    }

    /** The player went back to its start; listeners with nothing to reset ignore it. */
    default void onPlayerReset() {
    }

    /** Playback moved to position of duration (ms); listeners that show no progress ignore it. */
    default void onProgressChanged(int position, int duration) {
    }
}
