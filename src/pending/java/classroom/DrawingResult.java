package classroom;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.util.Locale;

/**
 * Helpers of the video players: play times as text, and round corners on a video's thumbnail.
 */
public final class DrawingResult {

    private DrawingResult() {
    }

    /** A time in milliseconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatTime(int millis) {
        int totalSeconds = Math.max(0, millis) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, seconds);
    }

    /** Clips the view to a rectangle with corners of the given radius in pixels. */
    public static void setCornerRadius(View view, final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void setRoundCorner(View view, int radius) {
        setCornerRadius(view, radius);
    }
}
