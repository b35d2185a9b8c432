package collections;

import java.util.Arrays;
import java.util.List;

/**
 * Builds fixed-size lists from arrays.
 */
public final class ListFactory {

    private ListFactory() {
    }

    /** A list of the elements, backed by the array. */
    @SafeVarargs
    public static <T> List<T> of(T... elements) {
        return Arrays.asList(elements);
    }
}
