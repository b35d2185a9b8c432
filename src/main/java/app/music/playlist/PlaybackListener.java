package app.music.playlist;

/**
 * Playback lifecycle callbacks. None carry arguments, so receivers query state themselves.
 */
public interface PlaybackListener {

    void onStart();

    void onPause();

    void onComplete();

    void onError();

    void onStop();

    void onProgress();

    /** The playlist's items or lists changed: a listener redraws what it shows. */
    default void onRefresh() {
    }

    // The changes the playlist presenters report; each one is a refresh for the listener.

    default void onPlaylistChanged() {
        onRefresh();
    }

    default void onPlaylistsChanged() {
        onRefresh();
    }

    default void onPlaylistSwitched() {
        onRefresh();
    }

    default void onItemsChanged() {
        onRefresh();
    }

    default void onItemsAdded() {
        onRefresh();
    }

    default void onItemsRemoved() {
        onRefresh();
    }

    default void onCurrentRemoved() {
        onRefresh();
    }
}
