// Stand-in for SmartSwipe: a group of consumers of which only one is open at a time (SwipeConsumerExclusiveGroup).
package com.billy.android.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeConsumerExclusiveGroup {

    private final List<SwipeConsumer> members = new ArrayList<>();

    void add(SwipeConsumer consumer) {
        if (!members.contains(consumer)) {
            members.add(consumer);
        }
    }

    void remove(SwipeConsumer consumer) {
        members.remove(consumer);
    }

    /** One opened: the others close. */
    void onOpened(SwipeConsumer opened) {
        for (SwipeConsumer member : new ArrayList<>(members)) {
            if (member != opened) {
                member.close();
            }
        }
    }
}
