package speech.recognize;

import com.tencent.aai.audio.utils.WavCache;

import java.io.DataOutputStream;

/**
 * Runs on the listener executor and saves one chunk of len samples to the wavStream that was
 * current when this task was created.
 */
class WritePcmDataRunnable implements Runnable {
    final RecognizeStateListener listener;
    final short[] samples;
    final int length;
    private final DataOutputStream stream;

    @Override
    public void run() {
        WavCache.savePcmData(stream, this.samples, this.length);
    }

    WritePcmDataRunnable(RecognizeStateListener owner, short[] d, int l) {
        listener = owner;
        samples = d;
        length = l;
        stream = owner.wavStream;
    }
}
