package com.quanevan.tyty.inst.ui.homework.workcell.item;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A cell of the task-type picker: the type's name and a "hot" mark, in a container whose
 * background shows the selection. With withCount the cell is wide enough for "name(count)".
 */
public class TaskTypeViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout container;
    public final TextView titleText;
    public final ImageView hotIcon;

    public TaskTypeViewHolder(ViewGroup parent, int viewType) {
        this(parent, viewType, false);
    }

    public TaskTypeViewHolder(ViewGroup parent, int viewType, boolean withCount) {
        super(new LinearLayout(parent.getContext()));
        container = (LinearLayout) itemView;
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(withCount ? 24 : 16, 12, withCount ? 24 : 16, 12);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleText = new TextView(parent.getContext());
        titleText.setSingleLine(true);
        container.addView(titleText);
        hotIcon = new ImageView(parent.getContext());
        container.addView(hotIcon);
    }
}
