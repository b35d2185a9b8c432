/*
 * Receives MotionEvents one at a time and returns a boolean for each.
 */
package doodle;

import android.view.MotionEvent;

public interface TouchListener {
    boolean onTouchEvent(MotionEvent event);
}
