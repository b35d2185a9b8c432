/*
 * Turns accelerometer readings into orientation callbacks. The constructor registers an
 * OrientationSensorListener that holds this Handler. Messages whose what is 888 carry an angle in
 * arg1, which handleMessage sorts into landscape, reverse landscape or portrait bands, and it
 * calls the listener only when the band differs from the last one reported. unregister and resume
 * switch the sensor registration off and on, and registered tracks which state it is in.
 */
package app.dialog5;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.media3.OrientationSensorListener;

public class OrientationHandler extends Handler {
    private static final String LOG_TAG = "c1";
    private boolean registered;
    private SensorManager sensorManager;
    private OrientationSensorListener sensorListener;
    private Sensor sensor;
    /**
     * Starts at 0, so the first reading in any reported band fires. 1 means landscape, 3 reverse
     * landscape and 4 portrait were last reported.
     */
    private int lastOrientation;
    private OrientationListener listener;

    public interface OrientationListener{
        void onLandscape();
        void onPortrait();
        void onReverseLandscape();
    }


    /**
     * The sensor is registered right away, so the owner must call unregister when it no longer
     * wants readings.
     */
    public OrientationHandler(Activity activity, OrientationListener listener){
        this.listener = listener;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new OrientationSensorListener(this);
        sensorManager.registerListener(sensorListener,sensor,SensorManager.SENSOR_DELAY_UI);
        registered = true;
    }


    public void unregister(){
        sensorManager.unregisterListener(sensorListener);
        registered = false;
    }

    /** Registers the accelerometer again after unregister; does nothing while registered. */
    public void resume(){
        if (!registered) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
            registered = true;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 888) {
            int angle = msg.arg1;
            // The bounds are exclusive, so exactly 0, 45, 135, 225 and 315 match no band. Example:
            // 90 calls onLandscape once, a later 100 does not repeat it, and 270 then calls
            // onReverseLandscape. The 135 to 225 band only logs and keeps lastOrientation.
            if (angle > 45 && angle < 135) {
                //横屏翻转
                if(lastOrientation != 1) {
                    listener.onLandscape();
                    lastOrientation = 1;
                    Log.i(LOG_TAG, "横屏翻转");
                }
            } else if (angle > 135 && angle < 225) {
                //竖屏翻转
                Log.i(LOG_TAG, "竖屏翻转");
            } else if (angle > 225 && angle < 315) {
                //横屏
                if(lastOrientation != 3) {
                    listener.onReverseLandscape();
                    lastOrientation = 3;
                    Log.i(LOG_TAG, "横屏");
                }
            } else if ((angle > 315 && angle < 360) || (angle > 0 && angle < 45)) {
                //竖屏
                if(lastOrientation != 4) {
                    listener.onPortrait();
                    lastOrientation = 4;
                    Log.i(LOG_TAG, "竖屏");
                }
            }
        }
        // Passes every message, including those with other what values, on to Handler's default
        // handling.
        super.handleMessage(msg);
    }

    public boolean isUnregistered() {
        return !registered;
    }
}
