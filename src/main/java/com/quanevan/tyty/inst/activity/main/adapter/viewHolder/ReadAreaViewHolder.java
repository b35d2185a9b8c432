/*
 * Binds one reading-area row: a vertical title tag with a styled background, a grid of up to eight
 * sub-items, and a see-all link. Item taps go to the listener with the tapped bean, and the
 * see-all link opens NewReadAreaActivity for the whole area. The adapter is created once in the
 * constructor, and bindArea swaps its data and grid layout manager on each bind.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.VerticalTextView;
import com.quanevan.tyty.inst.activity.main.adapter.ReadAreaAdapter;
import com.quanevan.tyty.inst.ui.books.NewReadAreaActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.ItemActionListener;
import app.device.SizeUtils;
import tracking.ClickTracker;
import resource.SkinUtils;

public class ReadAreaViewHolder extends RecyclerView.ViewHolder {

    private VerticalTextView tagNameView;
    private RecyclerView recycleView;
    private BaseActivity activity;
    private ItemActionListener listener;
    private VerticalTextView moreText;
    /**
     * Created once per holder; its data is replaced on each bind, so a tap position indexes the
     * data currently shown.
     */
    private final ReadAreaAdapter adapter;
    private AutoLinearLayout moreLayout;
    private AutoRelativeLayout tagContainer;

    public ReadAreaViewHolder(BaseActivity activity, ViewGroup parent, ItemActionListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.item_main_four_home_page_read_area, parent, false));

        this.activity = activity;
        this.listener = listener;
        tagNameView = itemView.findViewById(R.id.tv_tag_name);
        moreLayout = itemView.findViewById(R.id.arl_more);
        moreText = itemView.findViewById(R.id.tv_more);
        tagContainer = itemView.findViewById(R.id.iv_tag_container);
        recycleView = itemView.findViewById(R.id.recycleView);
        // Added once here, since adding it in bindArea would stack another divider on each bind.
        recycleView.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(20), SizeUtils.scaleWidth(20)));
        adapter = new ReadAreaAdapter(null);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // Qualified with the outer class name because the parameter named adapter
                    // shadows the field.
                    listener.onSubassemblySelected(ReadAreaViewHolder.this.adapter.getData().get(position));
                }
            }
        });
        moreText.setText(SkinUtils.getString(R.string.description_ckqb));
        moreText.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
        recycleView.setAdapter(adapter);
    }

    public void bindArea(AreasModel area) {
        tagNameView.setText(area.getName());
        tagNameView.setTextSize(AppBootstrap.appRuntime.dimenScaler.scaleX(24));
        ImageUtils.setAreaTitleBackground(area, tagContainer, activity);
        SkinUtils.setViewBackground(tagContainer, R.drawable.ls_main_icon_tag_style2_nine);

        List<SubassemblyBean> showBeans = new ArrayList<>();
        // When subassemblys is null, the grid is emptied and the more link is hidden.
        if (area.subassemblys != null) {
            GridLayoutManager layoutManager;
            // Up to eight items fill a fixed grid with ceil(size / 2) columns, at least one, so
            // the items wrap to at most two rows: five items give three columns, eight give four,
            // and zero still gives one column.
            if (area.subassemblys.size() <= 8) {
                moreLayout.setVisibility(View.GONE);
                int verticalValue = Math.max(1, (int) Math.ceil(Float.valueOf(area.subassemblys.size()) / 2));
                // Scrolling is disabled in both directions so the grid does not scroll on its own
                // inside the outer list.
                layoutManager = new GridLayoutManager(activity, verticalValue) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }

                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                };
                showBeans.addAll(area.subassemblys);
            } else {
                // more than eight items: show the first eight and a "more" entry
                moreLayout.setVisibility(View.VISIBLE);
                // The listener is reattached on each bind and captures this bind's area, so a
                // recycled holder opens the area now shown.
                moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);

                        List<SubassemblyBean> tabs = new ArrayList<>();
                        tabs.addAll(area.subassemblys);

                        NewReadAreaActivity.start(ReadAreaViewHolder.this.activity, area);
                    }
                });
                // More than eight items use four columns and show exactly the first eight, which
                // fill two rows; the rest are reachable only through the see-all link.
                layoutManager = new GridLayoutManager(activity, 4) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }

                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                };

                for (int i = 0; i < 8; i++) {
                    showBeans.add(area.subassemblys.get(i));
                }
            }

            recycleView.setLayoutManager(layoutManager);
            adapter.setNewData(showBeans);
        } else {
            // The grid keeps whatever layout manager the previous bind set.
            moreLayout.setVisibility(View.GONE);
            adapter.setNewData(showBeans);
        }
    }
}
