package com.quanevan.tyty.inst.ui.homework.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.AssignmentReportResponse.HistorysDTO;
import com.quanevan.service.social.model.AssignmentReportResponse.UserAssignmentReportsDTO;

import java.util.ArrayList;
import java.util.List;

import app.helper.TimeUtils;

/**
 * The scrolling right part of the clock-in report: a header row (type 1) with the dates, then one
 * row per student with the days of the student's history.
 */
public class ClockInDetailsRightAdapter extends BaseQuickAdapter<UserAssignmentReportsDTO, BaseViewHolder> {

    /**
     * hasLateTask (the assignment takes make-up check-ins) changes nothing in these rows: the
     * history lists every day the student has, late ones included.
     */
    public ClockInDetailsRightAdapter(@Nullable List<UserAssignmentReportsDTO> data, boolean hasLateTask) {
        super(data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setSingleLine(true);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(row);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserAssignmentReportsDTO item) {
        List<String> days = new ArrayList<>();
        if (item.type == 1) {
            if (item.dates != null) {
                days.addAll(item.dates);
            }
        } else if (item.histories != null) {
            for (HistorysDTO history : item.histories) {
                if (history != null) {
                    days.add(history.date);
                }
            }
        }
        List<String> labels = new ArrayList<>();
        for (String day : days) {
            labels.add(TimeUtils.reformatDate(day, "MM.dd"));
        }
        ((TextView) helper.itemView).setText(TextUtils.join("  ", labels));
    }
}
