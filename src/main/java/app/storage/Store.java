/*
 * Defines storage of CacheEntry values under String keys, with put and get.
 */
package app.storage;

import app.download3.CacheEntry;

public interface Store {

     void put(String key, CacheEntry t);
     CacheEntry get(String key);


}
