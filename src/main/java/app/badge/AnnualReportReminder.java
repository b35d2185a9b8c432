package app.badge;

/** The annual report's red dot: the preference key that holds whether a user has seen the report. */
public final class AnnualReportReminder {

    private AnnualReportReminder() {
    }

    /** The key of the user's reminder value: 0 while the report is unseen. */
    public static String buildKey(String userId) {
        return "annual_report_reminder_" + userId;
    }
}
