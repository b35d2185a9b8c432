/*
 * ViewPager adapter over DubItemState items that hands view creation and data binding to a
 * supplied CellViewFactory, so page layout and content live entirely in that binder.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.shareselect.DubItemState;
import com.quanevan.tyty.common.customView.graceViewPage.GracePagerAdapter;
import ui.paging.CellViewFactory;

import java.util.List;

public class VideoDubbingViewPageAdapter extends GracePagerAdapter<DubItemState> {

    private CellViewFactory<DubItemState> binder;

    public VideoDubbingViewPageAdapter(List<DubItemState> items, CellViewFactory<DubItemState> binder) {
        super(items);
        this.binder = binder;
    }


    @NonNull
    @Override
    protected View createView(@NonNull ViewGroup container, DubItemState item, int position) {
        // The binder inflates its own layout with the container's context; position and item are
        // not used here.
        return this.binder.createView(LayoutInflater.from(container.getContext()), container);
    }

    @Override
    protected void bindView(@NonNull View view, DubItemState item, int position, boolean realSelected) {
        this.binder.onBindData(position, view, item);
    }
}
