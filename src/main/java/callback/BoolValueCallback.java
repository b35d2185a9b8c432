/*
 * Callback that receives a success flag together with a typed result value.
 */
package callback;

public interface BoolValueCallback<TYPE> {
    void onResult(boolean bResult, TYPE data);
}
