/*
 * A point-read player's presenter: its view pool, stop and release, plus index filtering.
 */
package classroom;

import app.pointread.IndexFilter;

import app.playback.PointReadViewPool;

public interface PlayerPresenter extends IndexFilter {
    PointReadViewPool getViewPool();
    void onStop();
    void release();
}
