/*
 * Forwards the long-item check to a weakly held filter without keeping it reachable. Once that
 * filter has been collected, every item reports as not long.
 */
package app.pointread3;

import java.lang.ref.WeakReference;

public class WeakPointReadListener implements PointReadItemFilter {
    private WeakReference<PointReadItemFilter> listenerRef;

    public WeakPointReadListener(PointReadItemFilter listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public boolean isItemLong(int pageIndex, int itemIndex) {
        PointReadItemFilter listener = this.listenerRef.get();
        return listener != null && listener.isItemLong(pageIndex, itemIndex);
    }
}
