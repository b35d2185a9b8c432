package com.quanevan.tyty.inst.ui.homework.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.AssignmentReportResponse.UserAssignmentReportsDTO;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;

/**
 * The whole-period poster list: a header row (type 1, which says "no data" when isEmpty), then
 * one row per student with the number of days the student checked in.
 */
public class ClockInAllDayRankingAdapter extends ClockInStudentRowsAdapter {

    public ClockInAllDayRankingAdapter(@Nullable List<UserAssignmentReportsDTO> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserAssignmentReportsDTO item) {
        TextView row = (TextView) helper.itemView;
        if (item.type == 1) {
            row.setText(item.isEmpty
                    ? SkinUtils.getString(R.string.nodata_message_header_no_data_yet)
                    : SkinUtils.getString(R.string.description_dkts));
        } else {
            row.setText(helper.getAdapterPosition() + ". " + (item.histories == null ? 0 : item.histories.size()));
        }
    }
}
