package com.quanevan.tyty.qpinst.ui.books;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.R;

import java.util.List;

import app.ui.cell.BookItemHolder;

/**
 * The books of an open course category (OpenCourseCategoryFragment): swipeable book rows (collect, delete) that
 * can be dragged by their move button to sort them. How a row shows its book is the fragment's bindItem.
 */
public abstract class OpenCourseCategoryAdapter extends BaseItemDraggableAdapter<SShare, BaseViewHolder> {

    public OpenCourseCategoryAdapter(List<SShare> data) {
        super(data);
    }

    /**
     * @param index the row's place in the list
     * @param view  the row, its BookItemHolder as tag
     */
    abstract void bindItem(int index, View view, SShare item);

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(BookItemHolder.createSwipeHolder(LayoutInflater.from(parent.getContext()), parent, R.layout.book_item_layout));
    }

    @Override
    protected void convert(BaseViewHolder helper, SShare item) {
        bindItem(helper.getAdapterPosition() - getHeaderLayoutCount(), helper.itemView, item);
    }
}
