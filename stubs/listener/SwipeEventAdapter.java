// Stand-in for SmartSwipe: a swipe listener whose methods do nothing unless overridden (SimpleSwipeListener), under the name the code imports. Progress reaches onSwipeProgress.
package listener;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SwipeConsumer;

public class SwipeEventAdapter implements SwipeStateListener {

    @Override
    public void onConsumerAttached(SmartSwipeWrapper wrapper, SwipeConsumer consumer) {
    }

    @Override
    public void onConsumerDetached(SmartSwipeWrapper wrapper, SwipeConsumer consumer) {
    }

    @Override
    public void onSwipeStart(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
    }

    @Override
    public void onSwipeProcess(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, boolean settling, float progress) {
        onSwipeProgress(wrapper, consumer, direction, settling, progress);
    }

    /** The progress of a swipe, from 0 (closed) to 1 (open). */
    public void onSwipeProgress(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, boolean settling, float progress) {
    }

    @Override
    public void onSwipeStateChanged(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int state, int direction, float progress) {
    }

    @Override
    public void onSwipeRelease(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, float progress, float xVelocity, float yVelocity) {
    }

    @Override
    public void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
    }

    @Override
    public void onSwipeClosed(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
    }
}
