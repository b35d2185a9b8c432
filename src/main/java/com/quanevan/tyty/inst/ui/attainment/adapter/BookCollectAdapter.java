package com.quanevan.tyty.inst.ui.attainment.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.tyty.inst.ui.attainment.CollectContentSubView;

import java.util.List;

/** The favourite books; in delete mode each cover carries a delete badge. */
public class BookCollectAdapter extends CoverCellAdapter<SMedia> {
    private CollectContentSubView.PageState pageState;

    public BookCollectAdapter(List<SMedia> data, CollectContentSubView.PageState pageState) {
        super(data);
        this.pageState = pageState;
    }

    public void setPageState(CollectContentSubView.PageState pageState) {
        this.pageState = pageState;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, SMedia item) {
        String badge = pageState == CollectContentSubView.PageState.delete ? "\u00d7" : null;
        bindCell(holder, item.snapshotUrl, item.title, badge);
    }
}
