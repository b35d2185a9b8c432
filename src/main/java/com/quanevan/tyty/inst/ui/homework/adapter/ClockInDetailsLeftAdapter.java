package com.quanevan.tyty.inst.ui.homework.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.AssignmentReportResponse.UserAssignmentReportsDTO;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

/**
 * The fixed left column of the clock-in report: a header row (type 1) with the column title, then
 * one row per student, level with the same row of the right list.
 */
public class ClockInDetailsLeftAdapter extends ClockInStudentRowsAdapter {

    public ClockInDetailsLeftAdapter(@Nullable List<UserAssignmentReportsDTO> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserAssignmentReportsDTO item) {
        TextView row = (TextView) helper.itemView;
        if (item.type == 1) {
            row.setText(SkinUtils.getString(R.string.description_x_ming));
        } else {
            row.setText(item.user == null ? "" : item.user.showName);
        }
    }
}
