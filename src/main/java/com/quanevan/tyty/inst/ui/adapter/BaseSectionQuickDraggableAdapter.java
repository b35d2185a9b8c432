package com.quanevan.tyty.inst.ui.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * Rows under section headers whose rows can be dragged to a new place. Items whose isHeader is set
 * get the section head layout, are filled by convertHead and never start a drag; the others get
 * the item layout, are filled by convert and take part in the drag of BaseItemDraggableAdapter.
 */
public abstract class BaseSectionQuickDraggableAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseItemDraggableAdapter<T, K> {

    protected int mSectionHeadResId;

    public BaseSectionQuickDraggableAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        this.mSectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(K helper, T item);

    @Override
    protected int getDefItemViewType(int position) {
        T item = getItem(position);
        return item != null && item.isHeader ? BaseSectionQuickAdapter.SECTION_HEADER_VIEW : 0;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == BaseSectionQuickAdapter.SECTION_HEADER_VIEW) {
            return createBaseViewHolder(parent, mSectionHeadResId);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == BaseSectionQuickAdapter.SECTION_HEADER_VIEW) {
            convertHead(holder, getItem(position - getHeaderLayoutCount()));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
