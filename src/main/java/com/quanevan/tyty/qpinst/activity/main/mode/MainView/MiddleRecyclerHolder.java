/*
 * Caches the four views of a standard area row: the outer container, the title, the top module
 * grid and the bottom staggered list. They are looked up once by id, so
 * MiddleRecyclerAdapter.bindAreaItem can set them on every bind without searching the layout
 * again.
 */
package com.quanevan.tyty.qpinst.activity.main.mode.MainView;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

public class MiddleRecyclerHolder extends RecyclerView.ViewHolder {

    public AutoLinearLayout container;
    public TextView titleView;
    public RecyclerView verticalRecycler;
    public RecyclerView horizontalRecycler;

    public MiddleRecyclerHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.main_activity_middle_item_container);
        titleView = itemView.findViewById(R.id.main_activity_middle_item_titleView);
        verticalRecycler = itemView.findViewById(R.id.main_activity_middle_item_recycler_view_v);
        horizontalRecycler = itemView.findViewById(R.id.main_activity_middle_item_recycler_view_h);
    }
}
