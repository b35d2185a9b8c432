/*
 * Callback that delivers a typed value together with its integer index.
 */
package callback;

public interface IndexedCallback<TYPE> {
    void onResult(int index, TYPE data);
}
