package app.timing;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Times the steps of one job (a download, a book being opened ...). Each step is a tracker made
 * here; when a step finishes after the session has run longer than its time limit, the slow
 * session is written to the log with the times of all its steps.
 */
public class TrackingSession implements TrackerSource {

    private static final String TAG = "TrackingSession";

    private final String owner;
    private final String name;
    private final long limitMs;
    private final long createdMs = SystemClock.elapsedRealtime();
    private final List<TimerEntry> entries = new ArrayList<>();
    private boolean reported;

    public TrackingSession(Object owner, String name, long limitMs) {
        this.owner = owner == null ? "" : owner.getClass().getSimpleName();
        this.name = name;
        this.limitMs = limitMs;
    }

    @Override
    public Tracker createTracker(String stepName) {
        TimerEntry entry = new TimerEntry(stepName);
        synchronized (entries) {
            entries.add(entry);
        }
        return new Tracker() {
            @Override
            public void start() {
                entry.startMs = SystemClock.elapsedRealtime();
            }

            @Override
            public void finish() {
                entry.finishMs = SystemClock.elapsedRealtime();
                onStepFinished();
            }
        };
    }

    @Override
    public String getName() {
        return name;
    }

    /** The steps timed so far. */
    public List<TimerEntry> getEntries() {
        synchronized (entries) {
            return new ArrayList<>(entries);
        }
    }

    public long getElapsedMs() {
        return SystemClock.elapsedRealtime() - createdMs;
    }

    private void onStepFinished() {
        long elapsed = getElapsedMs();
        if (elapsed <= limitMs || reported) {
            return;
        }
        reported = true;
        Log.w(TAG, owner + " " + name + " took " + elapsed + "ms (limit " + limitMs + "ms): " + getEntries());
    }
}
