/*
 * Displays the details of one CourseConsumptionDetail passed in through the launching Intent.
 * launch packs the detail and an auto-consume flag as extras; onCreate sets the layout, initView
 * looks up the views, and initData reads the extras and hands the detail to bindDetail. bindDetail
 * fills the text rows with a "-" fallback for missing values, then regroups the detail's orders by
 * goods type and course name and feeds them to RollCallDetailAdapter.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.course.CourseConsumptionDetail;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.progress.adapter.RollCallDetailAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.helper.TimeUtils;
import tracking.ClickTracker;
import resource.SkinUtils;

public class RollCallDetailActivity extends ViewBaseActivity {

    /**
     * Copied from the KEY_IS_AUTO_CONSUME extra and forwarded to the adapter; it defaults to false
     * when the extra is missing.
     */
    private boolean autoConsume;
    private TextView tvStudentName;
    private TextView tvAttendanceStatus;
    private TextView tvMainTeacher;
    private TextView tvClassTime;
    private TextView tvRollcallTeacher;
    private TextView tvRollcallTime;
    private TextView tvRemark;
    private RecyclerView rvData;


    private void initData() {
        autoConsume = getIntent().getBooleanExtra("KEY_IS_AUTO_CONSUME", false);

        // A missing DETAIL_INFO extra skips bindDetail entirely, leaving every row at its layout
        // default and the list without an adapter.
        CourseConsumptionDetail detailListDTO = (CourseConsumptionDetail) getIntent().getSerializableExtra("DETAIL_INFO");
        if (detailListDTO != null) {
            bindDetail(detailListDTO);
        }
    }

    private void initView() {
        ColorFiltImageView backBtn = findViewById(R.id.back_btn);
        tvStudentName = (TextView) findView2(R.id.tv_student_name);
        tvAttendanceStatus = (TextView) findView2(R.id.tv_attendance_status);
        tvMainTeacher = (TextView) findView2(R.id.tv_main_teacher);
        tvClassTime = (TextView) findView2(R.id.tv_class_time);
        tvRollcallTeacher = (TextView) findView2(R.id.tv_rollcall_teacher);
        tvRollcallTime = (TextView) findView2(R.id.tv_rollcall_time);
        tvRemark = (TextView) findView2(R.id.tv_remark);
        rvData = (RecyclerView) findView2(R.id.rv_data);

        // The list's own size does not depend on adapter content here, so RecyclerView can skip
        // re-measuring itself when items change.
        rvData.setHasFixedSize(true);
        rvData.setLayoutManager(new LinearLayoutManager(activity));

        backBtn.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    /**
     * Each row is written as a prefix string plus the value, with "-" substituted when the value
     * is empty; the order list is built last.
     */
    private void bindDetail(CourseConsumptionDetail detailListDTO) {
        tvStudentName.setText(SkinUtils.getString(R.string.description_xyxm_sub) + detailListDTO.getShowName());

        if (detailListDTO.getClassStatus() != null){
            tvAttendanceStatus.setText(SkinUtils.getString(R.string.description_cqzt_sub) + detailListDTO.getLectureStatus().getStatusText());
        } else {
            tvAttendanceStatus.setText(SkinUtils.getString(R.string.description_cqzt_sub) + "-");
        }

        tvMainTeacher.setText(SkinUtils.getString(R.string.description_rollcall_skls_sub) + (TextUtils.isEmpty(detailListDTO.getTeacherName()) ? "-" : detailListDTO.getTeacherName()));

        // The class-time span needs both ends: if either start or end is empty the row shows only
        // "-". The current-year check on the start time is passed to the formatter as one of its
        // flags.
        if (!TextUtils.isEmpty(detailListDTO.getCourseStartDateTime()) && !TextUtils.isEmpty(detailListDTO.getCourseEndDateTime())){
            tvClassTime.setText(SkinUtils.getString(R.string.description_sksj_sub) + DateUtils.formatTimeSpanDetailed(detailListDTO.getCourseStartDateTime(), detailListDTO.getCourseEndDateTime(),
                    false, true, false, DateUtils.Companion.isCurrentYear(detailListDTO.getCourseStartDateTime(), null) ,false));
        } else {
            tvClassTime.setText(SkinUtils.getString(R.string.description_sksj_sub) + "-");

        }
        tvRollcallTeacher.setText(SkinUtils.getString(R.string.description_rollcall_dmls_sub) + (TextUtils.isEmpty(detailListDTO.getOperatorName()) ? "-" : detailListDTO.getOperatorName()));

        // The operate time is parsed as yyyy-MM-dd HH:mm:ss; within the current year it is shown
        // as month/day and time, otherwise a two-digit year is prepended, so the year appears only
        // when it differs from the current one.
        if (!TextUtils.isEmpty(detailListDTO.getOperateDateTime())){
            if (DateUtils.Companion.isCurrentYear(detailListDTO.getOperateDateTime(), null)){
                tvRollcallTime.setText(SkinUtils.getString(R.string.description_rollcall_dmsj_sub) + TimeUtils.convertDateFormat("MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss", detailListDTO.getOperateDateTime()));
            } else {
                tvRollcallTime.setText(SkinUtils.getString(R.string.description_rollcall_dmsj_sub) + TimeUtils.convertDateFormat("yy/MM/dd HH:mm", "yyyy-MM-dd HH:mm:ss", detailListDTO.getOperateDateTime()));
            }
        } else {
            tvRollcallTime.setText(SkinUtils.getString(R.string.description_rollcall_dmsj_sub) + "-");
        }

        tvRemark.setText(!TextUtils.isEmpty(detailListDTO.getComment()) ? detailListDTO.getComment() : "-");

        // Groups orders into two insertion-ordered maps keyed by course name, one for course goods
        // and one for class-hour card goods; orders of any other goods type are dropped.
        // LinkedHashMap keeps each name in the order it was first seen.
        LinkedHashMap<String, List<CourseConsumptionDetail.OrderInfoListDTO>> courseMap = new LinkedHashMap<>();
        LinkedHashMap<String, List<CourseConsumptionDetail.OrderInfoListDTO>> classHourMap = new LinkedHashMap<>();
        if (detailListDTO.getOrderInfoList() != null) {
            for (int i = 0; i < detailListDTO.getOrderInfoList().size(); i++) {
                CourseConsumptionDetail.OrderInfoListDTO order = detailListDTO.getOrderInfoList().get(i);
                if (eGoodsSourceType.course.equals(order.getCourseGoodsType())) { // 课程
                    if (courseMap.get(order.getCourseName()) == null) {
                        courseMap.put(order.getCourseName(), new ArrayList<>());
                    }
                    courseMap.get(order.getCourseName()).add(order);
                } else if (eGoodsSourceType.courseCard.equals(order.getCourseGoodsType())) { // 课时卡
                    if (classHourMap.get(order.getCourseName()) == null) {
                        classHourMap.put(order.getCourseName(), new ArrayList<>());
                    }
                    classHourMap.get(order.getCourseName()).add(order);
                }
            }
        }
        // Flattens the groups with all course orders before all card orders, so orders sharing
        // type and name end up adjacent, which RollCallDetailAdapter relies on to show one title
        // per group. Example: A(course,X), B(card,X), C(course,Y), D(course,X) becomes A, D, C, B.
        List<CourseConsumptionDetail.OrderInfoListDTO> dataList = new ArrayList<>();
        for (Map.Entry<String, List<CourseConsumptionDetail.OrderInfoListDTO>> entry : courseMap.entrySet()) {
            List<CourseConsumptionDetail.OrderInfoListDTO> orderList = entry.getValue();
            if (orderList != null) {
                dataList.addAll(orderList);
            }
        }

        for (Map.Entry<String, List<CourseConsumptionDetail.OrderInfoListDTO>> entry : classHourMap.entrySet()) {
            List<CourseConsumptionDetail.OrderInfoListDTO> orderList = entry.getValue();
            if (orderList != null) {
                dataList.addAll(orderList);
            }
        }

        RollCallDetailAdapter rollCallDetailAdapter = new RollCallDetailAdapter(activity, dataList, autoConsume);
        rvData.setAdapter(rollCallDetailAdapter);
    }

    /**
     * The extra keys written here must match the ones initData reads; the detail travels as a
     * Serializable extra.
     */
    public static void launch(Context context, CourseConsumptionDetail detail, boolean autoConsume) {
        Intent intent = new Intent(context, RollCallDetailActivity.class);
        intent.putExtra("DETAIL_INFO",detail);
        intent.putExtra("KEY_IS_AUTO_CONSUME",autoConsume);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_call_detail);

        // initView must run before initData, because bindDetail writes into the views initView
        // assigns; in the reverse order those fields would still be null.
        initView();
        initData();
    }
}
