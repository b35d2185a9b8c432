/*
 * Runs on the recognizer's executor, queued from onSuccess when saving is on. It finds the PCM
 * info registered for this request id, converts it to WAV off the main thread, and then posts
 * ResultCallbackRunnable.
 */
package speech.recognize;

import com.tencent.aai.model.AudioRecognizeRequest;

import scenario.ScenarioInfo;

class RecognizeSuccessRunnable implements Runnable {
    final RecognizeResultListener listener;
    final AudioRecognizeRequest request;
    final String text;

    @Override
    public void run() {
        //获取pcm文件并转格式
        ScenarioInfo info = listener.recognizer.requestPcmFiles.get(request.getRequestId());
        listener.recognizer.convertPcmToWav(info);
        listener.recognizer.mainHandler.post(new ResultCallbackRunnable(this,info));

    }

    RecognizeSuccessRunnable(RecognizeResultListener owner, AudioRecognizeRequest r, String t) {
        listener = owner;
        request = r;
        text = t;
    }
}
