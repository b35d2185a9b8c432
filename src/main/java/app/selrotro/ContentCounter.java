/*
 * Caches one integer count per id and content type in a static map, so every instance reads the
 * same counts and any instance's clear empties them all; an entry that is missing reads as 0.
 */
package app.selrotro;

import com.quanevan.service.common.model.eContentType;

import java.util.HashMap;
import java.util.Map;

public class ContentCounter {
    private static Map<String, Integer> counts = new HashMap<>();

    public static String buildKey(String oid, eContentType contentType) {
        return String.format("%s_%s", oid, contentType);
    }

    public int getCount(String oid, eContentType type) {
        Integer value = counts.get(buildKey(oid, type));
        return value != null ? value : 0;
    }

    public void setCount(String oid, eContentType type, int count) {
        counts.put(buildKey(oid, type), count);
    }

    public void clear() {
        counts.clear();
    }
}
