// Stand-in for SmartSwipe: what a swipe on a view does. Keeps the progress (0 closed, 1 open), tells the listeners, and lets subclasses move views to match it.
package com.billy.android.swipe;

import com.billy.android.swipe.listener.SwipeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locked consumers ignore swipes but still open and close when told. The one-letter methods are
 * the names the callers use: k, r and m lock; q, l and u unlock.
 */
public class SwipeConsumer {

    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    protected SmartSwipeWrapper wrapper;
    private final List<SwipeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean locked;
    private float progress;
    private int direction = DIRECTION_NONE;
    private Object tag;
    private SwipeConsumerExclusiveGroup group;

    void attachTo(SmartSwipeWrapper wrapper) {
        this.wrapper = wrapper;
        onAttach();
        for (SwipeListener listener : listeners) {
            listener.onConsumerAttachedToWrapper(wrapper, this);
        }
    }

    void detach() {
        for (SwipeListener listener : listeners) {
            listener.onConsumerDetachedFromWrapper(wrapper, this);
        }
        if (group != null) {
            group.remove(this);
        }
    }

    /** Called once attached: subclasses hook into the view here. */
    protected void onAttach() {
    }

    /** Called when the progress changes: subclasses move their views here. */
    protected void onProgress(float progress) {
    }

    /** The direction a swipe opens this consumer in. */
    protected int openDirection() {
        return DIRECTION_LEFT;
    }

    public SwipeConsumer addListener(SwipeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends SwipeConsumer> T as(Class<T> type) {
        return (T) this;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** Joins the group in which only one consumer is open at a time. */
    public SwipeConsumer addToExclusiveGroup(SwipeConsumerExclusiveGroup group) {
        if (this.group != null) {
            this.group.remove(this);
        }
        this.group = group;
        if (group != null) {
            group.add(this);
        }
        return this;
    }

    public boolean isLocked() {
        return locked;
    }

    public SwipeConsumer lock() {
        locked = true;
        return this;
    }

    public SwipeConsumer enable() {
        locked = false;
        return this;
    }

    public SwipeConsumer k() {
        return lock();
    }

    public SwipeConsumer r() {
        return lock();
    }

    public SwipeConsumer m() {
        return lock();
    }

    public SwipeConsumer q() {
        return enable();
    }

    public SwipeConsumer l() {
        return enable();
    }

    public SwipeConsumer u() {
        return enable();
    }

    public float getProgress() {
        return progress;
    }

    /** Whether it is open, fully or in part. */
    public boolean U() {
        return progress > 0f;
    }

    /** Opens fully. */
    public SwipeConsumer smoothLeftOpen() {
        setProgress(1f, true);
        return this;
    }

    /** Closes. */
    public SwipeConsumer smoothClose() {
        return close();
    }

    /** Closes at once. */
    public SwipeConsumer close() {
        setProgress(0f, true);
        return this;
    }

    public SwipeConsumer reset() {
        return close();
    }

    public SwipeConsumer resetState() {
        return close();
    }

    /** A swipe by the user started. */
    protected void startSwipe() {
        direction = openDirection();
        for (SwipeListener listener : listeners) {
            listener.onSwipeStart(wrapper, this, direction);
            listener.onSwipeStateChanged(wrapper, this, STATE_DRAGGING, direction, progress);
        }
    }

    /** The user let go; the consumer then opens or closes. */
    protected void releaseSwipe(float xVelocity, float yVelocity) {
        for (SwipeListener listener : listeners) {
            listener.onSwipeRelease(wrapper, this, direction, progress, xVelocity, yVelocity);
        }
        setProgress(progress >= 0.5f ? 1f : 0f, true);
    }

    /** Moves to the given progress (clamped to 0..1) and tells the listeners. */
    protected void setProgress(float value, boolean settling) {
        float old = progress;
        float target = Math.max(0f, Math.min(1f, value));
        if (target == old) {
            return;
        }
        int dir = openDirection();
        progress = target;
        onProgress(target);
        for (SwipeListener listener : listeners) {
            listener.onSwipeProcess(wrapper, this, dir, settling, target);
        }
        if (target == 1f) {
            if (group != null) {
                group.onOpened(this);
            }
            for (SwipeListener listener : listeners) {
                listener.onSwipeOpened(wrapper, this, dir);
            }
        } else if (target == 0f) {
            for (SwipeListener listener : listeners) {
                listener.onSwipeClosed(wrapper, this, dir);
            }
        }
        if (settling && (target == 0f || target == 1f)) {
            for (SwipeListener listener : listeners) {
                listener.onSwipeStateChanged(wrapper, this, STATE_IDLE, dir, target);
            }
        }
    }
}
