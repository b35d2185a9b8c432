package com.quanevan.tyty.inst.ui.opw.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;

/**
 * The step menu of a lesson flow: one row per step, with its title over a step marker image.
 */
public final class LessonFlowMenu {

    private LessonFlowMenu() {
    }

    /** One step row of the menu (layout lesson_flow_view_holder). */
    public static class LessonFlowViewHolder extends RecyclerView.ViewHolder {
        public final TextView indexText;
        public final ImageView image;

        public LessonFlowViewHolder(ViewGroup parent, int viewType) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_flow_view_holder, parent, false));
            indexText = itemView.findViewById(R.id.lesson_flow_index);
            image = itemView.findViewById(R.id.lesson_flow_imgv);
        }
    }
}
