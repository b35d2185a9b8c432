/*
 * Callback for forwarded touch events and a scale value.
 */
package wheel.adapter;

import android.view.MotionEvent;

public interface OnTouchEventListener {
    void onTouchEvent(MotionEvent ev);

    void onScale(float scale);
}
