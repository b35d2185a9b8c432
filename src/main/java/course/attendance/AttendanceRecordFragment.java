/*
 * Shows one student's attendance records for one arranged course as a paged pull-to-refresh list.
 * Outside QiPei builds it also shows a bottom summary of attendance, leave, absence and quota
 * figures. When the root view is ready it first fetches the student through the user service, and
 * only after that succeeds does it build the PagedListView. The list then calls loadPage for each
 * page and bindCell for each row, and the first page also feeds showSummary. Row buttons and a
 * drop-down menu lead to status editing, leave requests, lecture detail and remarks, and each
 * successful outcome refreshes the list without moving its scroll position.
 */
package course.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.AttendanceRecordResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SConsumePeriod;
import com.quanevan.service.social.model.course.SLectureLeaveArgu;
import com.quanevan.service.social.model.course.SUserAttendanceRecord;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.qpinst.ui.course.progress.ShowChangeLectureStatusActivityPort;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.ValueCallback2;

import java.math.BigDecimal;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.course.manager.CourseCardHolder;

import app.helper.NickNameDisplay;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.helper.TimeUtils;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.util.ToastUtils;

import app.session.ServiceResult;
import app.session.ListCallback;
import app.session.PagedLoader;

import app.version.VersionSwitch;

import app.permission.Permissions;

/**
 * Serves as both the page loader and the cell renderer it hands to PagedListView, so paging and
 * row binding are both handled here.
 */
public class AttendanceRecordFragment extends RightBaseFragment2 implements PagedLoader<SUserAttendanceRecord>, CellRenderer<SUserAttendanceRecord> {
    /**
     * The student whose records are listed. It is sent with every page request and compared with
     * the signed-in profile to choose the title.
     */
    private final String userId;
    /**
     * String form of arrangedCourse.id, computed once in the constructor and sent with every page
     * request.
     */
    private final String arrangedCourseId;
    private SArrangedCourse arrangedCourse;
    /**
     * Null until the student has loaded, and it stays null if that request fails.
     */
    private PagedListView<SUserAttendanceRecord, ListView> recordList;
    /**
     * Assigned in setupList before the first page is requested, so bindCell and buildQuotaText can
     * read it without a null check.
     */
    private SUser student;
    /**
     * These four summary views are assigned only in initViews, so they stay null in QiPei builds,
     * where showSummary returns before touching them.
     */
    private TextView attendanceCountText;
    private TextView leaveCountText;
    private TextView absenteeismCountText;
    private TextView consumingCountText;

    public AttendanceRecordFragment(BaseActivity activity, String userId, SArrangedCourse arrangedCourse) {
        super(activity);
        this.userId = userId;
        this.arrangedCourseId = String.valueOf(arrangedCourse.id);
        this.arrangedCourse = arrangedCourse;
    }

