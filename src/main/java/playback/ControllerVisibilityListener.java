package playback;

/**
 * Told when the video controller starts and stops waiting for data, to show and hide a loading
 * view.
 */
public interface ControllerVisibilityListener {
    void onLoadingStart();

    void onLoadingEnd();
}
