/*
 * Callback invoked when work finishes, with a flag for success or failure.
 */
package callback;

public interface BooleanFinishListener {
    void onFinish(boolean success);
}
