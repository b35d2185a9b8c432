/*
 * Counts multi-finger taps and opens the server-switch dialog once a run of taps reaches a target
 * count. Each qualifying tap restarts a two-second timer, and when it expires it clears the
 * counters, so each tap must come within two seconds of the one before. The touch thread and the
 * timer thread share the counters, so they are read and written under the instance lock.
 */
package app.gesture;

import android.view.MotionEvent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.tools.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TouchSequenceDetector {

    /**
     * Static, so it applies to every detector; a tap counts only when the event reports exactly
     * this many pointers.
     */
    public static int requiredPointers = 2;

    private int tapCount = 0;
    private int step = 0;
    private Timer resetTimer = null;

    private synchronized void scheduleReset() {
        // 如果点击间隔大于2秒, 重置计算器
        if (resetTimer != null) {
            resetTimer.cancel();
        }
        // The timer is kept in a final local so the task can compare it with the field when it
        // fires.
        final Timer timer = new Timer();
        resetTimer = timer;
        resetTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (TouchSequenceDetector.this) {
                    // This identity check stops an older timer that fires late from clearing
                    // counts that a newer tap has already restarted.
                    if (resetTimer == timer) {
                        tapCount = 0;
                        step = 0;
                    }
                }
                // Cancelling ends the timer's background thread once its single task has run.
                timer.cancel();
            }
        }, 2000);
    }

    public void onPointerUp(BaseActivity activity, MotionEvent event) {
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_UP:
                // Seven such pointer-up events, each within two seconds of the one before, open
                // the dialog.
                countTap(activity, event, 7);
                break;
        }
    }

    /** The name the screens' touch handlers call; see {@link #onPointerUp}. */
    public void onTouch(BaseActivity activity, MotionEvent event) {
        onPointerUp(activity, event);
    }

    public void countTap(BaseActivity activity, MotionEvent event, int count) {
        if (requiredPointers != event.getPointerCount()) {
            return;
        }
        // Rescheduled before counting, so the two-second window runs from this tap.
        scheduleReset();

        boolean reached;
        synchronized (this) {
            tapCount++;
            reached = tapCount == count;
        }
        // For example, with count 7, taps one to six only add to the count. The seventh makes
        // tapCount 7, resets and shows the dialog, and an eighth tap starts again from 1.
        if (reached) {
            reset();
            AppUtils.showServerSwitchDialog(activity);
        }
    }

    public void reset() {
        synchronized (this) {
            // Cancels the pending timer so it cannot fire after the reset. When reached through
            // countTap, scheduleReset has just set resetTimer, so it is non-null.
            resetTimer.cancel();
            step = 0;
            tapCount = 0;
        }
    }
}