    /**
     * On success the records go to the list. On failure the list gets null data plus a
     * ServiceResult wrapping the error, so it can end the load in an error state.
     */
    private void onRecordsLoaded(ListCallback callback, int level, AttendanceRecordResponse result, Exception error) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), result, error, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onDataLoaded(result.records, null);
            // Totals are refreshed only for level 0, so loading later pages leaves the summary as
            // the first page set it.
            if (level == 0) {
                // The order maps consumingPeriod to leftHour, exceedPeriod to exceedHour,
                // consumingDuration to leftDay and exceedDuration to exceedDay, matching
                // showSummary's parameters.
                showSummary(result.attendence, result.leave, result.absenteeism, result.consumingPeriod, result.exceedPeriod, result.consumingDuration, result.exceedDuration);
            }
        } else {
            callback.onDataLoaded(null, new ServiceResult(error));
        }
    }

    private void onLeaveClick(SUserAttendanceRecord attendanceRecord, View view) {
        ClickTracker.onClick(view);
        // The record holds lectureId as a string, so Long.parseLong throws NumberFormatException
        // if it is not numeric.
        openLeaveDialog(Long.parseLong(attendanceRecord.lectureId), attendanceRecord.leaveDuration);
    }

    private void onRemarkClick(SUserAttendanceRecord attendanceRecord, View view) {
        ClickTracker.onClick(view);
        RemarkDetailWebActivity.start(
                getContext2(), false,
                String.valueOf(attendanceRecord.userId),
                attendanceRecord.studentName,
                attendanceRecord.courseTitle,
                String.valueOf(attendanceRecord.lectureId),
                attendanceRecord.lessonIndex);
    }

    private void onViewLectureClick(SUserAttendanceRecord attendanceRecord, View view) {
        ClickTracker.onClick(view);
        long millisecondsUntilLecture = DateUtils.getMillisUntilDate(attendanceRecord.lectureStartTime);
        boolean isTeacherOrMine = arrangedCourse.teacher != null && Permissions.canAccessFeatureWithUser(arrangedCourse.teacher.userId);
        if (isTeacherOrMine) {
            // Minutes until the lecture compared with ten; the result is not used
            long minutesUntilLecture = millisecondsUntilLecture / 60000L;
            int compareToTen = minutesUntilLecture < 10L ? -1 : minutesUntilLecture == 10L ? 0 : 1;
        }

        // The list is refreshed whatever result code the detail screen returns, because
        // onLectureDetailResult ignores it.
        CourseDetailV3Activity.Companion.startForResultWithLectureId(getContext2().getHostActivity2(), attendanceRecord.lectureId, (resultCode, data) -> {
            onLectureDetailResult(resultCode, data);
        });
    }

    private void onEditClick(SUserAttendanceRecord attendanceRecord, View view) {
        ClickTracker.onClick(view);
        openStatusChange(attendanceRecord);
    }

    private void onLeaveActionClick(SUserAttendanceRecord attendanceRecord, View view) {
        ClickTracker.onClick(view);
        openLeaveDialog(Long.parseLong(attendanceRecord.lectureId), attendanceRecord.leaveDuration);
    }

    /**
     * In QiPei builds only an admin or the course's own teacher may edit; a course without a
     * teacher is editable by an admin only. Other builds need only manage permission.
     */
    private boolean canEditAttendance() {
        if (AppBootstrap.isQiPei()) {
            return AppBootstrap.userSession.isAdmin() || (arrangedCourse.teacher != null && AppBootstrap.userSession.isCurrentUserId(arrangedCourse.teacher.userId));
        }
        return AppBootstrap.userSession.hasManagePermission();
    }

    private void onMoreClick(SUserAttendanceRecord attendanceRecord, LectureCell lectureCell, View view) {
        ClickTracker.onClick(view);
        showActionMenu(attendanceRecord, lectureCell);
    }

    /**
     * Copies the record into the form the status-change screen expects, turning its numeric fields
     * into strings.
     */
    private SConsumePeriod buildConsumePeriod(SUserAttendanceRecord attendanceRecord) {
        SConsumePeriod consumePeriod = new SConsumePeriod();
        consumePeriod.setLectureId(attendanceRecord.lectureId);
        consumePeriod.setAutoConsume(attendanceRecord.autoConsume);
        // The flag is true only when the course's assign type is inst.
        consumePeriod.setScheduleCourse2School(arrangedCourse.assignType == eAssignType.inst);
        consumePeriod.setClassPeriod(String.valueOf(attendanceRecord.classPeriod));
        // The consumed period starts equal to the class period, so the editor opens with the full
        // period marked as consumed.
        consumePeriod.setConsumePeriod(String.valueOf(attendanceRecord.classPeriod));
        consumePeriod.setLectureStatus(attendanceRecord.lectureStatus);
        consumePeriod.setRecordMessage(attendanceRecord.message);
        consumePeriod.setExceedPeriod(String.valueOf(attendanceRecord.exceedPeriod));
        consumePeriod.setExceedPeriodStatus(attendanceRecord.exceedPeriodStatus);
        consumePeriod.setHandlerResult(attendanceRecord.handlerResult);
        return consumePeriod;
    }

    private void onStudentRemarkClick(SUserAttendanceRecord attendanceRecord, View view) {
        ClickTracker.onClick(view);
        RemarkDetailWebActivity.start(
                getContext2(), false,
                String.valueOf(attendanceRecord.userId),
                attendanceRecord.studentName,
                attendanceRecord.courseTitle,
                String.valueOf(attendanceRecord.lectureId),
                attendanceRecord.lessonIndex);
    }

    /**
     * Each value is formatted with the same PriceFormat call that formatQuota uses, so the
     * formatted strings match the numbers already inside the template. SpanHelper then colors
     * those strings in the warning color.
     */
    private SpannableString buildWarningText(String template, BigDecimal leftHour, BigDecimal exceedHour, BigDecimal leftDay, BigDecimal exceedDay) {
        String leftHourText = PriceFormat.companion.formatNullableDouble(leftHour.doubleValue());
        String exceedHourText = PriceFormat.companion.formatNullableDouble(exceedHour.doubleValue());
        String leftDayText = PriceFormat.companion.formatNullableDouble(leftDay.doubleValue());
        String exceedDayText = PriceFormat.companion.formatNullableDouble(exceedDay.doubleValue());
        int warningColor = SkinUtils.getColor(R.color.bottom_text_black_color);
        return SpanHelper.colorFirstOccurrences(
                template,
                warningColor,
                leftHourText,
                exceedHourText,
                leftDayText,
                exceedDayText
        );
    }

    /**
     * Chooses a template based on which of the four quota values are zero. Example: leftHour 5,
     * exceedHour 0, leftDay 3, exceedDay 0 reaches the final branch and, with both left values
     * positive, shows "hours/days". With leftHour 0 it shows only the day part.
     */
    private SpannableString buildQuotaText(
            BigDecimal leftHour,
            BigDecimal exceedHour,
            BigDecimal leftDay,
            BigDecimal exceedDay,
            int attendance,
            int leave,
            int absent) {
        SpannableString text;
        // When all four values are zero, the text is "—" if there are no attendance, leave or
        // absence counts. Otherwise it is a zero-hour template with no exceed suffix, because
        // formatQuota drops that suffix for a zero exceed value.
        if (leftHour.doubleValue() == 0 && leftDay.doubleValue() == 0 && exceedDay.doubleValue() == 0 && exceedHour.doubleValue() == 0) {
            if (attendance == 0 && leave == 0 && absent == 0) {
                text = new SpannableString("—");
            } else {
                text = buildWarningText(
                        formatQuota(R.string.description_course_warn_left, 0, R.string.description_chaoshang_x_keshi, 0),
                        leftHour,
                        exceedHour,
                        leftDay,
                        exceedDay
                );
            }
        } else {
            // When both values are exceeded, both parts are always shown, each with its exceed
            // suffix.
            if (exceedHour.doubleValue() > 0 && exceedDay.doubleValue() > 0) {
                text = buildWarningText(
                        String.format(
                                "%s/%s",
                                formatQuota(R.string.description_course_warn_left, leftHour.doubleValue(), R.string.description_chaoshang_x_keshi, exceedHour.doubleValue()),
                                formatQuota(R.string.description_course_warn_left_day, leftDay.doubleValue(), R.string.description_chaoshang_x_day, exceedDay.doubleValue())
                        ),
                        leftHour,
                        exceedHour,
                        leftDay,
                        exceedDay
                );
            } else if (exceedHour.doubleValue() > 0 && exceedDay.doubleValue() == 0) {
                String hourText = formatQuota(R.string.description_course_warn_left, leftHour.doubleValue(), R.string.description_chaoshang_x_keshi, exceedHour.doubleValue());
                String dayText = formatQuota(R.string.description_course_warn_left_day, leftDay.doubleValue(), R.string.description_chaoshang_x_day, exceedDay.doubleValue());
                // With only hours exceeded, the day part is added only if days remain.
                String template = leftDay.doubleValue() > 0 ? String.format("%s/%s", hourText, dayText) : hourText;
                text = buildWarningText(template, leftHour, exceedHour, leftDay, exceedDay);
            } else if (exceedHour.doubleValue() == 0 && exceedDay.doubleValue() > 0) {
                String hourText = formatQuota(R.string.description_course_warn_left, leftHour.doubleValue(), R.string.description_chaoshang_x_keshi, exceedHour.doubleValue());
                String dayText = formatQuota(R.string.description_course_warn_left_day, leftDay.doubleValue(), R.string.description_chaoshang_x_day, exceedDay.doubleValue());
                // With only days exceeded, the hour part is added only if hours remain.
                String template = leftHour.doubleValue() > 0 ? String.format("%s/%s", hourText, dayText) : dayText;
                text = buildWarningText(template, leftHour, exceedHour, leftDay, exceedDay);
            } else {
                String hourText = formatQuota(R.string.description_course_warn_left, leftHour.doubleValue(), R.string.description_chaoshang_x_keshi, exceedHour.doubleValue());
                String dayText = formatQuota(R.string.description_course_warn_left_day, leftDay.doubleValue(), R.string.description_chaoshang_x_day, exceedDay.doubleValue());
                // Here neither exceed value is positive. Both parts are shown when both left
                // values are positive; otherwise whichever left value is positive is shown, and
                // hours are the fallback.
                String template = leftDay.doubleValue() > 0 && leftHour.doubleValue() > 0 ? String.format("%s/%s", hourText, dayText) : leftDay.doubleValue() > 0 ? dayText : hourText;
                text = buildWarningText(template, leftHour, exceedHour, leftDay, exceedDay);
            }
        }

        // Audition students always get the fixed description_stbkks text, and the text computed
        // above is discarded.
        if (student.isAudition()) {
            return new SpannableString(SkinUtils.getString(R.string.description_stbkks));
        }
        return text;
    }

    /**
     * Fills the format resource's placeholder with the formatted value. The exceed text is
     * appended only when exceedValue is above zero, so zero or negative values give the base text
     * alone.
     */
    private String formatQuota(@StringRes int format, double value, @StringRes int exceedFormat, double exceedValue) {
        String base = String.format(SkinUtils.getString(format), PriceFormat.companion.formatNullableDouble(value));
        if (exceedValue > 0) {
            String exceed = String.format(SkinUtils.getString(exceedFormat), PriceFormat.companion.formatNullableDouble(exceedValue));
            return String.format("%s%s", base, exceed);
        }
        return base;
    }

    /**
     * Writes the three counts as plain numbers and the quota as the span built by buildQuotaText.
     */
    private void showSummary(int attendance, int leave, int absent, BigDecimal leftHour, BigDecimal exceedHour, BigDecimal leftDay, BigDecimal exceedDay) {
        // QiPei builds show no summary.
        if (AppBootstrap.isQiPei()) {
            return;
        }
        attendanceCountText.setText(String.valueOf(attendance));
        leaveCountText.setText(String.valueOf(leave));
        absenteeismCountText.setText(String.valueOf(absent));
        consumingCountText.setText(buildQuotaText(leftHour, exceedHour, leftDay, exceedDay, attendance, leave, absent));
    }

    /**
     * Inflates the bottom stub with a layout chosen by VersionSwitch, sets the four label texts,
     * and keeps the count views for showSummary.
     */
    private void initViews() {
        if (AppBootstrap.isQiPei()) {
            return;
        }
        int layoutId = VersionSwitch.pickIntByFlag(R.layout.bottom_attendence_record, R.layout.bottom_attendence_record_port);
        inflateBottomStub(layoutId);
        TextView attendanceLabel = findView3(R.id.attendenece_tv);
        TextView leaveLabel = findView3(R.id.leave_tv);
        TextView absentLabel = findView3(R.id.absenteeism_tv);
        TextView consumingLabel = findView3(R.id.consuming_tv);
        setTextResource(attendanceLabel, R.string.description_c_qin_sub);
        setTextResource(leaveLabel, R.string.description_q_jia_sub);
        setTextResource(absentLabel, R.string.description_k_ke_sub);
        setTextResource(consumingLabel, R.string.description_h_ke_sub);
        attendanceCountText = findView3(R.id.attendenece_count_tv);
        leaveCountText = findView3(R.id.leave_count_tv);
        absenteeismCountText = findView3(R.id.absenteeism_count_tv);
        consumingCountText = findView3(R.id.consuming_count_tv);
    }

    /**
     * Builds a drop-down anchored to the row's action button. It always holds the details and
     * remark items, and it holds the leave item only when leave is allowed.
     */
    private void showActionMenu(SUserAttendanceRecord attendanceRecord, LectureCell lectureCell) {
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        // Leave is allowed only when independent leave is enabled, the student's lecture time is
        // still in the future and the record is not already leave. bindCell uses the same rule.
        boolean canLeave = AppBootstrap.canLeaveIndependently()
                && TimeUtils.isFutureDateTime(attendanceRecord.studentLectureTime)
                && attendanceRecord.lectureStatus != eLectureStatus.leave;

        menuBuilder.addItem(SkinUtils.getString(R.string.button_ckxq), (view) -> {
            onViewLectureClick(attendanceRecord, view);
        });

        if (canLeave) {
            menuBuilder.addItem(SkinUtils.getString(R.string.description_q_jia), (view) -> {
                onLeaveClick(attendanceRecord, view);
            });
        }

        menuBuilder.addItem(SkinUtils.getString(R.string.button_khdp), (view) -> {
            onRemarkClick(attendanceRecord, view);
        });

        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        // The menu is 180 wide for the ch language and 200 for any other.
        menuBuilder.setMenuWidth(AppBootstrap.kidsSetting.language == eLan.ch ? 180 : 200);
        menuBuilder.setActivityAndAnchor(getContext2(), lectureCell.actionButton);
        menuBuilder.buildDropDownDimmed();
    }

    /**
     * Hides the loading view that openLeaveDetail showed, whatever the outcome. Only success
     * refreshes the list and shows the toast.
     */
    private void onLeaveSubmitted(boolean success) {
        hideLoadingView();
        if (success) {
            recordList.refreshKeepPosition();
            ToastUtils.showSuccessToast(getContext2(), R.string.description_q_jia);
        }
    }

    /**
     * The loading view stays up until onLeaveSubmitted runs.
     */
    private void openLeaveDetail(SLectureLeaveArgu leaveArgu) {
        showLoadingView();
        LectureCardHelper.submitLeaveWithoutHandler(leaveArgu, success -> {
            onLeaveSubmitted(success);
        });
    }

    /**
     * First callback of submitLeaveArgu; on success it refreshes the list without moving the
     * scroll position.
     */
    private void onLeaveCancelled(boolean success) {
        hideLoadingView();
        if (success) {
            recordList.refreshKeepPosition();
        }
    }

    /**
     * Acts only on RESULT_OK with data present. It reads the SLectureLeaveArgu JSON extra and
     * submits it, using a Handler created on the thread that delivers the result.
     */
    private void onStatusChangeResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            SLectureLeaveArgu leaveArgu = AppUtils.getJsonExtraByClass(data, SLectureLeaveArgu.class);
            LectureCardHelper.submitLeaveArgu(new Handler(), leaveArgu, success -> {
                onLeaveCancelled(success);
            }, success -> {
                onLeaveDialogDismissed(success);
            });
        }
    }

    /**
     * The callback runs only when there is no error and a user is present. Otherwise nothing
     * happens, so recordList is never created.
     */
    private void onUserLoaded(ValueCallback2<SUser> callback, GetUserResponse result, Exception error) {
        if (ErrorHandler.handleError(getContext2(), result, error) && result.user != null) {
            callback.onValue(result.user);
        }
    }

    /**
     * student is assigned before the list exists, because bindCell and onRecordsLoaded read it.
     * Pages hold 20 rows, and loadNextPage triggers the first loadPage call.
     */
    private void setupList(PullToRefreshListView listView, SUser currentUser) {
        student = currentUser;
        recordList = new PagedListView<>(getContext2(), this, this, listView, 20);
        recordList.loadNextPage();
    }

    /**
     * recordList may still be null if this task arrives before the user has loaded, or if that
     * load failed.
     */
    private void onRefreshRequested(int ignored, Object data) {
        PagedListView<SUserAttendanceRecord, ListView> listView = recordList;
        if (listView != null) {
            listView.refreshKeepPosition();
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Picks one of two title resources depending on whether the listed student is the
        // signed-in user.
        addHeaderView(new HeaderTitleFragment(SkinUtils.getString(userId.equals(AppBootstrap.userSession.profile.userId) ? R.string.title_wdcqjl : R.string.title_xycqjl)));
        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        listView.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        listView.setDividerHeight(0);
        setListParentPadding(20, 20, 20, 20);
        // The list is created only after the user request returns successfully. Until then no
        // rows, and so no row actions, exist.
        loadUser(currentUser -> {
            setupList(listView, currentUser);
        });
        initViews();
        // Pending tasks of type 41 refresh the list while keeping its position.
        addPendingTask(41, (type, data) -> {
            onRefreshRequested(type, data);
        });
    }

    @Override
    public Class<?> getCellClass() {
        return LectureCell.class;
    }

    /**
     * Views come from LectureCell.createCellView, whose tag bindCell reads back.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        return LectureCell.createCellView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View view, SUserAttendanceRecord attendanceRecord) {
        // This cast works only on views made by createCellView.
        LectureCell lectureCell = (LectureCell) view.getTag();
        lectureCell.bind(position, attendanceRecord, false);
        // student is set at this point, because setupList runs before any page is bound.
        lectureCell.bindConsume(attendanceRecord, student.isAudition());

        boolean canLeave = AppBootstrap.canLeaveIndependently()
                && TimeUtils.isFutureDateTime(attendanceRecord.studentLectureTime)
                && attendanceRecord.lectureStatus != eLectureStatus.leave;

        // Rows are recycled, so every branch sets the button's visibility again.
        if (lectureCell.bookButton != null) {
            if (canEditAttendance()) {
                lectureCell.bookButton.setVisibility(View.VISIBLE);
                // When the course has ended, an editor sees a disabled button with the finish
                // text.
                if (attendanceRecord.hasCourseEnd) {
                    lectureCell.bookButton.setEnabled(false);
                    lectureCell.bookButton.setText(SkinUtils.getString(R.string.description_finish_not_update));
                } else {
                    lectureCell.bookButton.setEnabled(true);
                    lectureCell.bookButton.setText(SkinUtils.getString(R.string.button_x_gai));
                }
                // A null listener for ended courses stops a recycled row from keeping the previous
                // record's handler.
                lectureCell.bookButton.setOnClickListener(attendanceRecord.hasCourseEnd ? null : (view1) -> {
                    onEditClick(attendanceRecord, view1);
                });
            } else if (canLeave) {
                lectureCell.bookButton.setVisibility(View.VISIBLE);
                lectureCell.bookButton.setText(SkinUtils.getString(R.string.description_q_jia));
                lectureCell.bookButton.setOnClickListener((view1) -> {
                    onLeaveActionClick(attendanceRecord, view1);
                });
            } else {
                lectureCell.bookButton.setVisibility(View.GONE);
            }
        }

        if (lectureCell.actionButton != null) {
            // The button's theme state reflects whether the record belongs to the signed-in user.
            ViewStyleHelper.setThemeButtonState(lectureCell.actionButton, AppBootstrap.userSession.isCurrentUserId(String.valueOf(attendanceRecord.userId)));
            lectureCell.actionButton.setOnClickListener((view1) -> {
                onMoreClick(attendanceRecord, lectureCell, view1);
            });
            ((ViewGroup) lectureCell.actionButton.getParent()).setVisibility(canEditAttendance() ? View.GONE : View.VISIBLE);
        }

        // The title, type, class and teacher fields come from arrangedCourse, so they are the same
        // on every row.
        if (lectureCell.lectureTitleView != null) {
            lectureCell.lectureTitleView.setText(arrangedCourse.title);
        }

        if (lectureCell.lectureTypeView != null) {
            lectureCell.lectureTypeView.setText(CourseCardHolder.getTypeLabel(arrangedCourse.lectureType));
        }

        if (lectureCell.courseClassView != null) {
            String classLabel = SkinUtils.getString(R.string.description_kcbj);
            // A missing group or teacher leaves only the label text.
            String className = arrangedCourse.group != null ? arrangedCourse.group.title : "";
            lectureCell.courseClassView.setText(String.format("%s%s", classLabel, className));
        }

        if (lectureCell.teacherView != null) {
            String teacherLabel = SkinUtils.getString(R.string.description_zjls_sub);
            String teacherName = arrangedCourse.teacher != null ? NickNameDisplay.userDisplayName(arrangedCourse.teacher) : "";
            lectureCell.teacherView.setText(String.format("%s%s", teacherLabel, teacherName));
        }

        if (lectureCell.evaluateView != null) {
            lectureCell.evaluateView.setOnClickListener((view1) -> {
                onStudentRemarkClick(attendanceRecord, view1);
            });
        }
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
    }

    @Override
    public void loadPage(int level, int levelSize, ListCallback<SUserAttendanceRecord> callback) {
        ServiceRegistry.teacherService.getAttendanceRecords(userId, arrangedCourseId, level, levelSize, (result, error) -> {
            onRecordsLoaded(callback, level, result, error);
        });
    }

    /**
     * Ignores resultCode and data and always refreshes the list.
     */
    private void onLectureDetailResult(int resultCode, Intent data) {
        recordList.refreshKeepPosition();
    }

    /**
     * The dialog returns a filled SLectureLeaveArgu, which openLeaveDetail submits.
     */
    private void openLeaveDialog(long lectureId, String leaveDuration) {
        LectureCardHelper.showLeaveDialog(getContext2(), lectureId, leaveDuration, (leaveArgu) -> {
            openLeaveDetail(leaveArgu);
        });
    }

    /**
     * Passes a snapshot of the record built by buildConsumePeriod, together with the loaded
     * student.
     */
    private void openStatusChange(SUserAttendanceRecord attendanceRecord) {
        ShowChangeLectureStatusActivityPort.start(getContext2(), buildConsumePeriod(attendanceRecord), student, (resultCode, data) -> {
            onStatusChangeResult(resultCode, data);
        });
    }

    /**
     * Fetches the listed student by userId, and onUserLoaded forwards it only on success.
     */
    private void loadUser(ValueCallback2<SUser> callback) {
        ServiceRegistry.userService.getUser(userId, (result, error) -> {
            onUserLoaded(callback, result, error);
        });
    }

    /**
     * Second callback of submitLeaveArgu; it refreshes the list only on success.
     */
    private void onLeaveDialogDismissed(boolean success) {
        if (success) {
            recordList.refreshKeepPosition();
        }
    }
}
