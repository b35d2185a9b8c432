package com.quanevan.tyty.inst.ui.course.courselist.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.SeriesParent;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;

import tracking.ClickTracker;

import java.util.List;

/**
 * The course series: a row a series with its title; a tap is reported to the listener, which
 * loads and expands it. An expanded series shows its courses below the title through a
 * SeriesCourseChildAdapter.
 */
public class SeriesCourseParentAdapter extends RecyclerView.Adapter<SeriesCourseParentAdapter.SeriesHolder> {

    public interface OnSeriesClickListener {
        void onSeriesClick(SeriesParent series, int pos);
    }

    private final Context context;
    private final List<SeriesParent> parents;
    private final OnSeriesClickListener seriesListener;
    private final SeriesCourseChildAdapter.OnCourseActionListener courseListener;

    public SeriesCourseParentAdapter(Context context, List<SeriesParent> parents, OnSeriesClickListener seriesListener,
                                     SeriesCourseChildAdapter.OnCourseActionListener courseListener) {
        this.context = context;
        this.parents = parents;
        this.seriesListener = seriesListener;
        this.courseListener = courseListener;
    }

    @NonNull
    @Override
    public SeriesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeriesHolder(context);
    }

    @Override
    public void onBindViewHolder(@NonNull SeriesHolder holder, int position) {
        SeriesParent parent = parents.get(position);
        Object series = parent.getSeries();
        holder.titleView.setText(series instanceof SeriesResponse.Series ? ((SeriesResponse.Series) series).seriesTitle : "");
        holder.titleView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            seriesListener.onSeriesClick(parent, holder.getAdapterPosition());
        });
        if (parent.isExpand()) {
            holder.courseList.setVisibility(View.VISIBLE);
            holder.courseList.setAdapter(new SeriesCourseChildAdapter(context, parent.courseList, position, courseListener));
        } else {
            holder.courseList.setVisibility(View.GONE);
            holder.courseList.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return parents == null ? 0 : parents.size();
    }

    static class SeriesHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final RecyclerView courseList;

        SeriesHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout column = (LinearLayout) itemView;
            column.setOrientation(LinearLayout.VERTICAL);
            column.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            titleView = new TextView(context);
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setPadding(padding, padding, padding, padding);
            column.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            courseList = new RecyclerView(context);
            courseList.setLayoutManager(new LinearLayoutManager(context));
            courseList.setNestedScrollingEnabled(false);
            column.addView(courseList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
