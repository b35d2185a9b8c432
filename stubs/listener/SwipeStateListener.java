// Stand-in for SmartSwipe: told how a swipe goes (SwipeListener), under the name the code imports.
package listener;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SwipeConsumer;

public interface SwipeStateListener {

    void onConsumerAttached(SmartSwipeWrapper wrapper, SwipeConsumer consumer);

    void onConsumerDetached(SmartSwipeWrapper wrapper, SwipeConsumer consumer);

    void onSwipeStart(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction);

    /** progress runs from 0 (closed) to 1 (open); settling is true while it moves by itself. */
    void onSwipeProcess(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, boolean settling, float progress);

    void onSwipeStateChanged(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int state, int direction, float progress);

    void onSwipeRelease(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, float progress, float xVelocity, float yVelocity);

    void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction);

    void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction);
}
