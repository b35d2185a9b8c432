// Stand-in for SmartSwipe: the swipe listener (SwipeListener) under the name and one-letter methods the code uses.
package b0;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SwipeConsumer;

public interface b_2 {

    /** The swipe moved: progress from 0 (closed) to 1 (open). */
    void a(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, boolean settling, float progress);

    /** The consumer was attached. */
    void b(SmartSwipeWrapper wrapper, SwipeConsumer consumer);

    /** The swipe state changed. */
    void c(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int state, int direction, float progress);

    /** It opened. */
    void d(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction);

    /** It closed. */
    void e(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction);

    /** A swipe started. */
    void i(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction);

    /** The consumer was detached. */
    void k(SmartSwipeWrapper wrapper, SwipeConsumer consumer);

    /** The finger let go. */
    void l(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, float progress, float xVelocity, float yVelocity);
}
