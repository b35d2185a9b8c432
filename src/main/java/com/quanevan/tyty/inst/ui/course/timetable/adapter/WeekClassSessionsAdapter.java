/*
 * Renders one cell per WeekClassSessions entry, showing a day label and a session count, and
 * highlights the entry whose timestamp equals selectedTimeStamp. onCreateViewHolder inflates the
 * item layout, and the holder caches its four views. onBindViewHolder builds the label from the
 * entry's timestamp, shows either the plain or the bold text view, and sets the count color and
 * background according to selection. A tap records the click through ClickTracker and hands the
 * entry to OnSessionClickListener; calling setSelectedTimeStamp afterwards moves the highlight by
 * rebinding every row.
 */
package com.quanevan.tyty.inst.ui.course.timetable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.WeekClassSessions;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

import app.helper.TimeUtils;

public class WeekClassSessionsAdapter extends RecyclerView.Adapter<WeekClassSessionsAdapter
        .WeekClassSessionViewHolder> {


    private Context context;
    private OnSessionClickListener listener;
    private List<WeekClassSessions> sessions;
    /**
     * Compared with each item's timestamp by exact equality, so only an item stamped with the very
     * same millisecond value is drawn as selected.
     */
    private long selectedTimeStamp;

    /**
     * Chooses between full and short weekday names and between two string resources for today's
     * label; it starts false and nothing in this class changes it.
     */
    private boolean useLongDate = false;

    public WeekClassSessionsAdapter(Context context, long time,
                                    List<WeekClassSessions> sessions,
                                    OnSessionClickListener listener) {
        this.context = context;
        this.selectedTimeStamp = time;
        this.sessions = sessions;
        this.listener = listener;
    }

    class WeekClassSessionViewHolder extends RecyclerView.ViewHolder {
        private AutoLinearLayout itemLayout;

        private TextView dateText;
        private TextView dateBoldText;
        private TextView numText;

        public WeekClassSessionViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item);
            dateText = itemView.findViewById(R.id.tv_date);
            dateBoldText = itemView.findViewById(R.id.tv_date_bold);
            numText = itemView.findViewById(R.id.tv_num);
        }
    }

    /**
     * Only wired up when listener is non-null, so the listener is called here without a null
     * check.
     */
    private void dispatchClick(WeekClassSessions session, View view) {
        ClickTracker.onClick(view);
        listener.onSessionSelected(session);
    }

    @Override
    public void onBindViewHolder(@NonNull WeekClassSessionViewHolder holder, int position) {
        WeekClassSessions item = sessions.get(position);
        String weekDay = "";
        // Today is detected by comparing yyyy-MM-dd strings, so an item stamped at any time on the
        // current day gets the today label. Any other day gets the weekday name, a space and the
        // two-digit day of month, so the 5th ends in "05".
        String dateStr = TimeUtils.formatMillis("yyyy-MM-dd", item.getTimeStamp());
        if (TimeUtils.formatMillis("yyyy-MM-dd", System.currentTimeMillis()).equals(dateStr)) {
            weekDay = SkinUtils.getString(useLongDate ? R.string.button_jin :R.string.description_j_ri);
        } else {
            weekDay = useLongDate ? TimeUtils.getWeekdayCnFull(dateStr) : TimeUtils.getWeekdayCnShort(dateStr);
            weekDay += (" " + TimeUtils.formatMillis("dd", item.getTimeStamp()));
        }

        // Exactly one of the two text views is visible per row: the bold one for the selected
        // item, the plain one for all others.
        if (selectedTimeStamp == item.getTimeStamp()) {
            holder.dateBoldText.setVisibility(View.VISIBLE);
            holder.dateText.setVisibility(View.GONE);
        } else {
            holder.dateBoldText.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.VISIBLE);
        }

        // Both views get the same label, so whichever is visible shows the right text.
        holder.dateText.setText(weekDay);
        holder.dateBoldText.setText(weekDay);

        // The session count is turned into a string and placed into the format string resource.
        holder.numText.setText(String.format(SkinUtils.getString(R.string.description_jjk), item.getSessionNum() + ""));
        holder.numText.setTextColor(Color.parseColor(selectedTimeStamp == item.getTimeStamp() ? "#FFFFFF" : "#B286909C"));

        // A null background on unselected rows clears the highlight a recycled holder may still
        // carry from an earlier selected item.
        holder.itemLayout.setBackground(selectedTimeStamp == item.getTimeStamp() ?
                SkinUtils.getDrawable(R.drawable.shape_corner_20_blue_bg) : null);

        if (listener != null) {
            // The lambda captures the item bound at this moment, so a tap reports the entry
            // currently shown in this holder.
            holder.itemView.setOnClickListener((view) -> {
                dispatchClick(item, view);
            });
        }
    }

    public void setSelectedTimeStamp(long timeStamp) {
        this.selectedTimeStamp = timeStamp;
        // Rebinds every row, which removes the highlight from the previously selected cell and
        // applies it to the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // sessions must be non-null; an empty list shows no cells.
        return sessions.size();
    }

    @NonNull
    @Override
    public WeekClassSessionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_week_class_sessions, parent, false);
        return new WeekClassSessionViewHolder(view);
    }

    public interface OnSessionClickListener {
        void onSessionSelected(WeekClassSessions session);
    }
}
