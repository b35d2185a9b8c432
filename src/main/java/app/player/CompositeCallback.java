/*
 * Forwards each PlayerCallback event to every registered callback in insertion order, skipping
 * null entries; a callback added twice is called twice.
 */
package app.player;

import java.util.ArrayList;
import java.util.List;

public class CompositeCallback implements PlayerCallback {

    /**
     * Null callbacks may be added; each dispatch loop skips them.
     */
    private final List<PlayerCallback> callbacks = new ArrayList<>();
    @Override
    public void onReady() {
        for (PlayerCallback callback : callbacks) {
            if (callback != null) {
                callback.onReady();
            }
        }
    }

    @Override
    public void onError() {
        for (PlayerCallback callback : callbacks) {
            if (callback != null) {
                callback.onError();
            }
        }
    }

    @Override
    public void onFinished() {
        for (PlayerCallback callback : callbacks) {
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    public void addCallback(PlayerCallback callback) {
        callbacks.add(callback);
    }

    /**
     * After clearing, events go nowhere until a callback is added.
     */
    public void clearCallbacks() {
        callbacks.clear();
    }
}
