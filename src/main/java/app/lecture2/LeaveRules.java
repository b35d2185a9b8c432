/*
 * Decides whether a student may request leave for a lecture. isLeaveTimeValid answers silently,
 * while checkLeaveConditions shows a toast with the reason for each refusal. Both refuse requests
 * that are already passed or pending review, and both compare the lecture start time with the
 * institution's minimum advance notice in minutes.
 */
package app.lecture2;

import android.content.Context;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLeaveStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.helper.TimeUtils;

import app.util.ToastUtils;

import resource.SkinUtils;

public class LeaveRules {

    public static boolean isLeaveTimeValid(SLecture lecture, eLeaveStatus leaveStatus) {
        if (lecture == null) {
            return false;
        }
        if (eLeaveStatus.passed.equals(leaveStatus)) {
            return false;    // 请假已通过
        }
        if (eLeaveStatus.toBeReviewed.equals(leaveStatus)) {
            return false;    // 请假待审核
        }
        try {
            long alrStartTime = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", lecture.startTime) - System.currentTimeMillis();    // 课前时间
            // With a minimum of 120 minutes this is 7,200,000 ms, so a lecture starting in three
            // hours (10,800,000 ms) passes and one starting in one hour does not.
            long minTime = AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes * 60 * 1000L;
            if (alrStartTime > minTime) {    // 距开课时间超过最短请假提前时间
                return true;
            }
        } catch (Exception e) {
            // A start time that fails to parse or missing session data falls through to false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 校验请假条件是否满足
     *
     * @param leaveStatus 请假状态
     */
    public static boolean checkLeaveConditions(Context context, SLecture lecture, eLeaveStatus leaveStatus) {
        if (lecture == null) {
            return false;
        }
        if (eLeaveStatus.passed.equals(leaveStatus)) {
            ToastUtils.showToast(context, SkinUtils.getString(R.string.description_bkcfqj));
            return false;    // 请假已通过
        }
        if (eLeaveStatus.toBeReviewed.equals(leaveStatus)) {
            ToastUtils.showToast(context, SkinUtils.getString(R.string.description_qnxddlssh));
            return false;    // 请假待审核
        }

        try {
            long startTime = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", lecture.startTime);    //开课时间
            long endTime = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", lecture.endTime);    //下课时间
            long currentTime = System.currentTimeMillis();
            long alrStartTime = startTime - currentTime;    // 课前时间
            // The advance-notice check applies only while the lecture is still in the future; a
            // lecture that has already started is handled by the checks below.
            if (alrStartTime > 0 && alrStartTime < AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes * 60 * 1000L) {     //距离开始小于最短请假提前时间
                // The minutes are shown as whole hours through integer division: 120 gives 2 and
                // 90 gives 1.
                String message = String.format(SkinUtils.getString(R.string.description_lessthan_before_not_leave_android),
                        AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes / 60);
                ToastUtils.showToast(context, message);
                return false;
            }
            // At exactly endTime neither this check nor the later one matches, so leave is
            // allowed.
            if (currentTime >= startTime && currentTime < endTime) {    // 在上课时间内
                ToastUtils.showToast(context, SkinUtils.getString(R.string.message_course_start_not_leave));
                return false;
            }
            // 课程已经上完了
            if (currentTime > endTime) {
                ToastUtils.showToast(context, SkinUtils.getString(R.string.message_course_end_not_leave));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure returns false here without any toast.
            return false;
        }
        return true;
    }
}
