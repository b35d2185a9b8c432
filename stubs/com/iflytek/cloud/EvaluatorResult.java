// Stand-in for iFlytek MSC (speech evaluation): the evaluation result, as the service's XML text.
package com.iflytek.cloud;

public class EvaluatorResult {

    private final String resultString;

    public EvaluatorResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
