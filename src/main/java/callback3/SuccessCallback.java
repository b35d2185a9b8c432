/*
 * Generic single-method callback that receives a result of type T on success.
 */
package callback3;

public interface SuccessCallback<T> {
    void onSuccess(T result);
}
