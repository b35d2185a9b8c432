/*
 * Adds a page-change notification carrying the new index to the player callback.
 */
package app.playback;

public interface ExtendedPlayerCallback extends PlayerCallback{
    void onPageChanged(int newIndex);
}
