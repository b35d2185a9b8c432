/*
 * A multi-type list adapter over TypedItem rows, built with no initial data; its convert reads
 * each row's item type.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.switchto.model;

import app.itemtype.TypedItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class DealAdapter extends BaseMultiItemQuickAdapter<TypedItem, BaseViewHolder> {
    protected DealAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypedItem item) {

        // type stays null when item is null, so the check below is skipped for a missing item.
        Integer type= null;
        if (item != null) {
            type = item.getItemType();
        }
        // item views are not filled for any type here
        if (type != null && type != 0) {
            type.intValue();
        }
    }
}
