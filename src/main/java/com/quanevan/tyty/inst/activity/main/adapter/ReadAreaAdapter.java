/*
 * Fills one fixed layout per entry using the quick-adapter base class. convert loads the module
 * card picture into the image view and writes the entry's own title into the name view.
 */
package com.quanevan.tyty.inst.activity.main.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;

import java.util.List;

public class ReadAreaAdapter extends BaseQuickAdapter<SubassemblyBean, BaseViewHolder> {

    public ReadAreaAdapter(@Nullable List<SubassemblyBean> data) {
        super(R.layout.layout_item_read_area, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubassemblyBean item) {
        // The title comes straight from the entry, not from the title helper that the other
        // adapters use.
        ImageUtils.loadModuleCardPicture(item, (ImageView) helper.getView(R.id.imageview), mContext);
        ((TextView) helper.getView(R.id.tv_name)).setText(item.getItemTitle());
    }
}
