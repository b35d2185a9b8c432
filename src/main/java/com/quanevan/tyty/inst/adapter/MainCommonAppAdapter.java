/*
 * Shows sections of apps, each a MainAreasBean with a title and a nested five-column grid of
 * MainDataBean apps. On first bind the outer holder creates its inner MainCommonItemAppAdapter,
 * and on later binds it reuses it. Each bind pushes the section's items, the shared list of chosen
 * apps and the current edit state into the inner adapter. Taps on the grid go to appListener in
 * edit mode and to sideslipListener otherwise, and setEditMode and setDataBeans redraw every
 * section.
 */
package com.quanevan.tyty.inst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.service.apppages.model.MainAreasBean;
import com.quanevan.service.apppages.model.MainDataBean;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.base.BaseRecyclerAdapter;

import app.skin.listener.ButtonStyler;

import java.util.List;

public class MainCommonAppAdapter extends BaseRecyclerAdapter<MainAreasBean,MainCommonAppAdapter.ViewHolder> {

    private Context context;
    private ButtonStyler textSetter;
    private HorizontalSideslipAdapter.LoadCallback sideslipListener;
    private MainCommonItemAppAdapter.OnAppItemListener appListener;
    private boolean editMode;
    private List<MainDataBean> dataBeans;

    public MainCommonAppAdapter(Context context, ButtonStyler textSetter, HorizontalSideslipAdapter.LoadCallback sideslipListener,
                                MainCommonItemAppAdapter.OnAppItemListener appListener, List<MainDataBean> dataBeans) {
        this.context = context;
        this.textSetter = textSetter;
        this.sideslipListener = sideslipListener;
        this.appListener = appListener;
        this.dataBeans = dataBeans;
    }

    /** In edit mode a tap adds the app (appListener); otherwise it opens it (sideslipListener). */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** The apps already chosen, whose add icon is hidden. */
    public void setDataBeans(List<MainDataBean> dataBeans) {
        this.dataBeans = dataBeans;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MainAreasBean item = getItem(position);
        // The title key is turned into a string resource id by name at run time, through
        // getStringResId.
        textSetter.setText(holder.titleView, getStringResId(item.areasTitleKey));
        // A recycled holder keeps the inner adapter it was first given. Its items, chosen apps and
        // edit state are refreshed here.
        if (holder.recyclerView.getAdapter() != null) {
            MainCommonItemAppAdapter itemAppAdapter = (MainCommonItemAppAdapter) holder.recyclerView.getAdapter();
            itemAppAdapter.setNewData(item.getItems());
            itemAppAdapter.setDataList(dataBeans);
            // setEditMode(true) turns on both the operate icon and add mode in the inner adapter,
            // and resetEditState turns both off.
            if (editMode) {
                itemAppAdapter.setEditMode(true);
            } else {
                itemAppAdapter.resetEditState();
            }
            // This refresh draws the chosen apps and the mode, which are set after the new items.
            itemAppAdapter.notifyDataSetChanged();
        } else {
            final MainCommonItemAppAdapter newAdapter = new MainCommonItemAppAdapter(textSetter, item.getItems());
            newAdapter.setDataList(dataBeans);
            if (editMode) {
                newAdapter.setEditMode(true);
            } else {
                newAdapter.resetEditState();
            }
            //设置点击子view的点击事件
            newAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (editMode) {
                        if (AppBootstrap.soundManager != null) AppBootstrap.soundManager.playClick();
                        if (appListener != null) {
                            appListener.onItemClick(newAdapter.getData().get(position));
                        }
                    } else {
                        // Outside edit mode a tap is dropped, with no click sound, while
                        // appSettings reports disabled; in edit mode this check is skipped.
                        if (!AppBootstrap.appSettings.isEnabled()) {
                            return;
                        }
                        if (AppBootstrap.soundManager != null) AppBootstrap.soundManager.playClick();
                        if (sideslipListener != null) {
                            sideslipListener.onItemClick(newAdapter.getData().get(position));
                        }
                    }
                }
            });

            // Five columns: a section of 12 apps fills three rows of 5, 5 and 2.
            holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            holder.recyclerView.setAdapter(newAdapter);


        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_table_cell, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private RecyclerView recyclerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            recyclerView = itemView.findViewById(R.id.recycleView);
        }
    }

    /**
     * getIdentifier looks the key up by name and returns 0 when this package has no string of that
     * name.
     */
    private int getStringResId(String key) {
        return context.getResources().getIdentifier(key, "string", context.getPackageName());
    }
}
