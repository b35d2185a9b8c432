package com.quanevan.tyty.common.ui.doodle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A floating picture (such as the annual report badge) that the finger can drag anywhere inside
 * its parent and, when allowed, pinch to another size. A touch that does not move is a click.
 */
public class DragScaleView extends AppCompatImageView {

    public interface DragListener {
        /** The view was tapped without being dragged. */
        default void onClick() {
        }

        void onDragStart();

        void onDragMove();

        void onDragEnd();
    }

    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 3f;

    private final int touchSlop;
    private final ScaleGestureDetector scaleDetector;
    private DragListener dragListener;
    private boolean canScale = true;
    private boolean dragging;
    private boolean pinched;
    private boolean reanchor;
    private float downRawX;
    private float downRawY;
    private float startTranslationX;
    private float startTranslationY;

    public DragScaleView(Context context) {
        this(context, null);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                updateBounds();
                return true;
            }
        });
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /** Back to the place and size the layout gave the view. */
    public void reset() {
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1f);
        setScaleY(1f);
    }

    /** Moves the view back inside its parent, after the parent or the view changed size. */
    public void updateBounds() {
        View parent = (View) getParent();
        if (parent == null || getWidth() == 0) {
            return;
        }
        float halfExtraX = getWidth() * (getScaleX() - 1) / 2;
        float halfExtraY = getHeight() * (getScaleY() - 1) / 2;
        float minX = -getLeft() + halfExtraX;
        float maxX = parent.getWidth() - getRight() - halfExtraX;
        float minY = -getTop() + halfExtraY;
        float maxY = parent.getHeight() - getBottom() - halfExtraY;
        setTranslationX(clamp(getTranslationX(), minX, maxX));
        setTranslationY(clamp(getTranslationY(), minY, maxY));
    }

    private static float clamp(float value, float min, float max) {
        if (min > max) {
            return (min + max) / 2;
        }
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScale) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = false;
                pinched = false;
                reanchor = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    pinched = true;
                    reanchor = true;
                    return true;
                }
                if (reanchor) {
                    reanchor = false;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startTranslationX = getTranslationX();
                    startTranslationY = getTranslationY();
                }
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    if (dragListener != null) {
                        dragListener.onDragStart();
                    }
                }
                if (dragging) {
                    setTranslationX(startTranslationX + dx);
                    setTranslationY(startTranslationY + dy);
                    updateBounds();
                    if (dragListener != null) {
                        dragListener.onDragMove();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (dragListener != null) {
                        dragListener.onDragEnd();
                    }
                } else if (!pinched) {
                    performClick();
                    if (dragListener != null) {
                        dragListener.onClick();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (dragListener != null) {
                        dragListener.onDragEnd();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
