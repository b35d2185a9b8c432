// Stand-in for SmartSwipe: the swipe state of one view (or of an activity's content): its consumers.
package com.billy.android.swipe;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SmartSwipeWrapper {

    private final View contentView;
    private final List<SwipeConsumer> consumers = new ArrayList<>();

    SmartSwipeWrapper(View contentView) {
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }

    /** Attaches the consumer to the view; returns it, for chained set-up. */
    public <T extends SwipeConsumer> T addConsumer(T consumer) {
        if (!consumers.contains(consumer)) {
            consumers.add(consumer);
            consumer.attachTo(this);
        }
        return consumer;
    }

    public void removeConsumer(SwipeConsumer consumer) {
        if (consumers.remove(consumer)) {
            consumer.detach();
        }
    }

    public List<SwipeConsumer> getAllConsumers() {
        return new ArrayList<>(consumers);
    }
}
