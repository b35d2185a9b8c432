/*
 * Map guarded by its own lock whose values are held through SoftReference, so the collector may
 * clear them under memory pressure. get removes an entry whose value is already gone and returns
 * null for it.
 */
package image.cache;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SoftCache<K, V> {
    private  HashMap<K, SoftReference<V>> map= new HashMap<>();

    public V get(K key) {
        synchronized (map) {
            SoftReference<V> ref = map.get(key);
            if (ref != null) {
                if (ref.get() == null) {
                    map.remove(key);
                }
                return ref.get();
            }
            return null;
        }
    }

    public void put(K key, V value){
        synchronized (map){
            map.put(key,new SoftReference<V>(value));
        }
    }
}
