/*
 * Callback that delivers one typed value; the callers shown here pass null on failure.
 */
package callback;

public interface ValueCallback2<TYPE> {
    void onValue(TYPE data);
}
