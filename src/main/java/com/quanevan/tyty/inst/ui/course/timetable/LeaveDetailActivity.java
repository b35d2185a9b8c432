/*
 * Shows a single leave request for a lecture and runs one of two modes, chosen by the leave_type
 * extra. In create mode it fills the lecture card from the JSON lecture extra and limits the
 * reason to 200 characters without emoji. Submit is only clickable while the reason is non-empty,
 * and it sends an SLectureLeaveArgu once the lecture start is far enough ahead; success sets
 * RESULT_OK and finishes. In update mode it loads the record by leave_id, replaces the lecture
 * field with the loaded one, and shows a read-only reason, attendance status, the requester, the
 * approver or retractor, and a status icon. While the record is still toBeReviewed, students get a
 * retract button and other users get approve and refuse buttons. All three open a LeaveDialog
 * whose confirmation posts the new status through ticketService.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.SLectureLeaveDetail;
import com.quanevan.service.social.model.course.eLeaveStatus;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.ruffian.library.widget.RTextView;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.custom.RNestedScrollView;

import app.dialog.LeaveDialog;

import app.helper.NickNameDisplay;
import app.helper.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import resource.SkinUtils;

import ui.header.HeaderBarTitle;

import app.util.ToastUtils;

import tracking.ClickTracker;

/**
 * 处理学生请假与修改
 */
public class LeaveDetailActivity extends ViewBaseActivity {

    private HeaderBarTitle header;

    private SLecture lecture;

    private RTextView courseTypeView;
    private TextView lectureTitleView;
    private TextView timeView;
    private TextView groupView;
    private TextView teacherView;
    private EditText reasonEdit;
    private TextView wordCountView;
    private RTextView statusView;

    private AutoConstraintLayout sponsorLayout;
    private TextView sponsorNameView;
    private TextView sponsorTimeView;
    private ImageView sponsorHeadView;

    private Group approveGroup;
    private TextView approveNameView;
    private TextView approveStatusView;
    private TextView approveTimeView;
    private ImageView approveHeadView;
    private ImageView approveStatusIcon;
    private TextView approveReasonView;
    private RNestedScrollView approveReasonScroll;

    private RTextView refuseButton;
    private RTextView confirmButton;
    private RTextView cancelButton;
    private Group teacherActionGroup;

    /**
     * A null or empty state selects create mode; otherwise the state string is carried as leave_id
     * for update mode. The lecture is written as JSON only when present, and the callback lets the
     * caller react to RESULT_OK.
     */
    public static void startWithType(BaseActivity activity, String state, SLecture lecture, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, LeaveDetailActivity.class);

        if (TextUtils.isEmpty(state)) {
            intent.putExtra("leave_type", "create_leave");
        } else {
            intent.putExtra("leave_type", "update_leave").putExtra("leave_id", state);
        }

