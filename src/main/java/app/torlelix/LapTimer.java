/*
 * Logs the seconds elapsed between laps under the "timelog" tag. Each lap resets the reference
 * time, so a 1234 ms gap prints "label : 1.234".
 */
package app.torlelix;

import android.util.Log;

public class LapTimer {
    private long startTime;
    private long lastTime;

    public LapTimer() {
        startTime = lastTime = System.currentTimeMillis();
    }

    private void printLap(String text, long duration) {
        Log.v("timelog", String.format("%s : %.3f", text, duration / 1000.0f));
    }

    public long lap(String text) {
        long now = System.currentTimeMillis();
        long duration = now - lastTime;
        lastTime = now;
        printLap(text, duration);
        return duration;
    }
}
