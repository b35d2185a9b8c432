package prefs;

/**
 * Keys of the values the app keeps in its local settings, one per user where the value is the
 * user's own.
 */
public final class PrefKeys {

    private PrefKeys() {
    }

    /** The key of a user's reminder state: 0 (unset) means the reminder dot is still shown. */
    public static String reminderKey(String userId) {
        return "reminder_" + userId;
    }
}
