/*
 * Keeps listeners only through weak references, so this list never keeps them alive, and uses
 * equals() checks so the same listener is stored only once.
 */
package app.board;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class WeakCallbackList<T> {
    protected LinkedList<WeakReference<T>> callbacks = new LinkedList<>();

    public void addCallback(T callback) {
        for (Iterator<WeakReference<T>> iterator = callbacks.iterator(); iterator.hasNext(); ) {
            T t = iterator.next().get();
            // Collected entries return null and are skipped, so an equal listener can be added
            // again once its earlier entry's referent has been collected.
            if (t != null && t.equals(callback)) {
                return;
            }
        }
        WeakReference<T> weakCallback = new WeakReference<>(callback);
        callbacks.add(weakCallback);
    }

    public void removeCallback(T callback) {
        for (Iterator<WeakReference<T>> iterator = callbacks.iterator(); iterator.hasNext(); ) {
            T t = iterator.next().get();
            if (t != null && t.equals(callback)) {
                iterator.remove();
                return;
            }
        }
    }

}
