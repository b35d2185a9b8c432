/*
 * Finish listener that can also deliver a result object alongside the success flag.
 */
package callback;

public interface FinishWithResultListener extends BooleanFinishListener {
    void onFinishWithResult(boolean success, Object object);

}
