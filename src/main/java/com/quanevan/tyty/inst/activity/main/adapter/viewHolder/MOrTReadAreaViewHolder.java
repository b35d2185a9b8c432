package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.adapter.MOrTReadAreaAdapter;

import app.callbacks.ItemActionListener;

/**
 * Reading area row of the manager and teacher home list: the area's name over a grid of module
 * cards. A tapped card goes to the item listener.
 */
public class MOrTReadAreaViewHolder extends RecyclerView.ViewHolder {

    private static final int SPAN_COUNT = 4;

    private final TextView nameView;
    private final View moreLayout;
    private final MOrTReadAreaAdapter adapter;

    public MOrTReadAreaViewHolder(BaseActivity activity, ViewGroup parent, ItemActionListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.item_main_four_home_page_read_area, parent, false));

        nameView = itemView.findViewById(R.id.tv_tag_name);
        moreLayout = itemView.findViewById(R.id.arl_more);
        RecyclerView recycleView = itemView.findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new GridLayoutManager(activity, SPAN_COUNT));

        adapter = new MOrTReadAreaAdapter(null);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            if (listener != null) {
                listener.onSubassemblySelected(adapter.getData().get(position));
            }
        });
        recycleView.setAdapter(adapter);
    }

    /**
     * Shows every module of the area; the row has no "more" link.
     */
    public void updateArea(int position, boolean editMode, AreasModel area) {
        nameView.setText(area.getName());
        moreLayout.setVisibility(View.GONE);
        adapter.setNewData(area.subassemblys);
    }
}
