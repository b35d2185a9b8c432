package com.quanevan.tyty.inst.ui.attainment.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.media.model.SSimpleLesson;

import java.util.List;

/** The lessons played lately, each with the date it was last played as its badge. */
public class BookPlayHistoryAdapter extends CoverCellAdapter<SSimpleLesson> {

    public BookPlayHistoryAdapter(List<SSimpleLesson> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SSimpleLesson item) {
        bindCell(holder, item.snapshotUrl, item.title, item.lastPlayDate);
    }
}
