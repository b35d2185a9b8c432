/*
 * Drives the home-page sync-learning area: a vertical title tag plus a one-row horizontal list
 * backed by SyncLearningAdapter. setBook replaces the list with the bound book. bindArea sets the
 * title and, if the list is still empty, inserts a placeholder row so the choose-textbook prompt
 * appears. A tap on a row's cover calls the BindBookListener's onBindSuccess, and a tap on its
 * check-book view calls onBindResult, each with that row's response.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.social.model.BindBookResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.VerticalTextView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.callbacks.BindBookListener;

public class SyncLearningViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private BindBookListener listener;
    private VerticalTextView tagNameView;
    private AutoRelativeLayout tagContainer;
    private ViewGroup parentLayout;
    private RecyclerView recyclerView;
    private final SyncLearningAdapter syncAdapter;

    public SyncLearningViewHolder(Context context, ViewGroup parent, BindBookListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_sync_learning_page, parent, false));

        this.context = context;
        this.listener = listener;

        tagNameView = itemView.findViewById(R.id.tv_tag_name);
        tagContainer = itemView.findViewById(R.id.iv_tag_container);
        parentLayout = itemView.findViewById(R.id.arl_parent);
        recyclerView = itemView.findViewById(R.id.recycleView);
        //同步学习，不需要测试是否支持滑动，因为就一个item。
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });

        // The layout may lack arl_parent; when present, its background depends on whether the
        // subject config gives priority to product display.
        if (parentLayout != null) {
            if (AppBootstrap.subjectModelConfig.priorityProductShow()) {
                SkinUtils.setViewBackground(parentLayout, R.drawable.ls_main_page_work_show_bg);
            } else {
                SkinUtils.setViewBackground(parentLayout, R.drawable.ls_main_page_item_bg);
            }
        }

        // Starts with no data; bindArea or setBook supplies the first row.
        syncAdapter = new SyncLearningAdapter(null);
        syncAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, so the listener receives
                // whichever response (book or placeholder) that row shows.
                if (view.getId() == R.id.iv_book_cover) {
                    if (listener != null) {
                        // 获取到当前itemView对应的数据
                        listener.onBindSuccess(syncAdapter.getData().get(position));
                    }
                } else if (view.getId() == R.id.iv_check_book) {
                    if (listener != null) {
                        listener.onBindResult(syncAdapter.getData().get(position));
                    }
                }
            }
        });
        recyclerView.setAdapter(syncAdapter);
    }

    /**
     * Uses one default-constructed response; the adapter shows the choose-textbook prompt for it
     * while its contentId is empty.
     */
    private void showPlaceholder() {
        List<BindBookResponse> placeHolderBeans = new ArrayList<>();
        placeHolderBeans.add(new BindBookResponse());
        syncAdapter.setNewData(placeHolderBeans);
    }

    /**
     * Replaces any placeholder or earlier book with exactly this one response.
     */
    public void setBook(BindBookResponse bindBookResponse) {
        List<BindBookResponse> bindBookResponses = new ArrayList<>();
        bindBookResponses.add(bindBookResponse);
        syncAdapter.setNewData(bindBookResponses);
    }

    //设置标题
    public void bindArea(AreasModel bean) {
        // Sets the area title and its skinned tag background, then shows the placeholder only if
        // no row exists yet.
        tagNameView.setText(bean.getName());
        // The size comes from dimenScaler.scaleX applied to 24.
        tagNameView.setTextSize(AppBootstrap.appRuntime.dimenScaler.scaleX(24));
        ImageUtils.setAreaTitleBackground(bean, tagContainer, context);
        // Runs after the area-specific title styling, so this skinned nine-patch is the background
        // the tag ends with.
        SkinUtils.setViewBackground(tagContainer, R.drawable.ls_main_icon_tag_style2_nine);
        // Checking for null as well as size 0 covers the null list the adapter was created with; a
        // book already set by setBook is kept.
        if (syncAdapter.getData() == null || syncAdapter.getData().size() == 0) {
            showPlaceholder();
        }
    }
}
