/*
 * Shows one task's details, passed as a serializable Parameter under "key_task_desc_parameter":
 * name, time range, assigning teacher, duration, assignment time and description, each after a
 * label string. Start and end strings are parsed as "yyyy-MM-dd HH:mm" and shown in a short form
 * that drops the year for the current year. Text that cannot be parsed is shown as given.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBarTitle;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import resource.SkinUtils;

public class TaskDescActivity extends ViewBaseActivity {


    /**
     * The constructor takes the description and duration last, after the assignment time, unlike
     * the field order, so callers must follow the parameter order.
     */
    public static class Parameter implements Serializable {
        public String taskName;
        public String taskDesc;
        public String taskStartTime;
        public String taskEndTime;
        public String duration;
        public String assignTeacher;
        public String assignTime;

        public Parameter(String taskName, String taskStartTime, String taskEndTime, String assignTeacher,
                         String assignTime, String taskDesc, String duration) {

            this.taskName = taskName;
            this.taskStartTime = taskStartTime;
            this.taskEndTime = taskEndTime;
            this.assignTeacher = assignTeacher;
            this.assignTime = assignTime;
            this.taskDesc = taskDesc;
            this.duration = duration;
        }
    }

    /**
     * The current year is read before setTime overwrites the calendar. The pattern starts as
     * "MM.dd" and gains " HH:mm" unless withoutMinute is set. A "yyyy." prefix is added only when
     * the year differs from now. A time at 14:05 on day 2 of month 3 this year gives "03.02
     * 14:05".
     */
    private String formatDate(Date taskTime, boolean withoutMinute) {
        Calendar curcalendar = Calendar.getInstance();
        int curYear = curcalendar.get(Calendar.YEAR);
        curcalendar.setTime(taskTime);
        String badge = "MM.dd";
        if (!withoutMinute) {
            badge += " HH:mm";
        }
        if (curYear != curcalendar.get(Calendar.YEAR)) {
            badge = "yyyy." + badge;
        }
        return new SimpleDateFormat(badge).format(taskTime);
    }

    public static void start(BaseActivity activity, Parameter parameter) {
        Intent intent = new Intent(activity, TaskDescActivity.class);
        intent.putExtra("key_task_desc_parameter", parameter);
        activity.startActivity(intent);
    }

    /**
     * A parse failure or null input falls back to the raw strings joined the same way, so a null
     * start shows as "null - " followed by the end string.
     */
    public String formatTimeRange(String startStr, String endStr) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date startTime = format.parse(startStr);
            Date endTime = format.parse(endStr);
            return formatDate(startTime, false) + " - " + formatDate(endTime, false);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        return startStr + " - " + endStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is set before the content layout, and the views below are looked up in that
        // layout.
        HeaderBarTitle title = new HeaderBarTitle(SkinUtils.getString(R.string.button_cgsm));
        setHeaderWithBinder(title);
        setContentLayout(R.layout.activity_desc_task);
        Parameter parameter = (Parameter) getIntent().getSerializableExtra("key_task_desc_parameter");
        if (parameter == null) {
            finish();
        }

        TextView taskTitleTv = (TextView) findView2(R.id.task_name_tv);
        TextView taskTimeTv = (TextView) findView2(R.id.task_start_and_end_time_tv);
        TextView assignTeacherTv = (TextView) findView2(R.id.task_assign_teacher_tv);
        TextView assignDurationTv = (TextView) findView2(R.id.task_assign_duration_tv);
        TextView assignTimeTv = (TextView) findView2(R.id.task_assign_time_tv);
        TextView desContentTv = (TextView) findView2(R.id.task_des_content_tv);


        // Each line is a label string joined to the raw value; the duration is followed by the
        // description_tian string.
        taskTitleTv.setText(SkinUtils.getString(R.string.description_rwmc_sub) + parameter.taskName);
        taskTimeTv.setText(SkinUtils.getString(R.string.description_qzsj_sub) + formatTimeRange(parameter.taskStartTime, parameter.taskEndTime));
        assignTeacherTv.setText(SkinUtils.getString(R.string.description_buzr_sub) + parameter.assignTeacher);
        assignDurationTv.setText(SkinUtils.getString(R.string.description_cxts_sub) + parameter.duration + SkinUtils.getString(R.string.description_tian));
        assignTimeTv.setText(SkinUtils.getString(R.string.description_bzrq_sub) + parameter.assignTime);
        desContentTv.setText(parameter.taskDesc);
    }
}
