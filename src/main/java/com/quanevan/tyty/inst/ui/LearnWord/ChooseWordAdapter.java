/*
 * Runs an expandable list on BaseMultiItemQuickAdapter. Items of view type 0 are word books, and
 * tapping one expands or collapses it. No other item type gets any binding here.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.media.model.ChineseWordbook;

import tracking.ClickTracker;

public class ChooseWordAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    @Override
    protected void convert(final BaseViewHolder holder, final MultiItemEntity item) {
        if(holder.getItemViewType() == 0) {
            final ChineseWordbook wordbook = (ChineseWordbook) item;
            // The position is read when the tap happens, not when the item is bound, because
            // expanding or collapsing shifts the positions of the items below.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClickTracker.onClick(v);
                    int pos = holder.getAdapterPosition();
                    // The book's own expanded flag picks the action, so each tap toggles it.
                    if(wordbook.isExpanded()) {
                        collapse(pos);
                    }else{
                        expand(pos);
                    }
                }
            });
        }


    }



    protected ChooseWordAdapter() {
        // Starts without a data list.
        super(null);
    }
}
