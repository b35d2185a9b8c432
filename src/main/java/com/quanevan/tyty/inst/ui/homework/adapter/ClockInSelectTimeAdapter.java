package com.quanevan.tyty.inst.ui.homework.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

import app.helper.TimeUtils;

/**
 * One row per date range of the clock-in details ("startDay" and "endDay" keys), shown as
 * "MM.dd-MM.dd", with the year when the ranges leave the current year.
 */
public class ClockInSelectTimeAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {

    private final boolean showYear;

    public ClockInSelectTimeAdapter(@Nullable List<Map<String, String>> data, boolean showYear) {
        super(data);
        this.showYear = showYear;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(row);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        String pattern = showYear ? "yy.MM.dd" : "MM.dd";
        ((TextView) helper.itemView).setText(TimeUtils.reformatDate(item.get("startDay"), pattern)
                + "-" + TimeUtils.reformatDate(item.get("endDay"), pattern));
    }
}
