/*
 * Debounces taps by comparing the current time with the previous attempt. tryClick and
 * tryClickWithin share one static timestamp for the whole app, while tryClickForView keeps a
 * separate one per view in a view tag.
 */
package app.helper;

import android.view.View;

public class ClickThrottle {
    /**
     * Starts at zero, so the first check after launch passes.
     */
    private static long lastClickTime;

    public static boolean tryClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The timestamp is updated on rejected taps too, so the window restarts with each tap:
        // taps at 0, 600 and 1200 ms pass only the first.
        if (timeD >= 1000) {
            lastClickTime = time;
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    public static boolean tryClickWithin(int millis) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD >= millis) {
            lastClickTime = time;
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * The tag under id must be unset or hold a Long; any other tagged object makes the cast throw.
     */
    public static boolean tryClickForView(View v, int id) {//根据tag id，防止某些view打开页面太快
        long lastTime = 0;

        if (v.getTag(id) != null) {
            lastTime = (Long) v.getTag(id);
        } else {
            lastTime = 0;
        }

        long time = System.currentTimeMillis();
        long timeD = time - lastTime;

        if (timeD >= 1000) {
            v.setTag(id, time);
            return true;
        } else {
            v.setTag(id, time);
            return false;
        }
    }

    // The names other screens call the checks above by.

    public static boolean canClick() {
        return tryClick();
    }

    public static boolean canClick(int millis) {
        return tryClickWithin(millis);
    }

    public static boolean notTooQuick(int millis) {
        return tryClickWithin(millis);
    }

    /** True when this click came within a second of the last one (the opposite of tryClick). */
    public static boolean isFastClick() {
        return !tryClick();
    }
}
