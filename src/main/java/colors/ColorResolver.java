package colors;

import android.content.Context;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

import com.google.android.material.color.MaterialColors;

/**
 * Theme colors and color blending, by Material's MaterialColors.
 */
public final class ColorResolver {
    private ColorResolver() {
    }

    /** The color the context's theme gives attr, or defaultValue when it gives none. */
    @ColorInt
    public static int getColor(Context context, @AttrRes int attr, @ColorInt int defaultValue) {
        return MaterialColors.getColor(context, attr, defaultValue);
    }

    /** overlayColor laid over backgroundColor at the given alpha. */
    @ColorInt
    public static int layer(@ColorInt int backgroundColor, @ColorInt int overlayColor, float overlayAlpha) {
        return MaterialColors.layer(backgroundColor, overlayColor, overlayAlpha);
    }
}
