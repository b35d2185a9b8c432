package app.rxutil;

/**
 * Null and equality checks of the rx scheduling code.
 */
public final class ObjectChecks {

    private ObjectChecks() {
    }

    /** The object, or a NullPointerException with the message when it is null. */
    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static boolean areEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
