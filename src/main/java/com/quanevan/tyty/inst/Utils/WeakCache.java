/*
 * Process-wide map from string keys to weakly held objects, reached through getInstance. A value
 * can vanish once nothing else references it, so get may return null even for a key that was put.
 */
package com.quanevan.tyty.inst.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WeakCache {
    private static WeakCache instance ;
    private HashMap<String, WeakReference<Object>> entries = new HashMap<>() ;

    public static WeakCache getInstance() {
        // Created lazily, with a double-checked lock on the class.
        if( instance == null ){
            synchronized (WeakCache.class){
                if( instance == null ){
                    instance = new WeakCache() ;
                }
            }
        }
        return instance ;
    }

    public Object get( String key ){
        WeakReference<Object> ref = entries.get(key);
        if( ref == null ){
            return null ;
        }
        // Returns null when the referent has been collected; the stale entry stays until it is
        // removed or overwritten.
        return ref.get();
    }
    public void remove( String key ){
        entries.remove(key);
    }

    public void put( String key, Object value ){
        // Replaces any earlier entry for the key.
        entries.put(key, new WeakReference<>(value));
    }

}
