package app.timing;

/**
 * A tracker that times nothing, for steps that nobody watches.
 */
public class NoopTracker implements Tracker {
    @Override
    public void start() {
    }

    @Override
    public void finish() {
    }
}
