/*
 * Posted to the main handler by onVoiceFlowFinish; its run body is empty.
 */
package speech.recognize;

class VoiceFlowFinishRunnable implements Runnable {
    final RecognizeStateListener listener;
    @Override
    public void run() {
    }

    VoiceFlowFinishRunnable(RecognizeStateListener owner) {
        listener = owner;
    }
}
