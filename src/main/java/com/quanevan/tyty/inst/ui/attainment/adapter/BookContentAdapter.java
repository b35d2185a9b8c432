package com.quanevan.tyty.inst.ui.attainment.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.content2.ContentItem;

/** The books of one category; in delete mode each cover carries a delete badge. */
public class BookContentAdapter extends CoverCellAdapter<ContentItem> {
    private boolean deleteMode;

    public BookContentAdapter(List<ContentItem> data) {
        super(data);
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @Override
    protected void convert(BaseViewHolder holder, ContentItem item) {
        bindCell(holder, item.coverUrl, item.title, deleteMode && !item.isCategory ? "\u00d7" : null);
    }
}
