/*
 * Told of full-screen changes and whether the video controls are enabled.
 */
package classroom;

public interface VideoControlListener {
    void onFullScreenChanged(boolean isFullScreen, boolean isOpen);
    void setControlEnabled(boolean enable);
}
