package com.quanevan.tyty.inst.ui.course.courselist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The courses of one expanded series: a row a course with its title, then the course book
 * (outline), price and more actions. Each action reports the course with its own position and the
 * position of its series.
 */
public class SeriesCourseChildAdapter extends RecyclerView.Adapter<SeriesCourseChildAdapter.CourseHolder> {

    public interface OnCourseActionListener {
        void onCourseClick(SCourseArgu course, View view, int childPosition, int parentPosition);

        void onMoreClick(SCourseArgu course, View menuLayout, int childPosition, int parentPosition);

        void onOutlineClick(SCourseArgu course, int childPosition, int parentPosition);

        void onPriceClick(SCourseArgu course, int childPosition, int parentPosition);
    }

    private final Context context;
    private final List<SCourseArgu> courses;
    private final int parentPosition;
    private final OnCourseActionListener listener;

    public SeriesCourseChildAdapter(Context context, List<SCourseArgu> courses, int parentPosition, OnCourseActionListener listener) {
        this.context = context;
        this.courses = courses != null ? courses : new ArrayList<>();
        this.parentPosition = parentPosition;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CourseHolder(context);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseHolder holder, int position) {
        SCourseArgu course = courses.get(position);
        holder.titleView.setText(course.title);
        holder.titleView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            listener.onCourseClick(course, v, holder.getAdapterPosition(), parentPosition);
        });
        holder.outlineView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            listener.onOutlineClick(course, holder.getAdapterPosition(), parentPosition);
        });
        holder.priceView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            listener.onPriceClick(course, holder.getAdapterPosition(), parentPosition);
        });
        holder.moreView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            listener.onMoreClick(course, v, holder.getAdapterPosition(), parentPosition);
        });
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    static class CourseHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView outlineView;
        final TextView priceView;
        final TextView moreView;

        CourseHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            titleView = addCell(row, "", 1f, padding);
            outlineView = addCell(row, SkinUtils.getString(R.string.button_ckjc), 0f, padding);
            priceView = addCell(row, SkinUtils.getString(R.string.button_edit_price), 0f, padding);
            moreView = addCell(row, "\u22EF", 0f, padding);
        }

        private static TextView addCell(LinearLayout row, String text, float weight, int padding) {
            TextView cell = new TextView(row.getContext());
            cell.setText(text);
            cell.setPadding(padding, padding, padding, padding);
            row.addView(cell, new LinearLayout.LayoutParams(weight > 0 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
            return cell;
        }
    }
}
