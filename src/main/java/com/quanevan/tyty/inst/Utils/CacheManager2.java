package com.quanevan.tyty.inst.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide store for objects handed from one screen to the next that are too large or not
 * serializable for an intent extra. Entries stay until removed or cleared.
 */
public class CacheManager2 {

    private static final CacheManager2 instance = new CacheManager2();

    private final Map<String, Object> values = new HashMap<>();

    public static CacheManager2 getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        return (T) values.get(key);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }

    public synchronized void clear() {
        values.clear();
    }
}
