package app.badge;

/** A review channel of ReminderHub: the review dots of a work panel (exams, dubbing, papers, word practice). */
public class ReviewDotView extends BaseDotCounter {

    public ReviewDotView(BadgeManager store, String name) {
        super(store, name);
    }
}
