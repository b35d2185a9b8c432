/*
 * Callbacks for play, pause and completion events from the player.
 */
package playback;

public interface StateCallback {
    void onPlay();
    void onPause();
    void onComplete();
}
