package app.badge;

/** A review channel of ReminderHub: the review dots of an opus or story. */
public class OpusReviewDot extends BaseDotCounter {

    public OpusReviewDot(BadgeManager store, String name) {
        super(store, name);
    }
}
