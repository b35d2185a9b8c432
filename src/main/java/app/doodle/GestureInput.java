package app.doodle;

import android.view.MotionEvent;

/**
 * What a finished touch gesture was: how many fingers took part, and whether it scrolled or
 * zoomed. TouchDetector fills it while the gesture runs and hands it over when the last finger
 * goes up.
 */
public class GestureInput {
    private int maxPointerCount;
    private boolean scrolled;
    private boolean scaled;

    void begin() {
        maxPointerCount = 1;
        scrolled = false;
        scaled = false;
    }

    void track(MotionEvent event) {
        maxPointerCount = Math.max(maxPointerCount, event.getPointerCount());
    }

    void setScrolled() {
        scrolled = true;
    }

    void setScaled() {
        scaled = true;
    }

    public int getMaxPointerCount() {
        return maxPointerCount;
    }

    public boolean isScrolled() {
        return scrolled;
    }

    public boolean isScaled() {
        return scaled;
    }
}
