/*
 * Hides an OverScroller behind an abstract fling-and-poll API; create always returns the
 * OverScroller-backed subclass, whose methods each forward one call. Start a fling, then call
 * computeScrollOffset on each frame and read getCurrX and getCurrY while it returns true.
 */
package app.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

public abstract class Scroller2 {

    public abstract void forceFinished(boolean finished);
    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);
    public abstract boolean computeScrollOffset();
    public abstract int getCurrX();
    public abstract int getCurrY();

    public static Scroller2 create(Context context) {
        return new OverScrollerImpl(context);
    }

    @TargetApi(9)
    private static class OverScrollerImpl extends Scroller2 {
        private OverScroller scroller;

        public OverScrollerImpl(Context context) {
            scroller = new OverScroller(context);
        }

        @Override
        public void forceFinished(boolean finished) {
            scroller.forceFinished(finished);
        }

        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
            scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
        }

        @Override
        public boolean computeScrollOffset() {
            return scroller.computeScrollOffset();
        }

        @Override
        public int getCurrX() {
            return scroller.getCurrX();
        }

        @Override
        public int getCurrY() {
            return scroller.getCurrY();
        }
    }
}
