/*
 * Lets at most one holder claim each target at a time, keyed by the target's hash code, with a
 * WeakEntry per key holding the claim flag. tryAcquire creates or reuses the entry and claims it,
 * and release clears the claim and drops the entry. Every map access runs under one lock, since
 * HashMap is not thread-safe.
 */
package app.cache2;

import java.util.HashMap;
import java.util.Map;

public class ReferenceRegistry {
    private Object lock = new Object();
    private Map<String, WeakEntry> entries = new HashMap<>();

    private static String keyOf(Object target) {
        // Hex of the hash code, e.g. 255 gives "0xff"; objects with equal hash codes share one key
        // and so one entry.
        return String.format("0x%x", target.hashCode());
    }

    public boolean tryAcquire(Object target) {
        if (target == null)
            return true;
        synchronized (lock) {
            String key = keyOf(target);
            WeakEntry entry = entries.get(key);
            if (entry != null) {
                if (!entry.isAlive()) {
                    // 对象已回收，该条目还在
                    // 改变了弱引用
                    entry.reset(target, key);
                }
            } else {
                // 如果条目不存在，则放新建条目
                entry = new WeakEntry(target, key);
                entries.put(key, entry);
            }
            return entry.tryAcquire();
        }
    }

    public void release(Object target) {
        if (target == null)
            return;
        synchronized (lock) {
            String key = keyOf(target);
            WeakEntry entry = entries.get(key);
            if (entry != null) {
                entry.release();
            }
            // 移除条目
            entries.remove(key);
        }
    }
}
