package numeric;

/** Float comparisons for the indicator drawers. */
public final class MathUtils {

    private MathUtils() {
    }

    public static float max(float a, float b) {
        return Math.max(a, b);
    }

    public static float min(float a, float b) {
        return Math.min(a, b);
    }
}
