// Stand-in for SmartRefreshLayout 1.x: the refresh layout's interface (RefreshLayout), under the name the code imports.
package ln;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import listener.RefreshLoadMoreListener;
import refresh.listener.LoadMoreListener;
import refresh.listener.RefreshListener;

/**
 * What a refresh listener, header or footer may ask of the layout.
 */
public interface i_2 {

    /** Enables or disables pull-down refresh. */
    i_2 G(boolean enabled);

    /** Enables or disables pull-up load more. */
    i_2 F(boolean enabled);

    /** Ends a refresh that succeeded. */
    i_2 s();

    /** Ends a refresh. */
    i_2 v(boolean success);

    /** Ends a refresh and marks that there is no more data to load. */
    i_2 w();

    /** Ends a load that succeeded. */
    i_2 n();

    /** Ends a load. */
    i_2 q(boolean success);

    /** Ends a load and marks that there is no more data to load. */
    i_2 r();

    /** Clears the no-more-data mark. */
    i_2 D();

    /** Starts a refresh as if pulled. */
    boolean l();

    boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly);

    i_2 J(RefreshListener listener);

    i_2 I(LoadMoreListener listener);

    i_2 K(RefreshLoadMoreListener listener);

    RefreshState getState();
}
