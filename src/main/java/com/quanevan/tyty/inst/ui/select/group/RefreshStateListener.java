/*
 * A callback interface that reports whether a refresh has started or stopped.
 */
package com.quanevan.tyty.inst.ui.select.group;

public interface RefreshStateListener {

    void onRefreshStateChanged(boolean isRefreshing);
}
