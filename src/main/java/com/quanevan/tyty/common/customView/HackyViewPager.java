package com.quanevan.tyty.common.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for zoomable pages: it ignores the pointer errors that zooming children can cause,
 * can be locked against swiping, and can leave touches to its pages (for example while drawing).
 */
public class HackyViewPager extends ViewPager {

    private boolean canScroll = true;
    private boolean consumeTouch;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean listeningEnabled = true;

    /**
     * Whether the pager listens for the reader's book switching (the books bar beside it); the
     * reader turns it off while it records or is stopped.
     */
    public void setEnableListening(boolean enabled) {
        this.listeningEnabled = enabled;
    }

    public boolean isListeningEnabled() {
        return listeningEnabled;
    }

    /** Whether a swipe turns the page. */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /** While set, touches go to the current page and never turn it. */
    public void setConsumeTouch(boolean consumeTouch) {
        this.consumeTouch = consumeTouch;
    }

    /**
     * Shows the pager again once the book it was hidden for has opened: at its last page when the
     * book was reached going backwards, else at its first.
     */
    public void showPage(boolean fromEnd) {
        setVisibility(VISIBLE);
        PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            setCurrentItem(fromEnd ? adapter.getCount() - 1 : 0, false);
        }
    }

    /** Shows the pager again, as it was, when the book it was hidden for failed to open. */
    public void onLoadFailed() {
        setVisibility(VISIBLE);
    }

    /** Swiping is off, by setCanScroll(false) or setConsumeTouch(true). */
    public boolean isLocked() {
        return !canScroll || consumeTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isLocked()) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isLocked()) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
