/*
 * Positional item access with a size, a step value and reverse index lookup.
 */
package app.collection;

public interface ItemSource<T> {
    int size();
    int getStep();

    T getItem(int position);
    int indexOf(T value);
}
