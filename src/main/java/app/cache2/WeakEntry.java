/*
 * Holds a one-holder claim flag and a weak reference that does not keep the target from being
 * collected.
 */
package app.cache2;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class WeakEntry {
    private WeakReference<Object> reference;
    private String key;
    private AtomicBoolean claimed = new AtomicBoolean();

    public WeakEntry(Object target, String key) {
        reset(target, key);
    }

    public void reset(Object target, String key) {
        this.reference = new WeakReference<>(target);
        this.key = key;
    }

    public boolean tryAcquire() {
        // getAndSet returns the old value, so only a caller finding false wins until release.
        boolean pre = claimed.getAndSet(true);
        return !pre;
    }

    public void release() {
        claimed.set(false);
    }

    public boolean isAlive() {
        return reference.get() != null;
    }
}
