/*
 * Wires a ViewPager to a RecyclingPagerAdapter built from either a plain or a typed cell factory,
 * whichever the constructor received. Each bind creates a new adapter over the given list and
 * installs it, so views pooled by the old adapter are dropped. getItems, getCurrentView and
 * refresh act on the last bound adapter and need a bind first.
 */
package ui.paging;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class PagerBinder<T> {

    private Context context;
    private CellViewFactory<T> cellListener;
    /**
     * Set only by the second constructor; setData checks it to choose typed binding.
     */
    private TypedCellFactory<T> typedCellListener;
    private RecyclingPagerAdapter<T> adapter;
    private ViewPager viewPager;

    public PagerBinder(Context context, CellViewFactory<T> cellListener, ViewPager viewPager) {
        super();
        this.context = context;
        this.cellListener = cellListener;
        this.viewPager = viewPager;
    }

    public PagerBinder(Context context, TypedCellFactory<T> typedCellListener, ViewPager viewPager) {
        super();
        this.context = context;
        this.typedCellListener = typedCellListener;
        this.viewPager = viewPager;
    }

    public void bindCells(List<T> data) {
        this.adapter = new RecyclingPagerAdapter<T>(this.context, data, this.cellListener);
        this.viewPager.setAdapter(this.adapter);
    }

    public void bindTypedCells(List<T> data) {
        this.adapter = new RecyclingPagerAdapter<T>(this.context, data, this.typedCellListener);
        this.viewPager.setAdapter(this.adapter);
    }


    /**
     * Binds the data with whichever factory the binder was made with.
     */
    public void setData(List<T> data) {
        if (typedCellListener != null) {
            bindTypedCells(data);
        } else {
            bindCells(data);
        }
    }

    public List<T> getItems() {
        return this.adapter.getItems();
    }

    public View getCurrentView() {
        return this.adapter.getCurrentView();
    }

    public void refresh() {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Replaces what the pager shows without touching adapter, so getItems, getCurrentView and
     * refresh keep using the last bound adapter.
     */
    public void setPagerAdapter(PagerAdapter adapter) {
        this.viewPager.setAdapter(adapter);
    }
}
