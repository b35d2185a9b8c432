/*
 * Keeps registered listeners in a list; null is ignored by both methods. Registering one object
 * twice stores it twice, and each unregister removes one equal entry.
 */
package app.util;

import java.util.ArrayList;

public class ObserverList {
    private ArrayList<Object> items = new ArrayList<Object>();
    public ObserverList() {
    }

    public void register(Object listener) {
        if (listener != null) {
            items.add(listener);
        }
    }

    public void unregister(Object listener) {
        if (listener != null) {
            items.remove(listener);
        }
    }
}
