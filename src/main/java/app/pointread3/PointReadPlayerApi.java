/*
 * Joins track playback with the long-item check for point-read players.
 */
package app.pointread3;

import app.playback.TrackPlayer;

public interface PointReadPlayerApi extends TrackPlayer, PointReadItemFilter {
    @Override
    boolean isItemLong(int repeat, int item);
}
