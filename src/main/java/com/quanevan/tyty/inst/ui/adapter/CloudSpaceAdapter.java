package com.quanevan.tyty.inst.ui.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.books.ContentItem;

import java.util.List;

import resource.SkinUtils;

/**
 * The teaching-centre modules of the cloud space in a row, one cell a module, 280 design units
 * wide: the module's picture (its icon when the picture can't be had) over its title; a tap opens
 * the module.
 */
public class CloudSpaceAdapter extends BaseQuickAdapter<ContentItem, BaseViewHolder> {

    private static final int CELL_WIDTH = 280;

    public CloudSpaceAdapter(List<ContentItem> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int width = AppBootstrap.appRuntime.dimenScaler.scaleX(CELL_WIDTH);
        cell.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(parent.getContext());
        cell.addView(icon, new LinearLayout.LayoutParams(width, width));
        TextView title = new TextView(parent.getContext());
        title.setGravity(Gravity.CENTER);
        cell.addView(title);
        return createBaseViewHolder(cell);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentItem item) {
        LinearLayout cell = (LinearLayout) helper.itemView;
        ImageView icon = (ImageView) cell.getChildAt(0);
        TextView title = (TextView) cell.getChildAt(1);
        AppBootstrap.contentObserver.loadImageWithDefault(item.imageUrl, icon, SkinUtils.getDrawable(item.iconResId));
        title.setText(item.title);
        cell.setOnClickListener(item.clickListener);
    }
}
