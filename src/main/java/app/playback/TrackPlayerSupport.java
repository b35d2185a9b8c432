package app.playback;

/**
 * Shared work of the track players.
 */
public final class TrackPlayerSupport {

    private TrackPlayerSupport() {
    }

    /**
     * Puts a player back to its start: playback stops and the position returns to the beginning.
     */
    public static void reset(TrackPlayer player) {
        player.stop();
        player.seekTo2(0);
    }
}
