// Stand-in for BaseRecyclerViewAdapterHelper 2.x: its load-more footer (LoadMoreView).
package com.chad.library.adapter.base.loadmore;

/**
 * The footer a list shows below its items while more are loading: one layout holding a loading, a
 * failed and an end view.
 */
public abstract class LoadMoreView {

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
