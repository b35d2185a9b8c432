package com.quanevan.tyty.inst.ui.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.homework.DataStatisticsTaskPresenter;

import java.util.ArrayList;
import java.util.List;

import app.helper.NickNameDisplay;

/**
 * The students of one task of a homework's statistics, one row a student's assignment: the
 * student's name and how many of its tasks are done ("done/total").
 */
public class DataStatisticsTaskDetailAdapter extends RecyclerView.Adapter<DataStatisticsTaskDetailAdapter.ItemViewHolder> {

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ItemViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }

        /** A row's picture has loaded (or failed); the row shows the same either way. */
        public static void onLoadFinished(boolean success) {
        }
    }

    private final List<SAssignment> assignments = new ArrayList<>();
    private DataStatisticsTaskPresenter.TaskStatRow row;

    /** Shows the assignments of the task row; the old ones go. */
    public void setData(DataStatisticsTaskPresenter.TaskStatRow taskRow, List<SAssignment> list) {
        row = taskRow;
        assignments.clear();
        if (list != null) {
            assignments.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = AppBootstrap.appRuntime.dimenScaler.scaleX(20);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        SAssignment assignment = assignments.get(position);
        String name = assignment.toUser == null ? "-" : NickNameDisplay.userDisplayName(assignment.toUser);
        holder.textView.setText(name + "  " + assignment.done + "/" + assignment.total);
    }

    @Override
    public int getItemCount() {
        return assignments.size();
    }
}
