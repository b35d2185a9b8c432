/*
 * Receiver for a media player's lifecycle and playback-position events.
 */
package media.listener;

public interface MediaPlayerListener {
    void onError();
    void onCancel();
    void onCompletion();
    void onProgress(int duration);
    void onSeekComplete(int position);
}
