package app.timing;

/**
 * One timed step of a session: its name and when it started and finished (ms).
 */
public class TimerEntry {
    public final String name;
    public long startMs;
    public long finishMs;

    public TimerEntry(String name) {
        this.name = name;
    }

    /** The step's duration in ms, or -1 while it runs. */
    public long getUseTime() {
        return finishMs >= startMs && finishMs > 0 ? finishMs - startMs : -1;
    }

    @Override
    public String toString() {
        return name + ":" + getUseTime();
    }
}
