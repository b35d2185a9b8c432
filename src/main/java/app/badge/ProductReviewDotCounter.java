package app.badge;

/** A review channel of ReminderHub: the review dots of a task element's answer. */
public class ProductReviewDotCounter extends BaseDotCounter {

    public ProductReviewDotCounter(BadgeManager store, String name) {
        super(store, name);
    }
}
