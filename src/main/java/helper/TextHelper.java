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
}
