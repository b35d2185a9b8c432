/*
 * Shows one text row per string in times, in list order, each through a single TextView.
 */
package com.quanevan.tyty.inst.ui.course.timetable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;

import java.util.List;

public class DimensionalTimeAdapter extends RecyclerView.Adapter<DimensionalTimeAdapter.TimeHolder> {


    private Context context;

    private List<String> times;

    public DimensionalTimeAdapter(Context context, List<String> times) {
        this.context = context;
        this.times = times;
    }

    @Override
    public int getItemCount() {
        // One row per string. The list is held by reference, not copied, so changes the caller
        // makes to it show up after the next refresh.
        return times.size();
    }

    @NonNull
    @Override
    public TimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimeHolder(LayoutInflater.from(context).inflate(R.layout.fragment_schedule_table_main_dimensional_item_time, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TimeHolder holder, int position) {
        // The string is shown exactly as stored; no formatting is applied here.
        holder.timeView.setText(times.get(position));
    }

    class TimeHolder extends RecyclerView.ViewHolder {

        private TextView timeView;

        public TimeHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_time);
        }
    }
}
