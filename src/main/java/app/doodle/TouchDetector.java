package app.doodle;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import doodle.TouchListener;

/**
 * Turns the touch events of a doodle view into the calls of its DoodleEvents: the start of a
 * scroll (onDown, with the event where the finger went down), scroll, tap, the end of a scroll
 * (onUp), pinch zoom, and the end of every gesture (onActionUp). While two fingers zoom, the
 * one-finger scroll is not reported.
 */
public class TouchDetector implements TouchListener {
    private final DoodleEvents events;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final GestureInput input = new GestureInput();
    private boolean scrolling;
    private boolean scaling;
    private MotionEvent downEvent;

    public TouchDetector(Context context, final DoodleEvents events) {
        this.events = events;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaling) {
                    return false;
                }
                MotionEvent down = e1 != null ? e1 : downEvent;
                if (!scrolling) {
                    scrolling = true;
                    events.onDown(down != null ? down : e2);
                }
                input.setScrolled();
                return events.onScroll(down, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return events.onSingleTapUp(e);
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                input.setScaled();
                return events.onScaleBegin(detector);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return events.onScale(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                events.onScaleEnd(detector);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            input.begin();
            events.recordDown(event);
            scrolling = false;
            scaling = false;
            if (downEvent != null) {
                downEvent.recycle();
            }
            downEvent = MotionEvent.obtain(event);
        }
        input.track(event);
        scaleDetector.onTouchEvent(event);
        boolean handled = gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (scrolling) {
                events.onUp(event);
            }
            events.onActionUp(input, event);
            scrolling = false;
            scaling = false;
        }
        return handled || action == MotionEvent.ACTION_UP;
    }
}
