package app.timer;

/**
 * A task that TimerScheduler runs later or repeatedly; cancel stops it from running again.
 */
public interface ScheduledTask {
    void cancel();
}
