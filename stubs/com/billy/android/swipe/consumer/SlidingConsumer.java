// Stand-in for SmartSwipe: the drawer consumer (SlidingConsumer, with the DrawerConsumer members the code calls).
package com.billy.android.swipe.consumer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.billy.android.swipe.SwipeConsumer;

/**
 * Two uses: with a right view (setRightDrawerView), a swipe to the left on the wrapped view
 * slides it aside and shows the right view behind it, as in list rows with actions; with a drawer
 * view (setLeftDrawerView), the drawer is put over the wrapped content (an activity's) at its left
 * edge and slides in on open, over a scrim of the scrim color. Open and close also come from
 * smoothLeftOpen and smoothClose.
 */
public class SlidingConsumer extends SwipeConsumer {

    private View rightView;
    private View drawerView;
    private View scrimView;
    private int scrimColor;
    private boolean scrimOutside;
    private boolean expandable;
    private boolean edgeAffinity;

    private float downX;
    private float downY;
    private float downProgress;
    private boolean dragging;

    /** Sets the view shown at the right when the wrapped view is swiped left. */
    public SlidingConsumer setRightDrawerView(View view) {
        this.rightView = view;
        return this;
    }

    /** The drawer at the left edge: setDrawerView. */
    public SlidingConsumer setLeftDrawerView(View view) {
        return setDrawerView(view);
    }

    /** Sets the drawer; for a row, the view shown at its right. */
    public SlidingConsumer setDrawerView(View view) {
        if (isRow(view)) {
            this.rightView = view;
        } else {
            this.drawerView = view;
            if (wrapper != null) {
                addDrawer();
            }
        }
        return this;
    }

    /** True when the view already lies in the layout, next to the wrapped view: it is a row's action view. */
    private static boolean isRow(View view) {
        return view != null && view.getParent() != null;
    }

    public SlidingConsumer setScrimColor(int color) {
        this.scrimColor = color;
        if (scrimView != null) {
            scrimView.setBackgroundColor(color);
        }
        return this;
    }

    /** Shows the scrim over the content beside an open drawer; a tap on it closes the drawer. */
    public SlidingConsumer showScrimAndShadowOutsideContentView() {
        this.scrimOutside = true;
        return this;
    }

    public SlidingConsumer setDrawerExpandable(boolean expandable) {
        this.expandable = expandable;
        return this;
    }

    public SlidingConsumer setEdgeAffinity(boolean edgeAffinity) {
        this.edgeAffinity = edgeAffinity;
        return this;
    }

    @Override
    protected int openDirection() {
        return drawerView != null ? DIRECTION_LEFT : DIRECTION_RIGHT;
    }

    @Override
    protected void onAttach() {
        if (drawerView != null) {
            addDrawer();
        }
        View content = wrapper.getContentView();
        if (drawerView == null) {
            listenToRowSwipes(content);
        }
    }

    private void addDrawer() {
        if (!(wrapper.getContentView() instanceof ViewGroup) || drawerView.getParent() != null) {
            return;
        }
        ViewGroup host = (ViewGroup) wrapper.getContentView();
        if (scrimOutside) {
            scrimView = new View(host.getContext());
            scrimView.setBackgroundColor(scrimColor);
            scrimView.setAlpha(0f);
            scrimView.setVisibility(View.GONE);
            scrimView.setOnClickListener(v -> close());
            host.addView(scrimView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ViewGroup.LayoutParams lp = drawerView.getLayoutParams();
        int width = lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout frame = new DrawerFrame(host.getContext());
        host.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(drawerView, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        drawerView.setVisibility(View.INVISIBLE);
        drawerView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> onProgress(getProgress()));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void listenToRowSwipes(View content) {
        final int slop = ViewConfiguration.get(content.getContext()).getScaledTouchSlop();
        content.setOnTouchListener((v, event) -> {
            if (isLocked() || rightView == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    downProgress = getProgress();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - downX;
                    if (!dragging && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
                        dragging = true;
                        if (v.getParent() != null) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        startSwipe();
                    }
                    if (dragging) {
                        float width = Math.max(1, rightView.getWidth());
                        setProgress(downProgress - dx / width, false);
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        releaseSwipe(0f, 0f);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        });
    }

    @Override
    protected void onProgress(float progress) {
        if (drawerView != null) {
            int width = drawerView.getWidth();
            drawerView.setVisibility(progress > 0f ? View.VISIBLE : View.INVISIBLE);
            drawerView.setTranslationX(-width * (1f - progress));
            if (scrimView != null) {
                scrimView.setVisibility(progress > 0f ? View.VISIBLE : View.GONE);
                scrimView.setAlpha(progress);
            }
        } else if (wrapper != null && rightView != null) {
            wrapper.getContentView().setTranslationX(-rightView.getWidth() * progress);
        }
    }

    /** Holds the drawer, which keeps the size its owner gives it in whatever layout params it sets later. */
    private static class DrawerFrame extends FrameLayout {
        DrawerFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            for (int i = 0; i < getChildCount(); i++) {
                ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
                if (!(lp instanceof FrameLayout.LayoutParams)) {
                    getChildAt(i).setLayoutParams(new FrameLayout.LayoutParams(lp.width, lp.height));
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
