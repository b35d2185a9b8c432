/*
 * Shows a list of items in an LSHorizontalScrollView through one lazily created ListAdapter that
 * draws each item with the supplied CellRenderer. setData creates the adapter on its first call
 * and afterwards swaps the adapter's items, then re-attaches the adapter and scrolls back to the
 * start. refresh re-attaches the current items, and the click listener looks items up in the
 * adapter at click time. release clears the adapter, renderer and scroll view, so it must be the
 * last call made on the binder.
 */
package adapter;

import android.view.View;

import com.quanevan.tyty.inst.customView.LSHorizontalScrollView;
import com.quanevan.tyty.inst.customView.MHorizontalScrollView;

import java.util.List;

import ui.paging.CellRenderer;

/**
 * 横向滚动列表，使用时直接new然后setData即可
 */
@Deprecated
public class HorizontalListBinder<DATA_TYPE> {


    private ListAdapter<DATA_TYPE> adapter;
    private LSHorizontalScrollView scrollView;
    private CellRenderer<DATA_TYPE> binder;

    public HorizontalListBinder(LSHorizontalScrollView scrollView,
                                CellRenderer<DATA_TYPE> binder) {
        this.scrollView = scrollView;
        this.binder = binder;
    }

    public interface OnItemClickListener<DATA_TYPE> {
        void onItemClick(View view, int position, DATA_TYPE data);
    }

    public void setData(List<DATA_TYPE> list) {
        if (this.adapter == null) {
            // The adapter is built only once, so later setData calls reuse it and the click lookup
            // always reads its current list.
            this.adapter = new ListAdapter<>(list, binder);
        } else {
            this.adapter.setItems(list);
        }
        // Re-attaching the adapter after its items change makes the view show the new list, and
        // scrolling to 0,0 starts it from the first item.
        scrollView.setAdapter(this.adapter);
        scrollView.scrollTo(0, 0);
    }

    public void release() {
        adapter = null;
        binder = null;
        scrollView.destroy();
        scrollView = null;
    }

    public void refresh() {
        if (scrollView != null && adapter != null) {
            // setItems returns the adapter itself, so this re-attaches the same list to redraw it.
            scrollView.setAdapter(this.adapter.setItems(this.adapter.getItems()));
        }
    }

    public void selectItem(int pos) {
        scrollView.setSelection(pos);
    }

    public void setOnItemClickListener(OnItemClickListener<DATA_TYPE> l) {
        // A null listener is ignored and leaves any earlier listener in place.
        if (l == null)
            return;

        scrollView.setOnItemClickListener(new MHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The item is read from the adapter's list when the click happens, so setData must
                // have run first.
                l.onItemClick(v, position, adapter.getItems().get(position));
            }
        });
    }
}
