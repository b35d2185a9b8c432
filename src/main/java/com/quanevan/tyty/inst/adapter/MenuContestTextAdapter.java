/*
 * Shows each contest's name in a text row inflated from menu_contest_item_text_layout, and
 * BaseQuickAdapter creates and recycles the rows.
 */
package com.quanevan.tyty.inst.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.ContestItemBean;
import com.quanevan.tyty.inst.R;

import java.util.List;

public class MenuContestTextAdapter extends BaseQuickAdapter<ContestItemBean, BaseViewHolder> {

    private TextView textView;

    @Override
    protected void convert(BaseViewHolder helper, ContestItemBean item) {
        // The field keeps only the view from the latest convert call, so it points at whichever
        // row was bound last.
        textView = helper.getView(R.id.tv);
        textView.setText(item.getName());
    }

    public MenuContestTextAdapter(@Nullable List<ContestItemBean> data) {
        super(R.layout.menu_contest_item_text_layout,data);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
