package app.callback;

/**
 * Told when a player or view turns a state on or off (loading, playing, pressed). Players call it
 * under the name of the state they report; each name hands on to onStateChanged.
 */
public interface LoadingListener {
    void onStateChanged(boolean on);

    default void onLoadingChanged(boolean loading) {
        onStateChanged(loading);
    }

    default void onLoading(boolean loading) {
        onStateChanged(loading);
    }

    default void onPlayingChanged(boolean playing) {
        onStateChanged(playing);
    }

    default void onPressedChanged(boolean pressed) {
        onStateChanged(pressed);
    }
}
