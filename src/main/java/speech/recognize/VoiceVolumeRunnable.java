/*
 * Posted to the main handler by onVoiceVolume; its run body is empty.
 */
package speech.recognize;

class VoiceVolumeRunnable implements Runnable {
    final RecognizeStateListener listener;

    @Override
    public void run() {
    }

    VoiceVolumeRunnable(RecognizeStateListener owner) {
        listener = owner;
    }
}
