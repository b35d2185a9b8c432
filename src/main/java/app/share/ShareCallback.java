/*
 * Callback carrying a boolean result, used to signal that share preparation has finished.
 */
package app.share;

public interface ShareCallback {
    void onFinish(boolean result);
}
