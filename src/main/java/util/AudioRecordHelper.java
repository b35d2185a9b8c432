package util;

/**
 * The stored form of a remark's text. The remark models keep their content in this form: characters outside the
 * Basic Multilingual Plane (emoji), which a 3-byte UTF-8 column can't hold, are written as [e:HEX] with the code
 * point in hex; pageView turns that form back into the text. Null stays null.
 */
public class AudioRecordHelper {

    /** The text in its stored form. */
    public static String pageIndex(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp)) {
                out.append("[e:").append(Integer.toHexString(cp)).append(']');
            } else {
                out.append((char) cp);
            }
            i += Character.charCount(cp);
        }
        return out.toString();
    }

    /** The text that pageIndex stored. */
    public static String pageView(String stored) {
        if (stored == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(stored.length());
        int i = 0;
        while (i < stored.length()) {
            int end = stored.startsWith("[e:", i) ? stored.indexOf(']', i) : -1;
            if (end > i + 3) {
                try {
                    out.appendCodePoint(Integer.parseInt(stored.substring(i + 3, end), 16));
                    i = end + 1;
                    continue;
                } catch (IllegalArgumentException e) {
                    // not a stored code point: kept as it is
                }
            }
            out.append(stored.charAt(i++));
        }
        return out.toString();
    }
}
