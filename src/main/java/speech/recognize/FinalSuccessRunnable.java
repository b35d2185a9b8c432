/*
 * Posted to the main handler by onSuccess when WAV saving is off; it gives onFinalResult the final
 * text with a null path, and skips delivery if no callback is set.
 */
package speech.recognize;

import com.tencent.aai.model.AudioRecognizeRequest;

class FinalSuccessRunnable implements Runnable {
    final RecognizeResultListener listener;
    final AudioRecognizeRequest request;
    final String text;

    @Override
    public void run() {
        RecognizeCallback callback = listener.recognizer.callback;
        if (callback != null) {
            callback.onFinalResult( request,text, null);
        }
    }

    FinalSuccessRunnable(RecognizeResultListener owner, AudioRecognizeRequest r, String t) {
        listener = owner;
        request = r;
        text = t;
    }
}
