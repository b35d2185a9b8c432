/*
 * Runs on the main handler after conversion and gives the upper callback the final text and the
 * WAV path that convertPcmToWav stored in info.subtitle.
 */
package speech.recognize;

import scenario.ScenarioInfo;

class ResultCallbackRunnable implements Runnable {
    final ScenarioInfo info;
    final RecognizeSuccessRunnable runnable;

    @Override
    public void run() {
        RecognizeCallback callback = runnable.listener.recognizer.callback;
        if (callback != null) {
            callback.onFinalResult(runnable.request, runnable.text, info.subtitle);//wav文件路径
        }
    }

    ResultCallbackRunnable(RecognizeSuccessRunnable r, ScenarioInfo i) {
        runnable = r;
        info = i;
    }
}
