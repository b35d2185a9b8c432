package speech.recognize;

import com.tencent.aai.audio.utils.WavCache;

/**
 * Runs on the listener executor and saves one chunk of len samples to the wavStream current when
 * it runs.
 */
class WritePcmDataRunnable implements Runnable {
    final RecognizeStateListener listener;
    final short[] samples;
    final int length;

    @Override
    public void run() {
        WavCache.savePcmData(listener.wavStream, this.samples, this.length);
    }

    WritePcmDataRunnable(RecognizeStateListener owner, short[] d, int l) {
        listener = owner;
        samples = d;
        length = l;
    }
}
