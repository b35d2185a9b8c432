package app.badge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one red-dot store: a count for each key (a dot type's name, or a channel's own name),
 * and the listeners told whenever a count changes. Every red-dot channel of ReminderHub reads and
 * writes its counts here, so a type cleared through one name is cleared for all views bound to it.
 */
public class BadgeManager {

    /** Told when the count of a key changes. */
    public interface Listener {
        void onBadgeChanged(String key, int count);
    }

    private final Map<String, Integer> counts = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public synchronized int get(String key) {
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }

    public void set(String key, int count) {
        if (count < 0) {
            count = 0;
        }
        synchronized (this) {
            if (!store(key, count)) {
                return;
            }
        }
        notifyChanged(key, count);
    }

    public void add(String key, int delta) {
        int count;
        synchronized (this) {
            count = Math.max(0, get(key) + delta);
            if (!store(key, count)) {
                return;
            }
        }
        notifyChanged(key, count);
    }

    /** Called under the lock: false when the key already holds count. */
    private boolean store(String key, int count) {
        if (get(key) == count) {
            return false;
        }
        if (count == 0) {
            counts.remove(key);
        } else {
            counts.put(key, count);
        }
        return true;
    }

    public void clear(String key) {
        set(key, 0);
    }

    /** Clears every count. */
    public void clearAll() {
        List<String> keys;
        synchronized (this) {
            keys = new ArrayList<>(counts.keySet());
        }
        for (String key : keys) {
            clear(key);
        }
    }

    public void addListener(Listener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void notifyChanged(String key, int count) {
        List<Listener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onBadgeChanged(key, count);
        }
    }
}
