package speech.recognize;

import com.tencent.aai.audio.utils.WavCache;

import java.io.DataOutputStream;

/**
 * Runs on the listener executor and closes the wavStream that was current when this task was created.
 */
class CloseWavStreamRunnable implements Runnable {
    final RecognizeStateListener listener;
    private final DataOutputStream stream;

    @Override
    public void run() {
        WavCache.closeDataOutputStream(stream);
    }

    CloseWavStreamRunnable(RecognizeStateListener owner) {
        listener = owner;
        stream = owner.wavStream;
    }
}
