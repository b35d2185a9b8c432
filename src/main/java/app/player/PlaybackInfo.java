/*
 * Extends PlayerCore with a track's index, name, length and speed.
 */
package app.player;

public interface PlaybackInfo extends PlayerCore {
    int getIndex();

    String getTrackName();

    int getLength();

    float getSpeed();
}
