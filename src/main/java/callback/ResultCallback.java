package callback;

/**
 * Receives the one result of an operation.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
