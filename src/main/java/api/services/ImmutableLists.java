/*
 * Copies an array into a read-only list that rejects null elements.
 */
package api.services;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ImmutableLists {
    public static <E> List<E> copyOf(E[] elements) {
        // The copy lives in a new ArrayList, so later writes to the array do not show; a null
        // array or element throws NullPointerException.
        ArrayList<E> list = new ArrayList<>(elements.length);
        for (E element : elements) {
            Objects.requireNonNull(element);
            list.add(element);
        }
        return Collections.unmodifiableList(list);
    }
}
