/*
 * No-op implementation of every MediaPlayerListener event, so subclasses override only the events
 * they need.
 */
package media.listener;

public abstract class MediaPlayerListenerAdapter implements MediaPlayerListener {
    @Override
    public void onProgress(int duration) {}
    @Override
    public void onSeekComplete(int position) {}
    @Override
    public void onCancel() {}
    @Override
    public void onCompletion() {}
    @Override
    public void onError() {}
}
