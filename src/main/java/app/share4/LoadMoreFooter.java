/*
 * Supplies a custom footer for the BaseRecyclerViewAdapterHelper load-more mechanism, returning
 * the layout plus the ids of the child views the library switches between for the loading, failed
 * and end states.
 */
package app.share4;

import com.quanevan.tyty.inst.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

final public class LoadMoreFooter extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }
}
