/*
 * Snaps raw device orientation readings to 0, 90, 180 or 270 when they fall within 10 degrees of
 * one, and forwards every known reading to the callback. For example, 355 becomes 0, while 45
 * passes through unchanged. Unknown orientation readings are dropped.
 */
package com.quanevan.tyty.inst.ui.opw.ui.producttionshow;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {

    private OrientationCallback callback;

    public OrientationListener(Context context, OrientationCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onOrientationChanged(int i) {
        if (i == ORIENTATION_UNKNOWN) {
            return;
        }
        if (i > 350 || i < 10) {
            i = 0;
        } else if (i > 80 && i < 100) {
            i = 90;
        } else if (i > 170 && i < 190) {
            i = 180;
        } else if (i > 260 && i < 280) {
            i = 270;
        }

        callback.onAngleChanged(i);
    }

    public interface OrientationCallback {
        void onAngleChanged(int angle);
    }
}
