/*
 * Two-event callback for play and stop notifications.
 */
package prompt;

public interface StateListener {
    void onPlay();

    void onStop3();
}
