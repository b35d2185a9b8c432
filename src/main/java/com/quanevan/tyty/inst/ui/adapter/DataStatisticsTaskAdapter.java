package com.quanevan.tyty.inst.ui.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;
import com.quanevan.tyty.inst.ui.homework.DataStatisticsTaskPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics of a homework, one row a task: the task's title and how many of the students
 * have done it ("done/total"). A tap on a row hands the row on to the listener (the task's
 * assignments are shown then).
 */
public class DataStatisticsTaskAdapter extends RecyclerView.Adapter<DataStatisticsTaskAdapter.RowHolder> {

    public interface OnRowClickListener {
        void onRowClick(DataStatisticsTaskPresenter.TaskStatRow row);
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        RowHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }

    private final OnRowClickListener listener;
    private final List<DataStatisticsTaskPresenter.TaskStatRow> rows = new ArrayList<>();
    private DataItem dataItem;

    public DataStatisticsTaskAdapter(OnRowClickListener listener) {
        this.listener = listener;
    }

    /** Shows the rows of the homework item; the old rows go. */
    public void setData(DataItem item, List<DataStatisticsTaskPresenter.TaskStatRow> statRows) {
        dataItem = item;
        rows.clear();
        if (statRows != null) {
            rows.addAll(statRows);
        }
        notifyDataSetChanged();
    }

    public DataItem getDataItem() {
        return dataItem;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = AppBootstrap.appRuntime.dimenScaler.scaleX(20);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        DataStatisticsTaskPresenter.TaskStatRow row = rows.get(position);
        // the task's title (its element's task), then the content it uses where that differs
        String title = row.element != null && row.element.task != null && row.element.task.title != null ? row.element.task.title : row.mediaTitle;
        String media = row.mediaTitle != null && !row.mediaTitle.equals(title) ? "  " + row.mediaTitle : "";
        holder.textView.setText((title == null ? "" : title) + media + "  " + row.doneCount + "/" + row.totalCount);
        holder.textView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRowClick(row);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
