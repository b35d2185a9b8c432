package app.trtc;

import com.quanevan.tyty.common.tools.ServiceCallback;

import live.room.LiveRoomCallback;

import java.lang.ref.WeakReference;

/**
 * Weak reference proxy for lifecycle events.
 * Prevents memory leaks by holding only a weak reference to the listener.
 */
public class LifecycleProxy implements ServiceCallback.LifecycleListener {

    private final WeakReference<LiveRoomCallback> listenerRef;

    public LifecycleProxy(LiveRoomCallback listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void stop() {
        // The listener may already have been collected; in that case the stop event is dropped and
        // nothing is called.
        LiveRoomCallback listener = listenerRef.get();
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void resume() {
        // The same rule applies to resume: nothing is delivered once the listener has been
        // collected.
        LiveRoomCallback listener = listenerRef.get();
        if (listener != null) {
            listener.onResume();
        }
    }
}
