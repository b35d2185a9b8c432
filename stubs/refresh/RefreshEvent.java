// Stand-in for SmartRefreshLayout 1.x: the refresh layout as its listeners receive it, under the name the code imports.
package refresh;

import ln.i_2;

/**
 * The layout that asks for a refresh or a load.
 */
public interface RefreshEvent extends i_2 {
}
