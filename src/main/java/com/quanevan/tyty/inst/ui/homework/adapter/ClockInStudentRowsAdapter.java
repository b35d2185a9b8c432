package com.quanevan.tyty.inst.ui.homework.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.AssignmentReportResponse.UserAssignmentReportsDTO;

import java.util.List;

/**
 * A clock-in report's column of students: a header row (type 1), then a row per student, each row
 * one centred line of text that the column's adapter writes.
 */
abstract class ClockInStudentRowsAdapter extends BaseQuickAdapter<UserAssignmentReportsDTO, BaseViewHolder> {

    ClockInStudentRowsAdapter(@Nullable List<UserAssignmentReportsDTO> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(row);
    }
}
