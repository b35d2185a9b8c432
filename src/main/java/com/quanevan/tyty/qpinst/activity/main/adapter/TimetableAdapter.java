/*
 * Lists lectures with TodayTimetableViewHolder and swaps in a single "no data" placeholder row
 * when the list is empty. getItemCount reports one row for an empty list and getItemViewType marks
 * that row as type 1, which onCreateViewHolder turns into NoDataViewHolder. Every lecture holder
 * gets the callback passed to the constructor. Its bind receives the position, the row count and
 * the lecture at that position.
 */
package com.quanevan.tyty.qpinst.activity.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.base.BaseRecyclerAdapter;
import com.quanevan.tyty.qpinst.activity.main.adapter.viewholder.TodayTimetableViewHolder;

import resource.SkinUtils;

public class TimetableAdapter extends BaseRecyclerAdapter<SLecture, RecyclerView.ViewHolder> {

    /**
     * Handed to every lecture holder at creation; placeholder rows never receive it.
     */
    private final TodayTimetableViewHolder.Callback callback;

    public TimetableAdapter(TodayTimetableViewHolder.Callback callback) {
        this.callback = callback;
    }

    /**
     * Static placeholder whose image and text are set once at construction, so it is never bound.
     */
    class NoDataViewHolder extends RecyclerView.ViewHolder {
        private ImageView background;
        private TextView title;

        public NoDataViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_no_data_layout, parent, false));
        }

        public NoDataViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.bg_iv);
            SkinUtils.setImageResource(background, R.drawable.icon_empty_time_course_portrait);
            title = itemView.findViewById(R.id.title);
            title.setText(SkinUtils.getString(R.string.description_no_data_for_today_course));
        }
    }

    // View type 1 is the empty placeholder shown when there are no lectures
    @Override
    public int getItemViewType(int getItemViewType) {
        // An empty list has exactly one row, so every position maps to the placeholder type.
        if (items.isEmpty()) {
            return 1;
        }
        return super.getItemViewType(getItemViewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TodayTimetableViewHolder) {
            ((TodayTimetableViewHolder) holder).bind(position, getItemCount(), getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new NoDataViewHolder(parent);
        }
        TodayTimetableViewHolder viewHolder = new TodayTimetableViewHolder(parent);
        // The callback is attached at creation, so rebinding a recycled holder keeps it.
        viewHolder.setCallback(callback);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        int size = super.getItemCount();
        // Keeps one row for the placeholder: 0 lectures give 1 row, 3 lectures give 3.
        return size == 0 ? 1 : size;
    }
}
