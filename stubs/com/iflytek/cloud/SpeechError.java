// Stand-in for iFlytek MSC (speech evaluation): an error of the speech service, with its code. Evaluation results
// hold it and are written out with Gson (BookViewParams.encodeItems), so it is a plain value, not a Throwable.
package com.iflytek.cloud;

public class SpeechError {

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return description + " (code " + errorCode + ")";
    }
}
