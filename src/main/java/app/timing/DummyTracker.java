package app.timing;

/**
 * A source whose trackers time nothing: the default of requests that no session watches.
 */
public class DummyTracker implements TrackerSource {
    @Override
    public Tracker createTracker(String name) {
        return new NoopTracker();
    }

    @Override
    public String getName() {
        return "NK";
    }
}
