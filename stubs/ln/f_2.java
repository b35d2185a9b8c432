// Stand-in for SmartRefreshLayout 1.x: a refresh header (RefreshHeader), under the name the code imports.
package ln;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The layout tells its header of each state change and of the start and the end of a refresh.
 */
public interface f_2 {

    /** The layout's state changed. */
    void a(i_2 refreshLayout, RefreshState oldState, RefreshState newState);

    /** A refresh started. */
    void f(i_2 refreshLayout, int height, int maxDragHeight);

    /** A refresh ended; returns how long, in ms, the header wants to show the result. */
    int g(i_2 refreshLayout, boolean success);
}
