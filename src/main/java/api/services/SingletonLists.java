/*
 * Builds a one-element read-only list through ImmutableLists.copyOf.
 */
package api.services;

import java.util.List;

public final class SingletonLists {
    @SuppressWarnings("unchecked")
    public static <E> List<E> of(E element) {
        // A null element throws NullPointerException inside copyOf.
        return ImmutableLists.copyOf((E[]) new Object[]{element});
    }
}
