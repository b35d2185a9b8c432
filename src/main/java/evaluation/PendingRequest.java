/*
 * Links an EvalRequest to its request id and result listener; tryClaim returns true only on its
 * first call.
 */
package evaluation;

import callback.ValueCallback2;

public class PendingRequest {
    public EvalRequest request;
    public String requestId;
    public ValueCallback2<EvaluateResult> listener;
    private int claimCount = 0;

    public boolean tryClaim() {
        if (claimCount > 0) {
            return false;
        }
        claimCount++;
        return true;
    }
}
