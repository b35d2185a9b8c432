// Stand-in for iFlytek MSC (speech evaluation): an error of the speech service, with its code.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return getMessage() + " (code " + errorCode + ")";
    }
}
