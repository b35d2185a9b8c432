/*
 * Adapts a per-request result callback to the group handler: each incoming result, null included,
 * goes to deliverResult with the wait listener given at construction.
 */
package evaluation;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

public class ResultSink implements ValueCallback2<EvaluateResult> {
    ResultHandler handler;
    BooleanFinishListener listener;

    public ResultSink(ResultHandler handler, BooleanFinishListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onValue(EvaluateResult evaluateResult) {
        handler.deliverResult(evaluateResult, listener);
    }
}
