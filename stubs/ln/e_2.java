// Stand-in for SmartRefreshLayout 1.x: a load-more footer (RefreshFooter), under the name the code imports.
package ln;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The layout tells its footer of each state change, of the start and the end of a load, and of
 * whether more data remains.
 */
public interface e_2 {

    /** The layout's state changed. */
    void a(i_2 refreshLayout, RefreshState oldState, RefreshState newState);

    /** Marks that there is no more data (or clears the mark); true when the footer shows it. */
    boolean b(boolean noMoreData);

    /** A load started. */
    void f(i_2 refreshLayout, int height, int maxDragHeight);

    /** A load ended; returns how long, in ms, the footer wants to show the result. */
    int g(i_2 refreshLayout, boolean success);
}
