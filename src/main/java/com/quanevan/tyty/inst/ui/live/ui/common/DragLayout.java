/*
 * A FrameLayout that the user drags around inside its parent, following the finger by raw screen
 * deltas. onInterceptTouchEvent leaves taps to the children until the finger has moved
 * horizontally by at least the system touch slop from where it went down. After that, onTouchEvent
 * receives the gesture and moves the view with setX and setY. Movement is clamped so that a strip
 * of getDragWidth by getDragHeight always stays inside the parent, and onLayout and each move
 * refresh the bounds that the coordinate and region getters return.
 */
package com.quanevan.tyty.inst.ui.live.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tracking.ClickTracker;

/**
 * 支持拖拽。拖拽时不触发点击事件
 */

public class DragLayout extends FrameLayout {

    /**
     * Raw screen position of the latest event, set on down in onInterceptTouchEvent and on every
     * onTouchEvent.
     */
    private float rawX, rawY;
    private float lastRawX, lastRawY;
    /**
     * Raw x at finger down, the reference point for the slop test.
     */
    private float downRawX;
    private boolean dragging = false;
    private float targetX, targetY;

    /* control moving limit during dragging */
    private float dragWidth = -1;
    private float dragHeight = -1;
    /**
     * Divides the view's size to give the part that must stay inside the parent when no drag size
     * is set; 1 keeps the whole view inside.
     */
    private float outSpaceScale = 1;

    public DragLayout(@NonNull Context context) {
        this(context, null);
    }

    public DragLayout(@NonNull Context context, @Nullable AttributeSet attr) {
        this(context, attr, 0);
    }

    public DragLayout(@NonNull Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setOnClickListener((v -> {
            ClickTracker.onClick(v);
        }));
    }

    /**
     * A negative dragWidth, the default, means width divided by outSpaceScale: a 400-pixel-wide
     * view with scale 2 keeps 200 pixels inside the parent.
     */
    public float getDragWidth() {
        return dragWidth < 0 ? getWidth() / outSpaceScale : dragWidth;
    }

    public float getDragHeight() {
        return dragHeight < 0 ? getHeight() / outSpaceScale : dragHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rawX = ev.getRawX();
                rawY = ev.getRawY();
                downRawX = ev.getRawX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is tested, so a purely vertical move never starts a
                // drag and stays with the children.
                float compareX = Math.abs(downRawX - ev.getRawX());
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                dragging = compareX >= touchSlop;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the children; ACTION_UP resets the
        // flag.
        return dragging;
    }

    private float xCoordinate, yCoordinate;
    private float xRegion, yRegion;
    private float initialX = -1, initialY = -1;

    public float getxCoordinate() {
        return xCoordinate;
    }

    public float getxRegion() {
        return xRegion;
    }

    public float getyCoordinate() {
        return yCoordinate;
    }

    public float getyRegion() {
        return yRegion;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The initial position is captured once, on the first layout with a non-zero width.
        if (initialX == -1 && getWidth() > 0) {
            initialX = getX();
        }
        if (initialY == -1 && getWidth() > 0) {
            initialY = getY();
        }
        if (initialX == -1 && getWidth() > 0) {
            initialX = getX();
        }
        if (initialY == -1 && getWidth() > 0) {
            initialY = getY();
        }
        // update for x
        this.xCoordinate = getX();
        this.yCoordinate = getY();
        // Region values are the right and bottom edges, position plus size.
        this.xRegion = getX() + getWidth();
        this.yRegion = getY() + getHeight();
    }

    /**
     * Moves the layout with the finger, kept within the parent container.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no children or no parent, default View handling applies; otherwise every event is
        // consumed and super is skipped, so the view's own click listener does not fire from here.
        if (getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        //记录上一点的坐标点(X,Y)
        lastRawX = rawX;
        // The previous point is whatever the last event stored; after an intercepted move it is
        // the down point, so the first step also covers the slop already travelled.
        lastRawY = rawY;
        //获取触摸Y轴、X轴坐标点位置
        rawX = event.getRawX();
        rawY = event.getRawY();
        ViewGroup parentView = (ViewGroup) this.getParent();
        if (parentView == null) {
            return super.onTouchEvent(event);
        }
        //触发动态操作
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                //获取当前移动X轴增量
                float xDis = (rawX - lastRawX);
                //获取当前移动Y轴增量
                float yDis = (rawY - lastRawY);
                //获取当前控件的最左侧X轴坐标点
                targetX = getX() + xDis;
                //获取当前控件的最上侧Y轴坐标点
                targetY = getY() + yDis;

                // limit the small-window cannot be moved out of the range of the parent container
                if (targetX < -(getWidth() - getDragWidth())) {
                    // The lower limit lets the view slide left until only getDragWidth stays
                    // inside: with width 400 and drag width 200 it is -200, and with a parent
                    // width of 1080 the upper limit is 880.
                    targetX = -(getWidth() - getDragWidth());
                } else if (targetX > parentView.getWidth() - getDragWidth()) {
                    targetX = parentView.getWidth() - getDragWidth();
                }
                if (targetY < -(getHeight() - getDragHeight())) {
                    targetY = -(getHeight() - getDragHeight());
                } else if (targetY > parentView.getHeight() - getDragHeight()) {
                    targetY = parentView.getHeight() - getDragHeight();
                }

                // setX and setY change translation rather than layout, and the returned bounds are
                // refreshed to match.
                setX(targetX);
                setY(targetY);
                // update for x
                this.xCoordinate = getX();
                this.yCoordinate = getY();
                this.xRegion = getX() + getWidth();
                this.yRegion = getY() + getHeight();
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }

    public void setOnClickStatus(ClickStatusListener clickStatusListener) {
    }

    public void setOutSpaceScale(float outSpaceScale) {
        // Zero or negative scales are ignored, which keeps the divisor in getDragWidth and
        // getDragHeight positive.
        if (outSpaceScale > 0) {
            this.outSpaceScale = outSpaceScale;
        }
    }

    public interface ClickStatusListener {
    }
}
