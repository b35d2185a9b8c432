/*
 * Callback with no arguments for when playback becomes ready.
 */
package playback;

public interface ReadyCallback {
    void onReady();
}
