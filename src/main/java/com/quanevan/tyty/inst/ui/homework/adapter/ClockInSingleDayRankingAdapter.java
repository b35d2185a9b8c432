package com.quanevan.tyty.inst.ui.homework.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.AssignmentReportResponse.DailyAssignmentStatusDTO;
import com.quanevan.service.social.model.AssignmentReportResponse.UsersDTO;

import java.util.List;

/**
 * The one-day poster list. Each row's itemType says what its value is: 2 the count of students
 * who did not check in, 3 those students, 1 the count of students who checked in, 0 those
 * students (the first 30; the rest go to ClockInNotToListAdapter).
 */
public class ClockInSingleDayRankingAdapter extends BaseQuickAdapter<DailyAssignmentStatusDTO, BaseViewHolder> {

    public ClockInSingleDayRankingAdapter(@Nullable List<DailyAssignmentStatusDTO> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(row);
    }

    @Override
    protected void convert(BaseViewHolder helper, DailyAssignmentStatusDTO item) {
        TextView row = (TextView) helper.itemView;
        if (item.value instanceof List) {
            // A user list: the students' names, in their order.
            StringBuilder names = new StringBuilder();
            for (Object user : (List<?>) item.value) {
                if (names.length() > 0) names.append(", ");
                names.append(((UsersDTO) user).showName);
            }
            row.setText(names);
        } else {
            row.setText(item.value == null ? "0" : String.valueOf(item.value));
        }
    }
}
