package display;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts dp to pixels, rounded to the nearest pixel.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** With the system's display density, for code that has no context at hand. */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
