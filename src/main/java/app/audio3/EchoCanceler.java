/*
 * Attaches the platform acoustic echo canceler to an audio session and enables it, and later
 * disables and frees it. init does nothing when the device lacks the effect or one is already
 * held, so repeated calls keep the first instance.
 */
package app.audio3;

import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

public class EchoCanceler {
    private static final String TAG = "c";

    private AcousticEchoCanceler echoCanceler;

    public void init(int sessionId) {
        //判断AcousticEchoCanceler是否支持
        if (AcousticEchoCanceler.isAvailable() && echoCanceler == null) {
            //创建AcousticEchoCanceler
            echoCanceler = AcousticEchoCanceler.create(sessionId);
            Log.d(TAG, "initAEC: ---->" + echoCanceler + "\t" + sessionId);
            if (echoCanceler == null) {
                Log.e(TAG, "initAEC: ----->AcousticEchoCanceler create fail.");
            } else {
                echoCanceler.setEnabled(true);
            }
        }
    }

    /**
     * Returns false when init never created an effect.
     */
    public boolean release() {
        if (echoCanceler == null) {
            return false;
        }
        echoCanceler.setEnabled(false);
        echoCanceler.release();
        echoCanceler = null;

        return true;
    }
}
