package app.timing;

/**
 * Makes the trackers of the steps of one job, and names the job.
 */
public interface TrackerSource {
    Tracker createTracker(String name);

    String getName();
}
