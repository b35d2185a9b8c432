package app.callback;

/**
 * Told when a player or view turns a state on or off (loading, playing, pressed).
 */
public interface LoadingListener {
    void onStateChanged(boolean on);
}
