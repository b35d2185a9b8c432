package com.quanevan.tyty.inst.ui.course.courselist.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.BindCourseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The courses a time card may be used for, one title a row, for the "course range" list dialog.
 */
public class CourseTimeCardBindCourseAdapter extends RecyclerView.Adapter<CourseTimeCardBindCourseAdapter.CourseHolder> {

    private final Context context;
    private final List<?> courses;

    public CourseTimeCardBindCourseAdapter(Context context, List<?> courses) {
        this.context = context;
        this.courses = courses != null ? courses : new ArrayList<>();
    }

    @NonNull
    @Override
    public CourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CourseHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseHolder holder, int position) {
        holder.titleView.setText(titleOf(courses.get(position)));
    }

    private static String titleOf(Object course) {
        if (course instanceof BindCourseBean) {
            return String.valueOf(((BindCourseBean) course).getTitle());
        }
        return String.valueOf(course);
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    public static class CourseHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        CourseHolder(TextView itemView) {
            super(itemView);
            titleView = itemView;
        }
    }
}
