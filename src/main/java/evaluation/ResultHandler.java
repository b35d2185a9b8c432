/*
 * Gathers the results of several evaluations into one ResultCollector and hands it to the callback
 * when the TaskWaiter reports finishing. Each evaluation gets a wait handle from
 * createResultListener. deliverResult adds a non-null result and then signals that handle, and
 * startListening registers dispatch as the finish callback.
 */
package evaluation;

import app.util.TaskWaiter;
import callback.BooleanFinishListener;
import callback.ValueCallback2;

/*collects the results of a group evaluation and passes them to the callback.*/
public class ResultHandler {
    private TaskWaiter logger;
    ValueCallback2<ResultCollector> callback;
    ResultCollector result = new ResultCollector();

    public ResultHandler(ValueCallback2<ResultCollector> callback) {
        this.logger =  new TaskWaiter("GroupEvaluate");
        this.callback = callback;
    }

    public void deliverResult(EvaluateResult evaluateResult, BooleanFinishListener listener) {
        if (evaluateResult != null) {
            result.addResult(evaluateResult);
        }
        listener.onFinish(evaluateResult != null);
    }

    /**
     * The success flag is ignored; the collector goes to the callback either way.
     */
    private void dispatch(boolean success) {
        callback.onValue(result);
    }

    public BooleanFinishListener createResultListener() {
        return logger.newWaitHandle("newResultListener");
    }

    public void startListening() {
        logger.setFinishCallback(this::dispatch);
    }
}
