/*
 * Holds the views of one word_table_cell row: two title texts, the title container and a nested
 * RecyclerView for the row's own items.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

public class WorkTableViewHolder extends ViewHolderBase {
    /**
     * All four views are looked up from the inflated layout when the holder is built.
     */
    public TextView titleText = (TextView) findView(R.id.tv_title);
    public TextView titleQpText = (TextView) findView(R.id.tv_title_qp);
    public RecyclerView recyclerView = (RecyclerView) findView(R.id.recycleView);
    public AutoLinearLayout titleContainer = (AutoLinearLayout) findView(R.id.title_container);

    public WorkTableViewHolder(ViewGroup parent, int viewType) {
        super(R.layout.word_table_cell, parent, viewType);
    }
}
