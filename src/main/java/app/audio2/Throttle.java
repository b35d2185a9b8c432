/*
 * Runs a task at most once per interval, measured from the last run that actually happened; calls
 * inside the interval are dropped, not queued.
 */
package app.audio2;

public class Throttle {
    private long lastRunTime;
    private final long intervalMillis;

    public Throttle(long intervalMillis){
        this.intervalMillis = intervalMillis;
    }

    public void runIfIntervalElapsed(Runnable runnable){
        long currentTime = System.currentTimeMillis();
        // A zero lastRunTime means the task has never run, so the first call always runs.
        if(lastRunTime == 0 || (currentTime - lastRunTime) >= intervalMillis){
            lastRunTime = currentTime;
            runnable.run();
        }
    }
}
