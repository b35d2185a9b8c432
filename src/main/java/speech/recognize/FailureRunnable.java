/*
 * Posted to the main handler by RecognizeResultListener.onFailure. When run, it passes the failure
 * response text to the upper callback, if one is set, and logs the client exception.
 */
package speech.recognize;

import com.quanevan.service.utils.LSLogUtils;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.model.AudioRecognizeRequest;

class FailureRunnable implements Runnable {
    final RecognizeResultListener listener;
    final AudioRecognizeRequest request;
    final String text;
    final ClientException clientException;
    final ServerException serverException;

    @Override
    public void run() {
        // The callback is read at run time, so one set after the failure was posted still receives
        // it.
        RecognizeCallback callback = listener.recognizer.callback;
        if (callback != null) {
            callback.onRecognizeFailed(request,text);
        }
        // Only the client exception is logged here; onFailure has already logged both exceptions.
        if (clientException != null) {
            LSLogUtils.dTag(listener.recognizer.getTag(),"识别状态：失败,  "+ clientException.toString());
        }
    }

    FailureRunnable(RecognizeResultListener owner, AudioRecognizeRequest r, String t, ClientException c, ServerException s) {
        this.listener = owner;
        this.request = r;
        this.text = t;
        this.clientException = c;
        this.serverException = s;
    }
}
