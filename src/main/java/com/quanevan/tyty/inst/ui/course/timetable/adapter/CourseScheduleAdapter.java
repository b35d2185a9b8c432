/*
 * Binds one timetable period per row: its time interval, period number, start and end, plus a
 * horizontal nested list of that period's sessions. The session click listener passed in is handed
 * unchanged to every nested SessionDetailAdapter.
 */
package com.quanevan.tyty.inst.ui.course.timetable.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.course.CourseScheduleTableInfo;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.recycleview.CommonAdapter;
import com.quanevan.tyty.inst.customView.recycleview.CommonViewHolder;

import java.util.List;

import resource.SkinUtils;

import com.quanevan.tyty.inst.ui.course.timetable.adapter.DimensionalChildAdapter.OnSessionClickListener;

public class CourseScheduleAdapter extends CommonAdapter<CourseScheduleTableInfo> {

    private Context context;
    private OnSessionClickListener detailListener;

    public CourseScheduleAdapter(Context context, List<CourseScheduleTableInfo> items, int layoutId, OnSessionClickListener detailListener) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.detailListener = detailListener;
    }

    @Override
    public void convert(CommonViewHolder holder, CourseScheduleTableInfo item) {
        holder.setText(R.id.tv_time_interval, item.getTimeInterval())
                .setText(R.id.tv_num, item.getNum() + SkinUtils.getString(R.string.description_jie))
                .setText(R.id.tv_start, item.getStart())
                .setText(R.id.tv_end, item.getEnd());
        RecyclerView rvData = (RecyclerView) holder.getView(R.id.rv_data);
        rvData.setHasFixedSize(true);
        // A new layout manager and adapter are set on every bind, replacing those left on a
        // recycled row; the nested adapter receives an empty string as its id.
        rvData.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvData.setAdapter(new SessionDetailAdapter(context, item.getSessions(), "", detailListener));
    }

}
