// Stand-in for SmartSwipe: a b_2 listener whose methods do nothing unless overridden (SimpleSwipeListener), under the name the code imports.
package b0;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SwipeConsumer;

public class a_2 implements b_2 {

    @Override
    public void a(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, boolean settling, float progress) {
    }

    @Override
    public void b(SmartSwipeWrapper wrapper, SwipeConsumer consumer) {
    }

    @Override
    public void c(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int state, int direction, float progress) {
    }

    @Override
    public void d(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
    }

    @Override
    public void e(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
    }

    @Override
    public void i(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
    }

    @Override
    public void k(SmartSwipeWrapper wrapper, SwipeConsumer consumer) {
    }

    @Override
    public void l(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction, float progress, float xVelocity, float yVelocity) {
    }
}
