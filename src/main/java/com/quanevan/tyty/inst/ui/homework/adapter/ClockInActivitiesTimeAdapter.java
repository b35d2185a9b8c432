/*
 * Shows a list of date strings as day cards. Each card has a "today" marker, a day ordinal taken
 * from its position plus one, and the date formatted as MM.dd. A card is styled as selected when
 * its adapter position equals selectedPosition. setSelectedPosition only stores the index,
 * selectPosition also redraws, and selectTodayPosition finds today in a date list.
 */
package com.quanevan.tyty.inst.ui.homework.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import java.text.ParseException;
import java.util.List;

import resource.SkinUtils;

public class ClockInActivitiesTimeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Defaults to 0, so the first card is styled as selected until something else is chosen.
     */
    private int selectedPosition;

    public ClockInActivitiesTimeAdapter(@Nullable List<String> data) {
        super(R.layout.cell_clock_in_activities_item_time, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        try {
            // If parsing fails, the marker keeps whatever visibility the recycled holder had from
            // its last bind.
            helper.getView(R.id.layout_to_day).setVisibility(DateUtils.dateOnlyFormatter.isSameDayDefault(item) ? View.VISIBLE : View.GONE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SkinUtils.setViewBackgroundDrawable(helper.getView(R.id.layout_bg), getSelectedPosition() == helper.getAdapterPosition() ? R.drawable.ls_clock_in_activity_date_selected : R.drawable.ls_clock_in_activity_date_normal);
        TextView tvDay = helper.getView(R.id.tv_day);
        SkinUtils.setTextColor(tvDay, getSelectedPosition() == helper.getAdapterPosition() ? R.color.ls_new_color_main : R.color.ls_new_color_assist);
        // The ordinal is the position plus one, so position 0 reads as day 1.
        tvDay.setText(String.format(SkinUtils.getString(R.string.description_d_tian_enq_s), helper.getAdapterPosition() + 1));
        TextView tvTime = helper.getView(R.id.tv_time);
        SkinUtils.setTextColor(tvTime, getSelectedPosition() == helper.getAdapterPosition() ? R.color.ls_new_color_main : R.color.ls_new_color_assist);
        tvTime.setText(DateUtils.dateOnlyFormatter.formatDateInZone(DateUtils.dateOnlyFormatter.parseDate(item), "MM.dd"));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not notify the adapter, so callers must refresh the list for the styling to change.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }


    public void selectPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int selectTodayPosition(List<String> dates) {
        // Scans every date, so the last match wins; with no match selectedPosition keeps its
        // earlier value, and nothing is redrawn.
        for (int i = 0; i < dates.size(); i++) {
            try {
                if (DateUtils.dateOnlyFormatter.isSameDayDefault(dates.get(i))) {
                    this.selectedPosition = i;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return selectedPosition;
    }
}
