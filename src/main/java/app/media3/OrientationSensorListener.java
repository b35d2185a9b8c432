package app.media3;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * Turns accelerometer readings into the device's rotation angle (0-359 degrees, clockwise from
 * upright portrait) and sends it to the handler as message 888 with the angle in arg1. When the
 * device lies flat no angle can be told and -1 is sent.
 */
public class OrientationSensorListener implements SensorEventListener {

    public static final int MESSAGE_ANGLE = 888;

    private final Handler handler;

    public OrientationSensorListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        int angle = -1;
        // Only when gravity lies mostly in the screen's plane is the rotation meaningful.
        if ((x * x + y * y) * 4 >= z * z) {
            float degrees = (float) Math.toDegrees(Math.atan2(-y, x));
            angle = 90 - Math.round(degrees);
            while (angle >= 360) {
                angle -= 360;
            }
            while (angle < 0) {
                angle += 360;
            }
        }
        if (handler != null) {
            handler.obtainMessage(MESSAGE_ANGLE, angle, 0).sendToTarget();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
