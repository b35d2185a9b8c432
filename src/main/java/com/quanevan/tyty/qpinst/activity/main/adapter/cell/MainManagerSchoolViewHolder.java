package com.quanevan.tyty.qpinst.activity.main.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;

/**
 * One module of a home page area's grid (the manager's and the work table's): its icon, its name and a red dot
 * the page may show on it. The pages call the icon and name by two names each.
 */
public class MainManagerSchoolViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final ImageView iconView;
    public final TextView nameText;
    public final TextView nameView;
    public final View dot;

    public MainManagerSchoolViewHolder(ViewGroup parent, int viewType) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_manager_common_cell, parent, false));
        icon = itemView.findViewById(R.id.iv_item_app);
        iconView = icon;
        nameText = itemView.findViewById(R.id.tv_item_app);
        nameView = nameText;
        dot = itemView.findViewById(R.id.tv_red_dot);
        dot.setVisibility(View.GONE);
        itemView.findViewById(R.id.iv_operate).setVisibility(View.GONE);
    }
}
