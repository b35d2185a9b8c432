package com.quanevan.tyty.inst.ui.attainment.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;

import java.util.List;

/**
 * The lessons of a book. A tap on a cover is reported as a child click (to play the lesson or,
 * when locked, to buy the book); the lesson being studied is marked.
 */
public class IntoBookAdapter extends CoverCellAdapter<BVStoryBook> {
    private int selectedIndex = -1;

    public IntoBookAdapter(List<BVStoryBook> data) {
        super(data);
    }

    /** The lesson to mark, or -1 for none. */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void convert(BaseViewHolder holder, BVStoryBook item) {
        boolean selected = holder.getAdapterPosition() - getHeaderLayoutCount() == selectedIndex;
        String badge = item.isLocked() ? "\uD83D\uDD12" : (selected ? "\u25B6" : null);
        bindCell(holder, item.getCoverUrl(), item.getTitle(), badge);
        holder.addOnClickListener(COVER_ID);
        holder.itemView.setActivated(selected);
        holder.getView(COVER_ID).setAlpha(item.isLocked() ? 0.5f : 1f);
    }
}
