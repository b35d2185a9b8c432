/*
 * Binds one SAttendance row of a recycled attendance list: convert sets the name, contact,
 * attendance count and deduction figures, then rebuilds a horizontal strip with one column per
 * entry of the item's attendanceStatus list. bindDeductionCount handles the deducted and
 * over-deducted hour labels separately.
 */
package com.quanevan.tyty.inst.ui.course.progress.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SAttendance;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.ImaginaryLineView;
import com.quanevan.tyty.inst.customView.recycleview.CommonAdapterV2;
import com.quanevan.tyty.inst.customView.recycleview.CommonViewHolder;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class AttendanceAdapter extends CommonAdapterV2<SAttendance> {

    /**
     * Kept to create the status TextViews built during convert.
     */
    private Context context;

    public AttendanceAdapter(Context context, List<SAttendance> list, int resourceId) {
        super(context, list, resourceId);
        this.context = context;
    }

    @Override
    public void convert(CommonViewHolder cvh, SAttendance item) {

        ImaginaryLineView lineView = (ImaginaryLineView) cvh.getView(R.id.line_dash);
        lineView.setLineAttribute(SkinUtils.getColor(R.color.ls_color_light), 1.0f, new float[]{4.0f, 4.0f, 5.0f, 5.0f});

        AutoLinearLayout moveLayout = (AutoLinearLayout) cvh.getView(R.id.id_move_layout);
        // Holders are reused, so the previous row's status columns are cleared first; otherwise
        // each rebind would append another set.
        moveLayout.removeAllViews();

        if (item.user != null) {
            cvh.setText(R.id.tv_user_name, item.user.getShowName());
        } else {
            cvh.setText(R.id.tv_user_name, "");
        }

        cvh.setText(R.id.tv_attendance_count, TextUtils.isEmpty(item.getAttendance()) ? "0" : item.getAttendance());

        // Without a user the phone row is hidden; otherwise it shows the mobile number, falling
        // back to the username when the mobile is empty.
        if (item.user == null) {
            cvh.setVisible(R.id.tv_phone, View.GONE);
        } else {
            cvh.setVisible(R.id.tv_phone, View.VISIBLE);
            if (!TextUtils.isEmpty(item.user.mobile)) {
                cvh.setText(R.id.tv_phone, item.user.mobile);
            } else {
                cvh.setText(R.id.tv_phone, item.user.username);
            }
        }

        bindDeductionCount(cvh, item);

        // Each status entry becomes a fixed-width column (130 scaled units, full height), in list
        // order. done shows a check mark in the theme color, not_start an empty gray cell, leave,
        // absent and their extra_done variants their status text in the stress color, and every
        // other status its text in gray.
        if (item.attendanceStatus != null) {
            for (int i = 0; i < item.attendanceStatus.size(); i++) {
                TextView mTextView = new TextView(context);
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(26));

                if (item.attendanceStatus.get(i) == eLectureStatus.done) {
                    mTextView.setText("√");
                    mTextView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                } else if (item.attendanceStatus.get(i) == eLectureStatus.not_start) {
                    mTextView.setText("");
                    mTextView.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
                } else if (item.attendanceStatus.get(i) == eLectureStatus.leave_extra_done ||
                        item.attendanceStatus.get(i) == eLectureStatus.absent_extra_done ||
                        item.attendanceStatus.get(i) == eLectureStatus.absent || item.attendanceStatus.get(i) == eLectureStatus.leave) {
                    mTextView.setText(LectureStatusHelper.getLectureStatusText(item.attendanceStatus.get(i)));
                    mTextView.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
                } else {
                    mTextView.setText(LectureStatusHelper.getLectureStatusText(item.attendanceStatus.get(i)));
                    mTextView.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
                }

                mTextView.setGravity(Gravity.CENTER);
                moveLayout.addView(mTextView, new AutoLinearLayout.LayoutParams(SizeUtils.scaleWidth(130), ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    private void bindDeductionCount(CommonViewHolder cvh, SAttendance item) {
        // Deducted hours are classPeriod plus consuming; the over-deduction is tracked separately
        // in exceedPeriod.
        double count = item.getClassPeriod() + item.getConsuming();
        double overCount = item.getExceedPeriod();

        // The main label falls back to "-" only when both values are zero or below. Example:
        // classPeriod 2, consuming 0.5, exceedPeriod 1 formats count 2.5 and also shows the over
        // line for 1; with count 0 and exceedPeriod 1 the count 0 is still formatted rather than
        // "-".
        if (count > 0 || overCount > 0) {
            cvh.setText(R.id.tv_deduction_count, PriceFormat.Companion.formatNumber(count));
        } else {
            cvh.setText(R.id.tv_deduction_count, "-");
        }

        TextView tvOverDeduction = (TextView) cvh.getView(R.id.tv_over_deduction_count);
        // The over-deduction line appears only for a positive exceedPeriod and is set GONE
        // otherwise, so recycled rows do not keep a stale value.
        if (overCount > 0) {
            tvOverDeduction.setVisibility(View.VISIBLE);
            tvOverDeduction.setText(String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi), PriceFormat.Companion.formatNumber(overCount)));
        } else {
            tvOverDeduction.setVisibility(View.GONE);
        }
    }
}
