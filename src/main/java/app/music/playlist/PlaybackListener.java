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
}
