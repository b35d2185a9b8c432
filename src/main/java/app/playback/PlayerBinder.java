/*
 * Static attach entry point that takes a track player; MultiTrackPlayer.reset calls it.
 */
package app.playback;

public final class PlayerBinder {

    public static void attach(TrackPlayer mediaPlayer){
    }
}
