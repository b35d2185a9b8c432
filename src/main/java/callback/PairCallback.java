/*
 * Callback that delivers two values of independent types in one call.
 */
package callback;

public interface PairCallback<TYPE1, TYPE2> {
    void onResult(TYPE1 p1, TYPE2 p2);
}