        if (null != lecture) {
            AppUtils.putJsonExtra(intent, lecture);
        }
        activity.startActivityWithCallback(intent, callback);
    }

    public static void startCreate(BaseActivity activity, SLecture lecture, ActivityResultDispatcher.ResultCallback callback) {
        startWithType(activity, null, lecture, callback);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both start methods always set leave_type, and onCreate relies on it being present.
        String state = getIntent().getStringExtra("leave_type");

        // The layout is set before either mode runs, so the findView2 lookups in the bind methods
        // can resolve.
        setContentLayout(R.layout.lecture_leave_detail);

        if (state.equals("create_leave")) {
            initCreateMode();
        } else if (state.equals("update_leave")) {
            initUpdateMode();
        }
    }

    private String formatTimeWithWeekday(DateUtils.DateFormatter formatter, String time, String originFormat) {
        return formatDate(formatter, time, originFormat) + "(" + TimeUtils.getWeekdayCnShort(time) + ")";
    }

    /**
     * On any exception, including a parse failure, the raw input string is returned unchanged.
     * DateFormat.parse(String) reads only the leading match, so a "yyyy-MM-dd" pattern applied to
     * a "yyyy-MM-dd HH:mm:ss" value takes just the date part.
     */
    private String formatDate(DateUtils.DateFormatter formatter, String time, String originFormat) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(originFormat);

            Date date = sdf.parse(time);

            return formatter.formatDateText(date);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    private void initCreateMode() {
        header = new HeaderBarTitle(SkinUtils.getString(R.string.description_q_jia));
        setHeaderWithBinder(header);

        // Its clickability is switched on and off by updateWordCount as the reason text changes.
        ColorFiltButton submitButton = header.addStringButton(R.string.title_comment_content);
        submitButton.setOnClickListener(v -> onSubmitClick(v));

        // bindLectureInfo dereferences lecture right away, so create mode needs the JSON lecture
        // extra.
        lecture = AppUtils.getJsonExtraByClass(getIntent(), SLecture.class);

        // The view fields must be bound before bindLectureInfo and bindReasonWatcher use them.
        bindBaseViews();

        bindLectureInfo();

        bindReasonWatcher(submitButton);
    }


    private void onSubmitClick(View v) {
        ClickTracker.onClick(v);

        checkAndSubmitLeave();
    }

    private void checkAndSubmitLeave() {

        try {
            long start = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", lecture.startTime);
            // Submits only when the time left before start exceeds the minimum, converted from
            // minutes to milliseconds. Example: with a minimum of 120 the limit is 7,200,000 ms,
            // so a lecture 3 hours away (10,800,000 ms) is submitted and one 1 hour away is
            // refused.
            if (start - System.currentTimeMillis() > AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes * 60 * 1000L) {
                // 距上课时间超过最短请假时限
                submitLeaveRequest();
            } else {
                // The message argument is the minimum divided by 60 with integer division, so 90
                // minutes shows as 1.
                ToastUtils.showToast(this, String.format(SkinUtils.getString(R.string.description_lessthan_before_not_leave_android), AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes / 60));
            }

        } catch (ParseException e) {
            e.printStackTrace();
            // If startTime cannot be parsed, the time check is skipped and the request is sent
            // anyway.
            submitLeaveRequest();
        }
    }

    private void bindLectureInfo() {
        courseTypeView.setText(AppUtils.getLectureTypeLabel(lecture.lectureType));

        // Offline lectures get the theme badge colour; every other lecture type gets yellow.
        if (eLectureType.offline.equals(lecture.lectureType)) {
            courseTypeView.getHelper().m(SkinUtils.getColor(R.color.ls_color_theme_80));
        } else {
            courseTypeView.getHelper().m(SkinUtils.getColor(R.color.ls_color_yellow_new));
        }

        // Falls back to courseTitle when the lecture's own title is empty.
        lectureTitleView.setText(TextUtils.isEmpty(lecture.title) ? lecture.courseTitle : lecture.title);
        // The date comes from the leading yyyy-MM-dd part of startTime, and start and end times
        // are appended after it with a dash.
        String date = formatTimeWithWeekday(DateUtils.slashDateFormatter, lecture.startTime, "yyyy-MM-dd");
        String start = DateUtils.timeFormatter.formatDateText(DateUtils.timeFormatter.parseDate(lecture.startTime));
        String end = DateUtils.timeFormatter.formatDateText(DateUtils.timeFormatter.parseDate(lecture.endTime));
        timeView.setText(date + " " + start + "-" + end);
        groupView.setText(lecture.groupName);
        teacherView.setText(NickNameDisplay.userDisplayName(lecture.teacher));
    }

    private void bindBaseViews() {
        courseTypeView = (RTextView) findView2(R.id.tv_course_type);
        lectureTitleView = (TextView) findView2(R.id.tv_lecture_title);
        timeView = (TextView) findView2(R.id.tv_time);
        groupView = (TextView) findView2(R.id.tv_group);
        teacherView = (TextView) findView2(R.id.tv_teacher);
        reasonEdit = (EditText) findView2(R.id.et_reason);
        wordCountView = (TextView) findView2(R.id.tv_word_count);
    }

    /**
     * Only update mode binds these views, so in create mode these fields stay null.
     */
    private void bindApproveViews() {
        statusView = (RTextView) findView2(R.id.tv_lecture_status);
        sponsorLayout = (AutoConstraintLayout) findView2(R.id.cl_sponsor);
        sponsorHeadView = (ImageView) findView2(R.id.iv_sponsor_head);
        sponsorNameView = (TextView) findView2(R.id.tv_sponsor_name);
        sponsorTimeView = (TextView) findView2(R.id.tv_sponsor_time);

        approveGroup = (Group) findView2(R.id.group_approve);
        approveNameView = (TextView) findView2(R.id.tv_approve_name);
        approveTimeView = (TextView) findView2(R.id.tv_approve_time);
        approveHeadView = (ImageView) findView2(R.id.iv_approve_head);
        approveStatusView = (TextView) findView2(R.id.tv_approve_status);
        approveStatusIcon = (ImageView) findView2(R.id.iv_approve_status);
        approveReasonView = (TextView) findView2(R.id.tv_approve_reason);
        approveReasonScroll = (RNestedScrollView) findView2(R.id.scroll_approve_reason);

        refuseButton = (RTextView) findView2(R.id.tv_refuse);
        confirmButton = (RTextView) findView2(R.id.tv_confirm);
        cancelButton = (RTextView) findView2(R.id.tv_cancel);

        teacherActionGroup = (Group) findView2(R.id.group_teacher_action);
    }

    private void bindReasonWatcher(ColorFiltButton submitButton) {
        // The limiter reports the limit and the current length on each change; for example, 15
        // characters shows "15/200".
        EditTextLimiter.forEditText(reasonEdit)
                .setAllowEmoji(false)
                .setMaxLength(200, (maxCount, content) -> updateWordCount(submitButton, maxCount, content));
    }

    private void updateWordCount(ColorFiltButton button, int total, int len) {
        wordCountView.setText(String.format("%d/%d", len, total));
        // Submit is enabled only while the reason field holds text.
        button.setCanClickable(!TextUtils.isEmpty(AppUtils.getTextOrNull(reasonEdit)));
    }

    private void initUpdateMode() {
        // Students get a fixed title now; other users get a title with the student's name once the
        // detail has loaded.
        if (AppBootstrap.userSession.isStudent()) {
            header = new HeaderBarTitle(SkinUtils.getString(R.string.title_student_leave_record_detail));
            setHeaderWithBinder(header);
        }
        lecture = AppUtils.getJsonExtraByClass(getIntent(), SLecture.class);

        bindBaseViews();
        bindApproveViews();
        // The reason comes from the loaded record and is shown read-only with no counter.
        reasonEdit.setClickable(false);
        reasonEdit.setEnabled(false);
        wordCountView.setVisibility(View.GONE);

        loadLeaveDetail();
    }

    private void loadLeaveDetail() {
        String leaveId = getIntent().getStringExtra("leave_id");
        // An empty leave_id ends the activity.
        if (TextUtils.isEmpty(leaveId)) {
            // 如果请假ID不存在，直接退出
            finish();
        }

        // Loads asynchronously; every view below is filled in the callback.
        LectureCardHelper.loadLeaveDetail(leaveId, detail -> onLeaveDetailLoaded(detail));
    }


    private void onLeaveDetailLoaded(SLectureLeaveDetail leaveDetail) {
        // Replaces any lecture from the intent with the one inside the record, so the card shows
        // the loaded data.
        lecture = leaveDetail.getLeaveRecordVo().getLecture();

        if (!AppBootstrap.userSession.isStudent()) {
            header = new HeaderBarTitle(String.format(SkinUtils.getString(R.string.title_student_leave_record), NickNameDisplay.userDisplayName(leaveDetail.getLeaveRecordVo().getStudent())));
            setHeaderWithBinder(header);
        }

        bindLectureInfo();

        reasonEdit.setText(leaveDetail.getLeaveRecordVo().getLeaveReason());

        // The attendance line appears only when the record carries a user lecture whose status is
        // not not_start.
        if (null != leaveDetail.getLeaveRecordVo().getUserLecture() &&
                leaveDetail.getLeaveRecordVo().getUserLecture().getLectureStatus() != eLectureStatus.not_start) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(SkinUtils.getString(R.string.description_cqzt_sub) + leaveDetail.getLeaveRecordVo().getUserLecture().getLectureStatus().getStatusText());
        } else {
            statusView.setVisibility(View.GONE);
        }

        bindSponsorInfo(leaveDetail.getLeaveRecordVo());
        bindApproveInfo(leaveDetail.getLeaveRecordVo());
        bindApproveStatusIcon(leaveDetail.getLeaveRecordVo());
        // Only requests still awaiting review get action buttons; finished ones are display-only.
        if (leaveDetail.getLeaveRecordVo().getStatus() != eLeaveStatus.toBeReviewed) {
            // 不是待审核状态，直接结束
            return;
        }

        if (AppBootstrap.userSession.isStudent()) {
            bindCancelButton(leaveDetail.getLeaveRecordVo());
        } else {
            bindTeacherActions(leaveDetail.getLeaveRecordVo());
        }
    }

    /**
     * Both buttons capture the same record, and the action group becomes visible only here.
     */
    private void bindTeacherActions(SLectureLeaveDetail.LeaveInfo leaveInfo) {
        confirmButton.setOnClickListener(v -> onConfirmClick(leaveInfo, v));
        refuseButton.setOnClickListener(v -> onRefuseClick(leaveInfo, v));

        teacherActionGroup.setVisibility(View.VISIBLE);
    }

    private void onConfirmClick(SLectureLeaveDetail.LeaveInfo leaveInfo, View v) {
        ClickTracker.onClick(v);

        showApproveDialog(leaveInfo, eLeaveStatus.passed, false);
    }

    private void onRefuseClick(SLectureLeaveDetail.LeaveInfo leaveInfo, View v) {
        ClickTracker.onClick(v);

        showApproveDialog(leaveInfo, eLeaveStatus.failed, false);
    }

    private void onCancelClick(SLectureLeaveDetail.LeaveInfo leaveInfo, long time, View v) {
        ClickTracker.onClick(v);

        // enoughTime is true when the milliseconds left before start exceed the minimum. Example:
        // with a minimum of 60 and a lecture 2 hours away, 7,200,000 > 3,600,000. If the parse
        // failed in bindCancelButton, time is 0 and this is false.
        showApproveDialog(leaveInfo, eLeaveStatus.retracted, (time > AppBootstrap.userSession.institution.instExtendConfig.requestLeaveMinMinutes * 60 * 1000L));
    }

    private void showApproveDialog(SLectureLeaveDetail.LeaveInfo leaveInfo, eLeaveStatus status, boolean enoughTime) {
        LeaveDialog dialog = new LeaveDialog(getHostActivity(), status, enoughTime);
        dialog.setListener(new LeaveDialog.LeaveDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(String remark) {
                // Sends the current user as the operator, along with the record's original reason
                // and the status this dialog was opened with, then dismisses the dialog.
                requestApprove(leaveInfo.getId(), remark, AppBootstrap.userSession.profile.userId, leaveInfo.getLeaveReason(), status);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A failed submit keeps the screen open. On success, the toast depends on whether the
     * institution requires review, and RESULT_OK is set before finishing.
     */
    private void onSubmitResult(boolean success) {
        if (!success) {
            return;
        }

        setResult(RESULT_OK);
        if (AppBootstrap.userSession.institution.instExtendConfig.leaveNeedReviewed) {
            ToastUtils.showSuccessToast(this, R.string.message_submit_awaiting_review);
        } else {
            ToastUtils.showSuccessToast(this, R.string.description_q_jia);
        }
        finish();
    }

    private void submitLeaveRequest() {
        // Uses the lecture's id, the trimmed reason and status leave, with classPeriod fixed at
        // "0" and groupId fixed at 0.
        SLectureLeaveArgu argu = new SLectureLeaveArgu();
        argu.userId = AppBootstrap.userSession.profile.userId;
        argu.id = lecture.id;
        argu.classPeriod = "0";
        argu.groupId = 0;
        argu.comment = reasonEdit.getText().toString().trim();
        argu.status = eLectureStatus.leave;

        LectureCardHelper.submitLeaveWithoutHandler(argu, success -> onSubmitResult(success));
    }

    private void bindApproveInfo(SLectureLeaveDetail.LeaveInfo leaveInfo) {
        // With no approver and no retraction there is nothing to show, so the approve group stays
        // as laid out.
        if (leaveInfo.getApprove() == null && leaveInfo.getStatus() != eLeaveStatus.retracted) {
            // 未有审核信息且不是撤销状态，不需要处理
            return;
        }

        approveGroup.setVisibility(View.VISIBLE);

        SUser user = null;
        // A retraction is made by the student, so the student fills the approver slot.
        if (leaveInfo.getStatus() == eLeaveStatus.retracted) {
            user = leaveInfo.getStudent();
        } else {
            user = leaveInfo.getApprove();
        }
        AppBootstrap.contentObserver.displayImage(user.photourl, approveHeadView, R.drawable.ls_head);
        approveNameView.setText(NickNameDisplay.userDisplayName(user));
        approveTimeView.setText(DateUtils.dateTimeFormatter.formatWithPatternText(leaveInfo.getOperateDate(), "MM.dd HH:mm"));

        if (TextUtils.isEmpty(leaveInfo.getOperateRemark())) {
            approveReasonView.setVisibility(View.GONE);
            approveReasonScroll.setVisibility(View.GONE);
        } else {
            approveReasonView.setText(leaveInfo.getOperateRemark());
            // Posted so the measured height and line count are available after layout.
            approveReasonView.post(() -> adjustReasonScrollHeight());
        }

        // passed and failed set both text and colour, retracted sets text only, and any other
        // status hides the whole group.
        switch (leaveInfo.getStatus()) {
            case passed:
                approveStatusView.setText(SkinUtils.getString(R.string.button_t_yi));
                approveStatusView.setTextColor(SkinUtils.getColor(R.color.ls_color_passed_txt));
                break;
            case retracted:
                approveStatusView.setText(SkinUtils.getString(R.string.button_course_back));
                break;
            case failed:
                approveStatusView.setText(SkinUtils.getString(R.string.button_j_jue));
                approveStatusView.setTextColor(SkinUtils.getColor(R.color.ls_color_failed_txt));
                break;
            default:
                approveGroup.setVisibility(View.GONE);
                break;

        }
    }

    private void adjustReasonScrollHeight() {
        // Example: a 150 px text over 5 lines gives 30 px per line, so the maximum height is 99 px
        // plus the scroll view's padding.
        int lineHeight = approveReasonView.getMeasuredHeight() / approveReasonView.getLineCount();

        approveReasonScroll.setMaxHeight(
                (int) (lineHeight * 3.3) +
                        approveReasonScroll.getPaddingTop() +
                        approveReasonScroll.getPaddingBottom());
    }

    /**
     * The requester is always the student, stamped with the record's creation date.
     */
    private void bindSponsorInfo(SLectureLeaveDetail.LeaveInfo leaveInfo) {
        sponsorLayout.setVisibility(View.VISIBLE);
        AppBootstrap.contentObserver.displayImage(leaveInfo.getStudent().photourl, sponsorHeadView, R.drawable.ls_head);
        sponsorNameView.setText(NickNameDisplay.userDisplayName(leaveInfo.getStudent()));
        sponsorTimeView.setText(DateUtils.dateTimeFormatter.formatWithPatternText(leaveInfo.getCreatedDate(), "MM.dd HH:mm"));
    }

    /**
     * Any status other than these four hides the icon.
     */
    private void bindApproveStatusIcon(SLectureLeaveDetail.LeaveInfo leaveInfo) {
        switch (leaveInfo.getStatus()) {
            case passed:
                SkinUtils.setImageResource(approveStatusIcon, R.drawable.ls_leave_pass);
                break;
            case retracted:
                SkinUtils.setImageResource(approveStatusIcon, R.drawable.ls_leave_rescinded);
                break;
            case failed:
                SkinUtils.setImageResource(approveStatusIcon, R.drawable.ls_leave_not_pass);
                break;
            case toBeReviewed:
                SkinUtils.setImageResource(approveStatusIcon, R.drawable.ls_leave_pending_review);
                break;
            default:
                approveStatusIcon.setVisibility(View.GONE);
                break;
        }
    }

    private void bindCancelButton(SLectureLeaveDetail.LeaveInfo leaveInfo) {
        cancelButton.setVisibility(View.VISIBLE);

        // time holds the milliseconds until the lecture starts, or stays 0 if startTime cannot be
        // parsed.
        long time = 0;
        try {
            long start = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", leaveInfo.getLecture().startTime);
            time = start - System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Copied to a final local so the lambda can capture it.
        long finalTime = time;
        cancelButton.setOnClickListener(v -> onCancelClick(leaveInfo, finalTime, v));
    }

    private void requestApprove(String leaveId, String remark, String approveId, String requestReason, eLeaveStatus status) {
        // The callback fires for both success and failure and is handled in onRequestError.
        ServiceRegistry.ticketService.updateLeaveStatus(leaveId, remark, approveId, requestReason, status, (resp, ex) -> onRequestError(resp, ex));
    }

    private void onRequestError(ServiceResponse response, Exception ex) {
        // ErrorHandler shows the outcome using the button_c_zuo string. When it returns true, the
        // screen sets RESULT_OK so the caller can refresh, then closes.
        boolean handleSpecialError = ErrorHandler.handleErrorAndShow(this, response, ex, SkinUtils.getString(R.string.button_c_zuo), false);
        if (handleSpecialError) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
