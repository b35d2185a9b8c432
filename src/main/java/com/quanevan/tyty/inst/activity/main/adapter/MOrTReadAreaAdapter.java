/*
 * Binds each SubassemblyBean to one row of layout_item_m_or_t_read_area: the card picture goes
 * into imageview and the item title into tv_name.
 */
package com.quanevan.tyty.inst.activity.main.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;

import java.util.List;

public class MOrTReadAreaAdapter extends BaseQuickAdapter<SubassemblyBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, SubassemblyBean item) {
        ImageUtils.loadModuleCardPicture(item, helper.getView(R.id.imageview), mContext);
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.getItemTitle());
    }

    public MOrTReadAreaAdapter(@Nullable List<SubassemblyBean> data) {
        // The list may be null; BaseQuickAdapter receives it together with the row layout used for
        // every item.
        super(R.layout.layout_item_m_or_t_read_area, data);
    }
}
