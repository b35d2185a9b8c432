package com.quanevan.tyty.inst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.apppages.model.MainDataBean;
import com.quanevan.service.apppages.model.MainWorkTableResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.skin.listener.ButtonStyler;

/**
 * The home menu's app panel, two pages side by side: the user's common apps, then every app by
 * section. Outside edit mode a tap opens the app (LoadCallback). In edit mode the common apps show a
 * delete mark and a tap removes one; a tap on an app of the sections adds it to the common apps
 * (through the caller's OnAppItemListener, which calls clickItem/addItem and operateItem/removeItem).
 * The caller saves getItems when the edit is confirmed, or puts the old list back with setItems.
 */
public class HorizontalSideslipAdapter extends RecyclerView.Adapter<HorizontalSideslipAdapter.PageHolder> {

    /** Opens an app. */
    public interface LoadCallback {
        void onItemClick(MainDataBean data);
    }

    public interface ItemClickListener extends LoadCallback {
    }

    public interface OnItemClickListener extends LoadCallback {
    }

    private static final int PAGE_COMMON = 0;

    private final Context context;
    private final ButtonStyler textSetter;
    private final LoadCallback itemListener;
    private final MainWorkTableResponse response;
    private final MainCommonItemAppAdapter.OnAppItemListener appListener;
    private final List<MainDataBean> items = new ArrayList<>();
    private final MainCommonItemAppAdapter commonAdapter;
    private final MainCommonAppAdapter allAdapter;
    private boolean editing;

    public HorizontalSideslipAdapter(Context context, ButtonStyler textSetter, LoadCallback itemListener,
                                     MainWorkTableResponse response, MainCommonItemAppAdapter.OnAppItemListener appListener) {
        this.context = context;
        this.textSetter = textSetter;
        this.itemListener = itemListener;
        this.response = response;
        this.appListener = appListener;
        if (response != null && response.commonModuleBeans != null) {
            items.addAll(response.commonModuleBeans);
        }
        commonAdapter = new MainCommonItemAppAdapter(textSetter, items);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> onCommonItemClick(position));
        allAdapter = new MainCommonAppAdapter(context, textSetter, itemListener, appListener, items);
        allAdapter.setItems(response == null ? null : response.areasBeanList);
    }

    private void onCommonItemClick(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        MainDataBean item = items.get(position);
        if (AppBootstrap.soundManager != null) {
            AppBootstrap.soundManager.playClick();
        }
        if (editing) {
            if (appListener != null) {
                appListener.onItemOperate(item, position);
            }
        } else if (itemListener != null) {
            itemListener.onItemClick(item);
        }
    }

    public List<MainDataBean> getItems() {
        return items;
    }

    public List<MainDataBean> getSelectedItems() {
        return items;
    }

    public List<MainDataBean> getEditItems() {
        return items;
    }

    /** Puts a saved list of common apps back (an edit that was cancelled). */
    public void setItems(List<MainDataBean> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        refreshPages();
    }

    public void restoreSelected(List<MainDataBean> newItems) {
        setItems(newItems);
    }

    public void restoreItems(List<MainDataBean> newItems) {
        setItems(newItems);
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isEditMode() {
        return editing;
    }

    public void startEdit() {
        editing = true;
        refreshPages();
    }

    public void enterEditMode() {
        startEdit();
    }

    public void endEdit() {
        editing = false;
        refreshPages();
    }

    public void exitEditMode() {
        endEdit();
    }

    /** An app tapped in the sections: added while editing, opened otherwise. */
    public void clickItem(MainDataBean item) {
        if (editing) {
            addItem(item);
        } else if (itemListener != null) {
            itemListener.onItemClick(item);
        }
    }

    /** Adds the app to the common apps, unless one of its kind is there already. */
    public void addItem(MainDataBean item) {
        if (item == null || commonAdapter.hasActionType(item.moduleActionType)) {
            return;
        }
        items.add(item);
        refreshPages();
    }

    /** Removes the common app at position (or, if it moved, the same app). */
    public void removeItem(MainDataBean item, int position) {
        if (position >= 0 && position < items.size() && items.get(position) == item) {
            items.remove(position);
        } else {
            items.remove(item);
        }
        refreshPages();
    }

    public void operateItem(MainDataBean item, int position) {
        removeItem(item, position);
    }

    private void refreshPages() {
        commonAdapter.setDataList(items);
        if (editing) {
            commonAdapter.setEditMode(false);
        } else {
            commonAdapter.resetEditState();
        }
        commonAdapter.notifyDataSetChanged();
        allAdapter.setDataBeans(items);
        allAdapter.setEditMode(editing);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_table_cell, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lp);
        PageHolder holder = new PageHolder(view);
        if (viewType == PAGE_COMMON) {
            textSetter.setText(holder.titleView, R.string.title_cyyy);
            holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            holder.recyclerView.setAdapter(commonAdapter);
        } else {
            holder.titleView.setVisibility(View.GONE);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            holder.recyclerView.setAdapter(allAdapter);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return response == null || response.areasBeanList == null ? 1 : 2;
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final RecyclerView recyclerView;

        PageHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            recyclerView = itemView.findViewById(R.id.recycleView);
        }
    }
}
