/*
 * Receives changes to auto-play, loop, index and repeat settings.
 */
package app.playback;

public interface PlayerEventSink {
    void onAutoPlayChanged(boolean autoPlay);

    void onLoop(boolean loop);

    void onIndexChanged(int index);

    void onRepeatChanged(int repeat);
}
