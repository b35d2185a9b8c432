package app.player;

/**
 * The track's state callback (PlayerCallback: ready, error, finished) under the name the page
 * players hand to their tracks.
 */
public interface PlayStateListener extends PlayerCallback {

    /**
     * The callback itself when it already is one, otherwise a listener that passes every event on
     * to it; null stays null.
     */
    static PlayStateListener of(final PlayerCallback callback) {
        if (callback == null || callback instanceof PlayStateListener) {
            return (PlayStateListener) callback;
        }
        return new PlayStateListener() {
            @Override
            public void onReady() {
                callback.onReady();
            }

            @Override
            public void onError() {
                callback.onError();
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        };
    }
}
