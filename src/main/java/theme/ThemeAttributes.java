package theme;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;

/**
 * Reads attributes of a context's theme.
 */
public final class ThemeAttributes {
    private ThemeAttributes() {
    }

    /** The boolean the theme gives attr, or defaultValue when it gives none. */
    public static boolean resolveBoolean(Context context, @AttrRes int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
