/*
 * Shows SubassemblyBean items as cards with a title and a cover picture, using the
 * new_read_area_item_layout row; BaseQuickAdapter calls convert once for each row it binds.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;

import java.util.List;

public class NewReadAreaAdapter extends BaseQuickAdapter<SubassemblyBean, BaseViewHolder> {
    public NewReadAreaAdapter(@Nullable List<SubassemblyBean> data) {
        super(R.layout.new_read_area_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubassemblyBean item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(item.getItemTitle());
        ImageView ivPic = helper.getView(R.id.iv_cover);
        // The whole item goes to ImageUtils, so the picture source is chosen there and no URL is
        // read here.
        ImageUtils.loadModuleCardPicture(item, ivPic, mContext);
    }
}
