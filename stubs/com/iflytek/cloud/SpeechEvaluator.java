// Stand-in for iFlytek MSC (speech evaluation): the speech evaluator. The evaluation service is not here: each evaluation ends with an error and no score.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechEvaluator {

    /** The code of an evaluation that could not reach the service. */
    public static final int ERROR_NO_NETWORK = 20001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private EvaluatorListener listener;

    private SpeechEvaluator() {
    }

    public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
        return new SpeechEvaluator();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    /** Tells the listener that the evaluation failed; returns the error code. */
    public int startEvaluating(String text, String params, EvaluatorListener listener) {
        this.listener = listener;
        handler.post(() -> {
            if (this.listener == listener && listener != null) {
                listener.onError(new SpeechError(ERROR_NO_NETWORK, "speech evaluation service not available"));
            }
        });
        return ERROR_NO_NETWORK;
    }

    /** There is no evaluation to send audio to. */
    public boolean writeAudio(byte[] data, int offset, int length) {
        return false;
    }

    public void stopEvaluating() {
    }

    public void cancel() {
        listener = null;
    }
}
