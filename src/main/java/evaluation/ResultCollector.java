/*
 * Keeps evaluation results in arrival order and feeds each non-null one into a ResultAggregate,
 * which supplies score, flag, success and count. getError and getResultText scan from the newest
 * result back and return the first one found. getCount returns the summed flagged count, not the
 * number of results.
 */
package evaluation;

import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;

public class ResultCollector {
    private ArrayList<EvaluateResult> results = new ArrayList<>();
    private ResultAggregate aggregate = new ResultAggregate();

    public SpeechError getError() {
        for (int i = results.size() - 1; i >= 0; i--) {
            EvaluateResult result = results.get(i);
            if (result != null && result.getError() != null) {
                return result.getError();
            }
        }
        return null;
    }

    public String getResultText() {
        for (int i = results.size() - 1; i >= 0; i--) {
            EvaluateResult result = results.get(i);
            if (result != null && result.getText() != null) {
                return result.getText();
            }
        }
        return null;
    }

    public void addResult(EvaluateResult result) {
        if (result != null) {
            results.add(result);
            aggregate.addChild(result);
        }
    }

    public int getCount() {
        return aggregate.getFlaggedCount();
    }

    /**
     * Returns the internal list itself, so caller changes show up here but not in the aggregate.
     */
    public ArrayList<EvaluateResult> getResults() {
        return results;
    }

    public float getScore() {
        return aggregate.getAverageScore();
    }

    public ResultAggregate getAggregate() {
        return aggregate;
    }

    public boolean isFlagged() {
        return aggregate.isFlagged();
    }

    public boolean isSuccess() {
        return aggregate.isSuccess();
    }
}
