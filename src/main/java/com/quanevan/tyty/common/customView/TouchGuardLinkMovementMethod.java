/*
 * A LinkMovementMethod that consumes ACTION_MOVE touches unless the global allowMove flag is set.
 * Dragging therefore does not scroll the text, while down and up events still reach the parent, so
 * link taps keep working. One lazily created instance is shared.
 */
package com.quanevan.tyty.common.customView;

import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class TouchGuardLinkMovementMethod extends LinkMovementMethod {

    // fields

    private static Object noCopySpan = new NoCopySpan.Concrete();
    private static TouchGuardLinkMovementMethod instance;

    /**
     * Static and shared by every TextView using this method, so changing it affects all of them at
     * once.
     */
    public static boolean allowMove = false;

    // static

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new TouchGuardLinkMovementMethod();
        }
        return instance;
    }

    // override methods

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!allowMove) {
                // Returning true marks the move as handled, so the parent never scrolls the text
                // for it.
                return true;
            }
            return super.onTouchEvent(widget, buffer, event);
        } else {
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
