/*
 * Caches values per string key with a timestamp, serving a stored value until expireMillis has
 * passed and otherwise asking the Loader2 for a fresh one. load and fetch share the same
 * lookup-then-load path. A non-null loaded value is stored and restamped to now, while a null
 * result marks the entry expired. put keeps an entry's existing age but caps it at expireMillis -
 * staleMillis, so a directly put value can have as little as staleMillis of life left. All state
 * is one plain HashMap with no locking.
 */
package app.cache;

import android.text.TextUtils;

import app.timing.TrackerSource;
import callback.BoolValueCallback;
import callback.ValueCallback2;
import com.quanevan.common.app.AppRuntime;

import java.util.HashMap;
import java.util.Map;

/**
 * 带超时的缓存
 */

public class ExpiringCache<TYPE> {
    /**
     * Maps key to Entry; entries are never removed here, and expire only zeroes the timestamp.
     */
    private Map<String, Entry> entries = new HashMap<>();
    private Loader2<TYPE> loader;
    private final long expireMillis; // 过期的Millis
    private final long staleMillis; // stale Millis

    public ExpiringCache(Loader2<TYPE> loader) {
        this.loader = loader;
        // Defaults are 600000 ms to expire with a 5000 ms stale window.
        expireMillis = 10 * 60 * 1000; // 10分钟过期
        staleMillis = 1000 * 5;
    }

    public ExpiringCache(Loader2<TYPE> loader, long expireMillis, long staleMillis) {
        this.loader = loader;
        this.expireMillis = expireMillis;
        // Clamping staleMillis to expireMillis keeps the cap that put uses, expireMillis -
        // staleMillis, from going below zero.
        if (staleMillis > expireMillis) {
            this.staleMillis = expireMillis;
        } else {
            this.staleMillis = staleMillis;
        }
    }

    /**
     * A new entry starts at age zero, and an existing one keeps its timestamp, so put never
     * extends a value's life. With the defaults, an entry 598000 ms old is capped to 595000 ms and
     * expires 5000 ms later. An expired entry with timestamp 0 is likewise pulled back to now -
     * 595000.
     */
    public void put(String key, TYPE value) {
        Entry entry = entries.get(key);
        long now = AppRuntime.instance.clock.now();
        if (entry == null) {
            entry = new Entry();
            entry.timestamp = now;
            entries.put(key, entry);
        }
        long duration = now - entry.timestamp;
        if (duration > expireMillis - staleMillis) {
            duration = expireMillis - staleMillis;
            entry.timestamp = now - duration;
        }
        entry.value = value;
    }

    /**
     * An empty key yields null without calling the loader. A hit needs a non-null value younger
     * than expireMillis, and a hit does not refresh the timestamp.
     */
    public void load(final String key, final String refer, final TrackerSource referSource, final ValueCallback2<TYPE> callback) {
        if (TextUtils.isEmpty(key)) {
            callback.onValue(null);
            return;
        }
        long now = AppRuntime.instance.clock.now();
        Entry entry = this.entries.get(key);
        if (entry != null && entry.value != null) {
            long duration = now - entry.timestamp;
            if (duration < expireMillis) {
                callback.onValue(entry.value);
                return;
            }
        }

        this.loader.load(key, refer, referSource, new ValueCallback2<TYPE>() {
            @Override
            public void onValue(TYPE value) {
                if (value != null) {
                    put(key, value);
                    // put caps the age, so the timestamp is overwritten to give a loaded value the
                    // full expireMillis. The entry exists because put just inserted it.
                    entries.get(key).timestamp = AppRuntime.instance.clock.now();
                } else {
                    // The stale value stays readable through getCached even after it is marked
                    // expired.
                    expire(key);
                }
                callback.onValue(value);
            }
        });
    }

    /**
     * Works like load, but reports through a boolean. Cache hits and an empty key report false,
     * and true comes only from a non-null loader result.
     */
    public void fetch(final String key, final String refer, final TrackerSource referSource, final BoolValueCallback<TYPE> callback) {
        if (TextUtils.isEmpty(key)) {
            callback.onResult(false, null);
            return;
        }
        long now = AppRuntime.instance.clock.now();
        Entry entry = this.entries.get(key);
        if (entry != null && entry.value != null) {
            long duration = now - entry.timestamp;
            if (duration < expireMillis) {
                callback.onResult(false, entry.value);
                return;
            }
        }

        this.loader.load(key, refer, referSource, new ValueCallback2<TYPE>() {
            @Override
            public void onValue(TYPE value) {
                deliverValue(key, callback, value);
            }
        });
    }

    /**
     * Handles a loaded value in the same way as load's callback, then flags whether it was
     * non-null.
     */
    private void deliverValue(String key, BoolValueCallback<TYPE> callback, TYPE value) {
        if (value != null) {
            put(key, value);
            entries.get(key).timestamp = AppRuntime.instance.clock.now();
        } else {
            expire(key);
        }

        callback.onResult(value != null, value);
    }

    /**
     * Ignores age, so it returns expired values too; a missing key or empty key gives null.
     */
    public TYPE getCached(String key) {
        if (!TextUtils.isEmpty(key)) {
            Entry entry = entries.get(key);
            if (entry != null) {
                return entry.value;
            }
        }
        return null;
    }

    public void expire(String key) {
        if (!TextUtils.isEmpty(key)) {
            Entry entry = this.entries.get(key);
            if (entry != null) {
                // A zero timestamp makes the age equal the clock value itself, so the next load or
                // fetch reloads; unknown keys are ignored.
                entry.timestamp = 0L;
            }
        }
    }

    private class Entry {
        TYPE value;
        long timestamp;
    }
}
