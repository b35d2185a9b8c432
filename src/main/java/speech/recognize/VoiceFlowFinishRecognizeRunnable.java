/*
 * Posted to the main handler by onVoiceFlowFinishRecognize; its run body is empty.
 */
package speech.recognize;

class VoiceFlowFinishRecognizeRunnable implements Runnable {
    final RecognizeStateListener listener;
    VoiceFlowFinishRecognizeRunnable(RecognizeStateListener l) {
        listener = l;
    }

    @Override
    public void run() {

    }
}
