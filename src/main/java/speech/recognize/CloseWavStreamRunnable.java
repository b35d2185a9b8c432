package speech.recognize;

import com.tencent.aai.audio.utils.WavCache;

/**
 * Runs on the listener executor and closes whatever wavStream is current at that moment.
 */
class CloseWavStreamRunnable implements Runnable {
    final RecognizeStateListener listener;

    @Override
    public void run() {
        WavCache.closeDataOutputStream(listener.wavStream);
    }

    CloseWavStreamRunnable(RecognizeStateListener owner) {
        listener = owner;
    }
}
