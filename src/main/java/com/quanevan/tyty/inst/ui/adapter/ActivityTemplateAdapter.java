/*
 * Shows each SWorkcell as a template row, with a cover image loaded from the item's snapshot URL
 * and the item's title as the row text. The check-in cover drawable stands in until the image
 * loads.
 */
package com.quanevan.tyty.inst.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;

import java.util.List;

public class ActivityTemplateAdapter extends BaseQuickAdapter<SWorkcell, BaseViewHolder> {
    public ActivityTemplateAdapter(@Nullable List<SWorkcell> data) {
        super(R.layout.item_activity_template_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SWorkcell item) {
        // A null entry returns before any view is touched, so a recycled row keeps the cover and
        // title it last showed.
        if (item == null) {
            return;
        }

        ImageView coverImage = helper.getView(R.id.cover_image);
        ImageUtils.loadImageWithPlaceholder(item.snapshotUrl, 0, R.drawable.ls_check_in_activity_cover, coverImage, helper.itemView.getContext());


        TextView titleTextView = helper.getView(R.id.tv_title);
        titleTextView.setText(item.title);
    }

}
