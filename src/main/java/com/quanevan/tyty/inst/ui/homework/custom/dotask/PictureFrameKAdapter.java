package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.apppages.model.PictureFrameResponse;
import com.quanevan.service.apppages.model.eSubassemblyType;
import com.quanevan.tyty.inst.R;

/**
 * The frame picker's grid: each frame shows its corner piece; the chosen one is marked selected.
 */
public class PictureFrameKAdapter extends BaseQuickAdapter<PictureFrameResponse.PictureFrameBean, BaseViewHolder> {
    private int selectedPosition = -1;

    public PictureFrameKAdapter(int layoutResId) {
        super(layoutResId);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, PictureFrameResponse.PictureFrameBean item) {
        ImageView image = helper.getView(R.id.iv_frame);
        String url = null;
        if (item.pictureFrameSubassembly != null) {
            for (PictureFrameResponse.PictureFrameBean.PictureFrameSubassembly part : item.pictureFrameSubassembly) {
                if (part.subassemblyType == eSubassemblyType.corner_of_the_frame) url = part.srcOssUrl;
            }
        }
        Glide.with(image.getContext()).load(url).into(image);
        helper.itemView.setSelected(helper.getAdapterPosition() == selectedPosition);
    }
}
