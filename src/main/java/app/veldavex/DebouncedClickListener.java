/*
 * Calls onMultiClick on the tenth click of a run in which each click comes less than 500 ms after
 * the previous one; a longer gap restarts the run at one. Every click is still passed to
 * ClickTracker.
 */
package app.veldavex;

import android.os.SystemClock;
import android.view.View;

import tracking.ClickTracker;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private int clickCount = 0;
    private long timeOld = 0;

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);

        long timeNew = SystemClock.elapsedRealtime();
        if (timeNew - timeOld < 500) {
            clickCount++;
        } else {
            clickCount = 1;
        }

        timeOld = timeNew;

        if (clickCount == 10) {
            onMultiClick();
            clickCount = 0;
        }
    }

    protected abstract void onMultiClick();
}
