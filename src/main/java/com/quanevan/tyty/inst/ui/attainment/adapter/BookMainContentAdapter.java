package com.quanevan.tyty.inst.ui.attainment.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.content2.ContentItem;

/** The books of the chosen category on the attainment home page. */
public class BookMainContentAdapter extends CoverCellAdapter<ContentItem> {

    public BookMainContentAdapter(List<ContentItem> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContentItem item) {
        bindCell(holder, item.coverUrl, item.title, null);
    }
}
