package com.quanevan.tyty.inst.ui.course.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.BindCourseBean;
import com.quanevan.tyty.inst.ui.course.courselist.adapter.CourseTimeCardBindCourseAdapter;

import java.util.List;

/**
 * The course range of a time card: a row a bound course, as in the course range dialog. The list
 * is held, not copied, so notifyDataSetChanged shows a refilled list. When editable, tapping a row
 * asks the listener to remove that course from the card.
 */
public class CourseCardItemCourseAdapter extends CourseTimeCardBindCourseAdapter {

    public interface OnCourseRemoveListener {
        void onCourseRemove(int position, BindCourseBean course);
    }

    private final boolean editable;
    private final List<BindCourseBean> courses;
    private final OnCourseRemoveListener removeListener;

    public CourseCardItemCourseAdapter(Context context, boolean editable, List<BindCourseBean> courses, OnCourseRemoveListener removeListener) {
        super(context, courses);
        this.editable = editable;
        this.courses = courses;
        this.removeListener = removeListener;
    }

    @Override
    public void onBindViewHolder(@NonNull CourseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (editable && removeListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                removeListener.onCourseRemove(pos, courses.get(pos));
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }
}
