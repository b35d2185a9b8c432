package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.VerticalTextView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import resource.SkinUtils;

/**
 * Home-page area "growth footprint": the area's title tag and the user's latest opuses (at most two,
 * through MiddleStuGrowthFootPrintAdapter). The page fills it: showLoading while the opuses load,
 * then setOpuses with the list (null when loading failed) and the click that opens the full page.
 */
public class GrowthFootPrintViewHolder extends RecyclerView.ViewHolder {
    protected final BaseActivity activity;
    protected final VerticalTextView tagNameView;
    protected final AutoRelativeLayout tagContainer;
    protected final RecyclerView recyclerView;

    public GrowthFootPrintViewHolder(BaseActivity activity, ViewGroup parent) {
        super(LayoutInflater.from(activity).inflate(R.layout.item_main_four_home_page_sync_learning_page, parent, false));
        this.activity = activity;
        tagNameView = itemView.findViewById(R.id.tv_tag_name);
        tagContainer = itemView.findViewById(R.id.iv_tag_container);
        recyclerView = itemView.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    }

    /** Shows the area's title on its tag. */
    public void bindArea(AreasModel bean) {
        tagNameView.setText(bean.getName());
        tagNameView.setTextSize(AppBootstrap.appRuntime.dimenScaler.scaleX(24));
        ImageUtils.setAreaTitleBackground(bean, tagContainer, activity);
        SkinUtils.setViewBackground(tagContainer, R.drawable.ls_main_icon_tag_style2_nine);
    }

    /** Hides the old entries while new ones load. */
    public void showLoading() {
        recyclerView.setVisibility(View.INVISIBLE);
    }

    /** Shows the opuses (none for a null list); a tap on the area opens the full page through onClick. */
    public void setOpuses(BaseActivity activity, List<SOpus> opuses, View.OnClickListener onClick) {
        recyclerView.setAdapter(new MiddleStuGrowthFootPrintAdapter(activity, opuses, activity));
        recyclerView.setVisibility(View.VISIBLE);
        itemView.setOnClickListener(onClick);
        tagContainer.setOnClickListener(onClick);
    }
}
