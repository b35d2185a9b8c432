/*
 * Posted to the main handler by onVoiceFlowStart; its run body is empty.
 */
package speech.recognize;

class VoiceFlowStartRunnable implements Runnable {
    final RecognizeStateListener listener;

    @Override
    public void run() {}

    VoiceFlowStartRunnable(RecognizeStateListener owner) {
        listener = owner;
    }
}
