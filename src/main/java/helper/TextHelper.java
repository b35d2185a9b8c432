package helper;

/**
 * Small text checks for the course screens.
 */
public class TextHelper {

    /**
     * True for null and for the empty string; blanks count as text.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * The text to show for a name that may be missing: null shows as the empty string.
     */
    public static String formatText(String text) {
        return text == null ? "" : text;
    }
}
