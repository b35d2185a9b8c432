package resource;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Turns simplified Chinese text into traditional Chinese, for users who chose the traditional
 * font. Uses the platform's ICU "Hans-Hant" transliterator; text it can't convert comes back as
 * it was.
 */
public final class TextMapper {

    private static Transliterator transliterator;

    private TextMapper() {
    }

    public static synchronized String convert(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Hans-Hant");
            }
            return transliterator.transliterate(text);
        } catch (RuntimeException e) {
            return text;
        }
    }
}
