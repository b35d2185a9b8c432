package calendar.support;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawing helpers for calendar painters (NCalendar's DrawableUtil).
 */
public class DrawableUtils {

    /** The bounds that center the drawable, at its own size, on the point. */
    public static Rect getBounds(int centerX, int centerY, Drawable drawable) {
        int width = Math.max(0, drawable.getIntrinsicWidth());
        int height = Math.max(0, drawable.getIntrinsicHeight());
        return new Rect(centerX - width / 2, centerY - height / 2, centerX - width / 2 + width, centerY - height / 2 + height);
    }
}
