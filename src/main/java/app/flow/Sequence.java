/*
 * A lazily iterated series of values exposed through a single iterator.
 */
package app.flow;

import java.util.Iterator;

public interface Sequence<T> {

    Iterator<T> iterator();
}
