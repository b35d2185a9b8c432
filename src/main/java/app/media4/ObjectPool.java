/*
 * Keeps up to capacity released objects in a list guarded by the pool's own lock. acquire hands
 * back the most recently released object, or null when the pool is empty, so callers must then
 * create one. Once the pool is full, release drops the object.
 */
package app.media4;

import java.util.ArrayList;

public class ObjectPool<TYPE> {
    public static class PoolEntry<TYPE> {
        public TYPE value;
    }

    private ArrayList<PoolEntry<TYPE>> items = new ArrayList<>();
    private int capacity;

    public ObjectPool(int capacity) {
        this.capacity = capacity;
    }

    public void release(TYPE obj) {
        if (null == obj) {
            return;
        }

        synchronized (this) {
            // Checking first skips allocating a PoolEntry when the pool is full. The second check
            // under the lock is still needed because another thread can fill the pool between the
            // two blocks.
            if (capacity <= items.size()) {
                return;
            }
        }

        PoolEntry<TYPE> item = new PoolEntry<>();
        item.value = obj;
        synchronized (this) {
            if (capacity <= items.size()) {
                return;
            }
            items.add(item);
        }

    }

    public TYPE acquire() {
        synchronized (this) {
            if (!items.isEmpty()) {
                PoolEntry<TYPE> item = items.get(items.size() - 1);
                items.remove(items.size() - 1);
                return item.value;
            }
        }

        return null;
    }
}
