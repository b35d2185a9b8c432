/*
 * Implements Store by dropping each put and returning null from every get.
 */
package app.storage;

import app.download3.CacheEntry;

public class NoOpStore implements Store {
    @Override
    public void put(String key, CacheEntry value) {
    }

    @Override
    public CacheEntry get(String key) {
        return null;
    }
}
