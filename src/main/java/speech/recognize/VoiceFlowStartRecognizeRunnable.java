/*
 * Posted to the main handler by onVoiceFlowStartRecognize; its run body is empty.
 */
package speech.recognize;

class VoiceFlowStartRecognizeRunnable implements Runnable {
    final RecognizeStateListener listener;

    @Override
    public void run() {
    }

    VoiceFlowStartRecognizeRunnable(RecognizeStateListener owner) {
        listener = owner;
    }
}
