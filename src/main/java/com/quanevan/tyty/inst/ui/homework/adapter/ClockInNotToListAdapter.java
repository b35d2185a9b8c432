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
 * The grid under the one-day poster list: the students who checked in after the first 30, each
 * wrapped in a report row, numbered on from 31.
 */
public class ClockInNotToListAdapter extends BaseQuickAdapter<UserAssignmentReportsDTO, BaseViewHolder> {

    /** The students before these rows, in the ranking list above. */
    private static final int RANKED_COUNT = 30;

    public ClockInNotToListAdapter(@Nullable List<UserAssignmentReportsDTO> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(cell);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserAssignmentReportsDTO item) {
        ((TextView) helper.itemView).setText((RANKED_COUNT + 1 + helper.getAdapterPosition()) + ". " + (item.user == null ? "" : item.user.showName));
    }
}
