/*
 * Binds each ProfileAppEntry to one row of my_profile_new_item_layout for BaseQuickAdapter,
 * showing an icon and a title.
 */
package com.quanevan.tyty.inst.ui.user.mine.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.inst.R;

import java.util.List;

import app.profile2.ProfileAppEntry;
import resource.SkinUtils;

public class MyProfileNewAdapter extends BaseQuickAdapter<ProfileAppEntry, BaseViewHolder> {
    public MyProfileNewAdapter(@Nullable List<ProfileAppEntry> data) {
        super(R.layout.my_profile_new_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfileAppEntry item) {
        // The icon is chosen by passing the entry's position field to SkinUtils.setImageResource.
        // The title text is set as is.
        SkinUtils.setImageResource((ImageView) helper.getView(R.id.iv_icon), item.position);
        ((TextView) helper.getView(R.id.tv_name)).setText(item.title);
    }
}
