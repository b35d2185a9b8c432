package com.quanevan.tyty.inst.ui.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;
import java.util.List;

/**
 * One student's assignment of a homework's statistics, one row a task: the task's title and its
 * type, marked when the student has done it.
 */
public class DataStatisticsTaskStudentAdapter extends RecyclerView.Adapter<DataStatisticsTaskStudentAdapter.TaskHolder> {

    /** How many tasks of a type a student has done. */
    public static class StudentTaskStat {
        public eTaskType taskType;
        public int count;

        public StudentTaskStat(eTaskType taskType, int count) {
            this.taskType = taskType;
            this.count = count;
        }
    }

    static class TaskHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        TaskHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }

    private final List<SElement> elements = new ArrayList<>();

    public DataStatisticsTaskStudentAdapter(List<SElement> elements) {
        if (elements != null) {
            this.elements.addAll(elements);
        }
    }

    /** Shows the tasks of assignment; none when it is null. */
    public void setAssignment(SAssignment assignment) {
        elements.clear();
        if (assignment != null && assignment.elements != null) {
            elements.addAll(assignment.elements);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = AppBootstrap.appRuntime.dimenScaler.scaleX(20);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TaskHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskHolder holder, int position) {
        SElement element = elements.get(position);
        String title = element.title != null ? element.title : element.taskTitle;
        String type = element.task == null ? "" : eTaskType.getTypeName(element.task.taskType);
        holder.textView.setText((element.isDone() ? "✓ " : "  ") + (title == null ? "" : title) + "  " + type);
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }
}
