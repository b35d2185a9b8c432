package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A layout whose content can be pulled past its edge: down at the top or right at the left, once the content
 * can't scroll that way. Let go after a pull longer than the critical value (pixels), the ScrollListener hears
 * of it; the content then springs back. setCanPullRight(false) turns the pull from the left edge off.
 */
public class OverScrollLayout extends LinearLayout {

    public interface ScrollListener {
        /** overScrollUp: the pull went toward the end (up or left); topOrLeft: it started at the top or left edge. */
        void onOverScroll(boolean overScrollUp, boolean topOrLeft);
    }

    /** The content moves half as far as the finger. */
    private static final float DAMPING = 0.5f;

    private final int touchSlop;
    private boolean canPullDown = true;
    private boolean canPullRight = true;
    private int criticalValue = 200;
    private ScrollListener scrollListener;
    private float downX;
    private float downY;
    private boolean vertical;
    private boolean pulling;

    public OverScrollLayout(Context context) {
        this(context, null);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanPullRight(boolean canPullRight) {
        this.canPullRight = canPullRight;
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCriticalValue(int criticalValue) {
        this.criticalValue = criticalValue;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (canPullDown && dy > 0 && !content.canScrollVertically(-1)) {
                        vertical = true;
                        pulling = true;
                    }
                } else if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    if (canPullRight && dx > 0 && !content.canScrollHorizontally(-1)) {
                        vertical = false;
                        pulling = true;
                    }
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        float offset = vertical ? (ev.getY() - downY) * DAMPING : (ev.getX() - downX) * DAMPING;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveContent(Math.max(0, offset));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                moveContent(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset > criticalValue && scrollListener != null) {
                    scrollListener.onOverScroll(false, true);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveContent(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (vertical) {
                child.setTranslationY(offset);
            } else {
                child.setTranslationX(offset);
            }
        }
    }
}
