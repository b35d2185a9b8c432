/*
 * Splits taps into single and double: a tap less than 500 ms after the last single tap counts as a
 * double. The time is static, so it is shared by all instances.
 */
package classroom;

import android.view.View;

import tracking.ClickTracker;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private static long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            onDoubleClick(v);
        } else {
            onSingleClick(v);
            // Only single taps move the time: taps 300 and 600 ms after a single tap give a
            // double, then a single.
            lastClickTime = currentTime;
        }
    }

    public abstract void onSingleClick(View v);
    public abstract void onDoubleClick(View v);
}
