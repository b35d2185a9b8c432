package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that reports its scrolling: every offset change to a ScrollViewListener,
 * and the start and the end of a scroll to a ScrollStatusListener. A scroll ends when the offset has
 * stayed put for SCROLL_END_DELAY ms.
 */
public class ObservableScrollView extends HorizontalScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    public interface ScrollStatusListener {
        void onScrollStart();

        void onScrollEnd();
    }

    private static final long SCROLL_END_DELAY = 100;

    private ScrollViewListener scrollViewListener;
    private ScrollStatusListener scrollStatusListener;
    private boolean scrolling;
    private boolean noSliding;
    private int lastCheckedX;

    private final Runnable scrollEndCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastCheckedX) {
                scrolling = false;
                if (scrollStatusListener != null) {
                    scrollStatusListener.onScrollEnd();
                }
            } else {
                lastCheckedX = getScrollX();
                postDelayed(this, SCROLL_END_DELAY);
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setOnScrollStatusListener(ScrollStatusListener scrollStatusListener) {
        this.scrollStatusListener = scrollStatusListener;
    }

    /** With noSliding true the view ignores drags: it only moves when scrolled by code. */
    public void setNoSliding(boolean noSliding) {
        this.noSliding = noSliding;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noSliding && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noSliding && super.onTouchEvent(ev);
    }

    /**
     * The row it scrolls is measured with no width at all, not the unbounded width of the view's
     * own size that HorizontalScrollView gives: a RecyclerView row (whose layout manager lays out
     * only the items that fit the width it is given) then lays out all its items.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (!scrolling) {
            scrolling = true;
            if (scrollStatusListener != null) {
                scrollStatusListener.onScrollStart();
            }
            lastCheckedX = x;
            postDelayed(scrollEndCheck, SCROLL_END_DELAY);
        }
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollEndCheck);
        scrolling = false;
        super.onDetachedFromWindow();
    }
}
