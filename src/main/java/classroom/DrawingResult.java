package classroom;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.helper.TimeUtils;

/**
 * Helpers of the video players: play times as text, and round corners on a video's thumbnail.
 */
public final class DrawingResult {

    private DrawingResult() {
    }

    /** A play time in milliseconds as "m:ss" (rounded to the second), as TimeUtils gives it. */
    public static String formatTime(int millis) {
        return TimeUtils.formatDurationMs(millis);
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
