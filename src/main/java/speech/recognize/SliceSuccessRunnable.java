/*
 * Posted by onSliceSuccess; on the main handler it passes the joined text of all sentences so far
 * to onPartialResult, and does nothing if no callback is set.
 */
package speech.recognize;

import com.tencent.aai.model.AudioRecognizeRequest;

class SliceSuccessRunnable implements Runnable {
    final RecognizeResultListener listener;
    final AudioRecognizeRequest request;
    final String text;

    @Override
    public void run() {
        RecognizeCallback callback = listener.recognizer.callback;
        if (callback != null) {
            callback.onPartialResult(request,text);
        }
    }

    SliceSuccessRunnable(RecognizeResultListener owner, AudioRecognizeRequest r, String t) {
        listener = owner;
        request = r;
        text = t;
    }
}
