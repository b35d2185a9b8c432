/*
 * Shows a paged, pull-to-refresh list of one student's attendance records for one arranged course,
 * with totals and a consumed-hours summary in a bottom bar. The student's user record is fetched
 * first, and only when it arrives is the PagedListView built, so bindCell and buildCountText can
 * rely on student. The panel is both the page loader, fetching pages from teacherService, and the
 * cell renderer, binding each record into a LectureStudentCell whose buttons depend on portrait or
 * landscape layout and on canManage. Edit and leave buttons open dialogs from LectureCardHelper.
 * Successful submissions, returns from a detail screen and pending task 41 refresh the list while
 * keeping its position.
 */
package com.quanevan.tyty.inst.ui.course;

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
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.ValueCallback2;

import java.math.BigDecimal;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.course.manager.CourseCardHolder;

import app.helper.NickNameDisplay;
import app.helper.SpanHelper;
import app.helper.TimeUtils;
import app.helper.ViewStyleHelper;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.util.ToastUtils;
import app.version.VersionSwitch;
import app.permission.Permissions;

public class AttendanceRecordPanel extends RightBaseFragment2 implements PagedLoader<SUserAttendanceRecord>, CellRenderer<SUserAttendanceRecord> {


    /**
     * Id of the student whose records are listed; it is compared with the session user to pick the
     * header title and is sent with every page request.
     */
    private final String userId;
    private final String courseId;
    /**
     * Supplies the title, type, class, teacher and assistant lines shown in every cell; it also
     * decides canManage in QiPei mode and the schedule flag in buildConsumePeriod.
     */
    private final SArrangedCourse course;
    /**
     * The four count views stay null in QiPei mode because initViews returns before binding them;
     * updateCounts returns early in the same mode, so they are never read there.
     */
    private TextView attendanceCountView;
    private TextView leaveCountView;
    private TextView absenteeismCountView;
    private TextView consumingCountView;
    /**
     * Null until the student has loaded; onRecordListRefresh checks for that, while the click and
     * dialog handlers run from cells, which exist only after this is created.
     */
    private PagedListView<SUserAttendanceRecord, ListView> listLoader;
    /**
     * Set once in initRecordList before the loader starts, so every bindCell and buildCountText
     * call sees a non-null student.
     */
    private SUser student;


    /**
     * course must be non-null, because its id is turned into the courseId string at once.
     */
    public AttendanceRecordPanel(BaseActivity context, String userId, SArrangedCourse course) {
        super(context);
        this.userId = userId;
        this.courseId = String.valueOf(course.id);
        this.course = course;

    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Picks one of two titles, depending on whether the listed student is the signed-in user.
        HeaderTitleFragment headerTitle = new HeaderTitleFragment(SkinUtils.getString(userId.equals(AppBootstrap.userSession.profile.userId) ? R.string.title_wdcqjl : R.string.title_xycqjl));
        addHeaderView(headerTitle);

        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Portrait uses a padded list with no dividers; landscape instead adds five column labels
        // whose widths come from the same LectureStudentCell.getCellWidths array the cells use, so
        // the labels line up with the cell columns.
        if (AppBootstrap.isPortraitApp()) {
            listView.setDividerHeight(0);
            setListParentPadding(20, 0, 20, 20);
        } else {
            createPaddedTextViewFromRes(R.string.description_k_jie, LectureStudentCell.getCellWidths()[0]);
            createPaddedTextViewFromRes(R.string.description_sksj, LectureStudentCell.getCellWidths()[1]);
            createPaddedTextViewFromRes(R.string.description_z_tai, LectureStudentCell.getCellWidths()[2]);
            createPaddedTextViewFromRes(R.string.description_k_hao, LectureStudentCell.getCellWidths()[3]);
            createPaddedTextViewFromRes(R.string.description_c_zuo_cao, LectureStudentCell.getCellWidths()[4]);

            applyHeaderPadding();
        }


        // The list is created only inside the user callback, so if the user request fails or
        // returns no user, no list and no records ever appear.
        fetchUser((u) -> initRecordList(listView, u));
        initViews();

        // Registers a task under id 41 whose handler refreshes the list in place.
        addPendingTask(41, (type, content) -> onRecordListRefresh(type, content));
    }

    private void initRecordList(PullToRefreshListView listView, SUser student) {
        AttendanceRecordPanel.this.student = student;
        // The panel is passed twice, as page loader and as cell renderer; 20 is the page size
        // later handed to loadPage.
        listLoader = new PagedListView<>(getContext2(), AttendanceRecordPanel.this, AttendanceRecordPanel.this, listView, 20);
        // Triggers the first loadPage call.
        listLoader.loadNextPage();
    }

    /**
     * Ignores both arguments and does nothing if the task fires before the student has loaded.
     */
    private void onRecordListRefresh(int type, Object data) {
        if (listLoader != null){
            listLoader.refreshKeepPosition();
        }
    }

    @Override
    public void loadPage(int index, int pageSize, ListCallback<SUserAttendanceRecord> listCallback) {
        // index and pageSize go to the service unchanged; the reply is routed to onRecordsLoaded
        // with the same index, so it can tell whether it holds the first page.
        ServiceRegistry.teacherService.getAttendanceRecords(userId, courseId, index, pageSize, (r, e) -> onRecordsLoaded(listCallback, index, r, e));
    }


    @Override
    public Class<?> getCellClass() {
        // LectureStudentCell is both the class reported here and the holder made in
        // createCellView; bindCell casts each view's tag back to it.
        return LectureStudentCell.class;
    }

    @Override
    public View createCellView(ViewGroup viewGroup) {
        return LectureStudentCell.create(getLayoutInflater2(), viewGroup);
    }

    @Override
    public void bindCell(int position, View cellView, SUserAttendanceRecord data) {
        final LectureStudentCell viewHolder = (LectureStudentCell) cellView.getTag();

        // bindConsumeInfo needs the student's audition flag, which is why the list must wait for
        // the student to load.
        viewHolder.bind(position, data, false);
        viewHolder.bindConsumeInfo(data, student.isAudition());

        // A student may ask for leave only if independent leave is enabled, the lecture time is
        // still in the future and the record is not already a leave; a past lecture or one already
        // on leave gets no leave button.
        boolean canLeave = AppBootstrap.canLeaveIndependently() && TimeUtils.isFutureDateTime(data.studentLectureTime) && data.lectureStatus != eLectureStatus.leave;
        if (viewHolder.bookButton != null) {
            if (AppBootstrap.isPortraitApp()) {
                // In portrait, managers always see an edit button, which is disabled and has no
                // listener once the course has ended; everyone else sees either the leave button
                // or nothing.
                if (canManage()) {
                    viewHolder.bookButton.setVisibility(View.VISIBLE);
                    if (data.hasCourseEnd) {
                        viewHolder.bookButton.setEnabled(false);
                        viewHolder.bookButton.setStyle(SkinUtils.getString(R.string.description_finish_not_update));
                    } else {
                        viewHolder.bookButton.setEnabled(true);
                        viewHolder.bookButton.setStyle(SkinUtils.getString(R.string.button_x_gai));
                    }
                    // The listener is set to null for ended records because cell views may be
                    // reused, so a handler from an earlier row can't stay on the button.
                    viewHolder.bookButton.setOnClickListener(data.hasCourseEnd ? null : (view) -> onEditLeaveClick(data, view));
                } else {
                    if (canLeave) {
                        viewHolder.bookButton.setVisibility(View.VISIBLE);
                        viewHolder.bookButton.setStyle(SkinUtils.getString(R.string.description_q_jia));
                        viewHolder.bookButton.setOnClickListener((view) -> onLeaveClick(data, view));
                    } else {
                        viewHolder.bookButton.setVisibility(View.GONE);
                    }
                }

            } else {
                // Landscape always sets the button's color, state and background, then hides the
                // button's whole parent for non-managers.
                if (data.hasCourseEnd) {
                    viewHolder.bookButton.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
                    viewHolder.bookButton.setEnabled(false);
                    viewHolder.bookButton.setStyle(SkinUtils.getString(R.string.description_finish_not_update), R.drawable.ls_new_style_edit_detail_disable);
                } else {
                    viewHolder.bookButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                    viewHolder.bookButton.setEnabled(true);
                    viewHolder.bookButton.setStyle(SkinUtils.getString(R.string.button_x_gai), R.drawable.ls_new_style_edit_detail);
                }
                viewHolder.bookButton.setOnClickListener(data.hasCourseEnd ? null : (view) -> onEditRecordClick(data, view));
                ((ViewGroup) viewHolder.bookButton.getParent()).setVisibility(canManage() ? View.VISIBLE : View.GONE);
            }
        }

        // This parent is shown exactly when canManage is false, the opposite of the landscape edit
        // button's parent, so managers get edit and others get the more menu; the theme state
        // depends on whether the record belongs to the signed-in user.
        if (viewHolder.secondaryButton != null) {
            ViewStyleHelper.setThemeButtonState(viewHolder.secondaryButton, AppBootstrap.userSession.isCurrentUserId(String.valueOf(data.userId)));
            viewHolder.secondaryButton.setOnClickListener((view) -> onMoreClick(data, viewHolder, view));
            ((ViewGroup) viewHolder.secondaryButton.getParent()).setVisibility(canManage() ? View.GONE : View.VISIBLE);
        }

        // These course-level lines repeat the same course data on every row; a missing group or
        // teacher gives an empty suffix, and a missing assistant gives a fixed resource string.
        if (viewHolder.lectureTitleText != null) viewHolder.lectureTitleText.setText(course.title);
        if (viewHolder.lectureTypeText != null)
            viewHolder.lectureTypeText.setText(String.format("%s%s", SkinUtils.getString(R.string.description_l_xing_sub), CourseCardHolder.getTypeLabel(course.lectureType)));
        if (viewHolder.courseClassText != null)
            viewHolder.courseClassText.setText(String.format("%s%s", SkinUtils.getString(R.string.description_kcbj), course.group != null ? course.group.title : ""));
        if (viewHolder.teacherText != null)
            viewHolder.teacherText.setText(String.format("%s%s", SkinUtils.getString(R.string.description_zjls_sub), course.teacher != null ? NickNameDisplay.userDisplayName(course.teacher) : ""));
        if (viewHolder.assistantTeacherText != null)
            viewHolder.assistantTeacherText.setText(String.format("%s%s", SkinUtils.getString(R.string.description_assistteacher_sub), course.assistant == null ? SkinUtils.getString(R.string.description_wu) : NickNameDisplay.userDisplayName(course.assistant)));
        // Both links act on this row's lecture.
        if (viewHolder.detailText != null)
            viewHolder.detailText.setOnClickListener((view) -> onLectureDetailClick(data, view));
        if (viewHolder.evaluateText != null)
            viewHolder.evaluateText.setOnClickListener((view) -> onRemarkDetailClick(data, view));
    }

    /**
     * QiPei mode: admins or the course's own teacher may manage. Otherwise only managers may
     * manage.
     */
    private boolean canManage(){
        if (AppBootstrap.isQiPei()) {
            // With no teacher on the course, only admins qualify.
            return AppBootstrap.userSession.isAdmin() || (course.teacher != null && AppBootstrap.userSession.isCurrentUserId(course.teacher.userId));
        } else {
            return AppBootstrap.userSession.isManager();
        }
    }
    @Override
    public void setCellVisible(View view, boolean b) {

    }

    private void fetchUser(ValueCallback2<SUser> onUserGot) {
        ServiceRegistry.userService.getUser(userId, (r, e) -> onUserLoaded(onUserGot, r, e));
    }

    private void onUserLoaded(ValueCallback2<SUser> ucCallback, GetUserResponse r, Exception e) {

        // Calls back only when handleError reports success and the response carries a user; any
        // other result leaves the callback uncalled.
        if (ErrorHandler.handleError(getContext2(), r, e)) {
            if (r.user != null) {
                ucCallback.onValue(r.user);
            }
        }
    }

    private void onRecordsLoaded(ListCallback<SUserAttendanceRecord> listCallback, int index, AttendanceRecordResponse r, Exception e) {
        // On success the page goes to the list, and only for index 0 do the response totals fill
        // the bottom bar, so later pages keep the totals from the first reply. On failure the list
        // gets no data and a ServiceResult wrapping the exception.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), r, e, SkinUtils.getString(R.string.description_hqsj))) {
            listCallback.onDataLoaded(r.records, null);
            if (index == 0) {
                updateCounts(r.attendence, r.leave, r.absenteeism, r.consumingPeriod, r.exceedPeriod, r.consumingDuration, r.exceedDuration);
            }
        } else {
            listCallback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    private void updateCounts(int attendanceCount, int leaveCount, int absenteeismCount, BigDecimal consumingPeriod, BigDecimal exceedPeriod, BigDecimal consumingDuration, BigDecimal exceedDuration) {
        // QiPei shows no totals.
        if (AppBootstrap.isQiPei()) {

            return;
        }
        attendanceCountView.setText(String.valueOf(attendanceCount));
        leaveCountView.setText(String.valueOf(leaveCount));
        absenteeismCountView.setText(String.valueOf(absenteeismCount));
        // The three counts take part only to choose the placeholder case when every period and
        // duration value is zero.
        SpannableString spannableString = buildCountText(consumingPeriod, exceedPeriod, consumingDuration, exceedDuration, attendanceCount, leaveCount, absenteeismCount);
        consumingCountView.setText(spannableString);
    }

    private void initViews() {
        if (AppBootstrap.isQiPei()) {
            return;
        }
        // Picks one of two bottom layouts through a version flag; both must contain every id
        // looked up below.
        int layoutId = VersionSwitch.pickIntByFlag(R.layout.bottom_attendence_record, R.layout.bottom_attendence_record_port);
        inflateBottomStub(layoutId);
        TextView attendenceTitleText = (TextView) findView3(R.id.attendenece_tv);
        TextView leaveTitleText = (TextView) findView3(R.id.leave_tv);
        TextView absenteeismTitleText = (TextView) findView3(R.id.absenteeism_tv);
        TextView consumingTitleText = (TextView) findView3(R.id.consuming_tv);
        setTextResource(attendenceTitleText, R.string.description_c_qin_sub);
        setTextResource(leaveTitleText, R.string.description_q_jia_sub);
        setTextResource(absenteeismTitleText, R.string.description_k_ke_sub);
        setTextResource(consumingTitleText, R.string.description_h_ke_sub);
        attendanceCountView = (TextView) findView3(R.id.attendenece_count_tv);
        leaveCountView = (TextView) findView3(R.id.leave_count_tv);
        absenteeismCountView = (TextView) findView3(R.id.absenteeism_count_tv);
        consumingCountView = (TextView) findView3(R.id.consuming_count_tv);

        consumingCountView.setFilters(NumberInputUtils.createDecimalFilters());
    }

    private SpannableString buildCountText(BigDecimal consumingPeriod, BigDecimal exceedPeriod, BigDecimal consumingDuration, BigDecimal exceedDuration, int attendanceCount, int leaveCount, int absenteeismCount) {

        SpannableString warning;
        // When all four values are zero, the result is a one-character placeholder if there is no
        // attendance, leave or absence at all; otherwise it is a zero text built like the normal
        // case so the coloring still applies.
        if (consumingPeriod.doubleValue() == 0 && consumingDuration.doubleValue() == 0 && exceedDuration.doubleValue() == 0 && exceedPeriod.doubleValue() == 0) {
            if (attendanceCount == 0 && leaveCount == 0 && absenteeismCount == 0) {
                warning = new SpannableString("\u2014");
            } else {
                String description = formatWarning(R.string.description_course_warn_left, 0, R.string.description_chaoshang_x_keshi, 0);
                warning = buildWarningText(description, consumingPeriod, exceedPeriod, consumingDuration, exceedDuration);
            }
        } else if (exceedPeriod.doubleValue() > 0 && exceedDuration.doubleValue() > 0) {
            String description = String.format("%s/%s", formatWarning(R.string.description_course_warn_left, consumingPeriod.doubleValue(), R.string.description_chaoshang_x_keshi, exceedPeriod.doubleValue()), formatWarning(R.string.description_course_warn_left_day, consumingDuration.doubleValue(), R.string.description_chaoshang_x_day, exceedDuration.doubleValue()));
            warning = buildWarningText(description, consumingPeriod, exceedPeriod, consumingDuration, exceedDuration);
        } else if (exceedPeriod.doubleValue() > 0 && exceedDuration.doubleValue() == 0) {
            warning = buildWarningText(
                    consumingDuration.doubleValue() > 0
                            ? String.format("%s/%s",
                            formatWarning(R.string.description_course_warn_left, consumingPeriod.doubleValue(), R.string.description_chaoshang_x_keshi, exceedPeriod.doubleValue()),
                            formatWarning(R.string.description_course_warn_left_day, consumingDuration.doubleValue(), R.string.description_chaoshang_x_day, exceedDuration.doubleValue()))
                            : formatWarning(R.string.description_course_warn_left, consumingPeriod.doubleValue(), R.string.description_chaoshang_x_keshi, exceedPeriod.doubleValue()),
                    consumingPeriod,
                    exceedPeriod,
                    consumingDuration,
                    exceedDuration);
        } else if (exceedPeriod.doubleValue() == 0 && exceedDuration.doubleValue() > 0) {
            warning = buildWarningText(
                    consumingPeriod.doubleValue() > 0
                            ? String.format("%s/%s",
                            formatWarning(R.string.description_course_warn_left, consumingPeriod.doubleValue(), R.string.description_chaoshang_x_keshi, exceedPeriod.doubleValue()),
                            formatWarning(R.string.description_course_warn_left_day, consumingDuration.doubleValue(), R.string.description_chaoshang_x_day, exceedDuration.doubleValue()))
                            : formatWarning(R.string.description_course_warn_left_day, consumingDuration.doubleValue(), R.string.description_chaoshang_x_day, exceedDuration.doubleValue()),
                    consumingPeriod,
                    exceedPeriod,
                    consumingDuration,
                    exceedDuration);
        } else {
            // When nothing is exceeded, neither text has an exceed part. With both consumed values
            // positive the result is period/day; with zero duration it is the period text; with
            // zero period and a positive duration the day text is kept. E.g. consumingPeriod 3 and
            // consumingDuration 0 show only the period text.
            String periodDescription = formatWarning(R.string.description_course_warn_left, consumingPeriod.doubleValue(), R.string.description_chaoshang_x_keshi, exceedPeriod.doubleValue());
            String durationDescription = formatWarning(R.string.description_course_warn_left_day, consumingDuration.doubleValue(), R.string.description_chaoshang_x_day, exceedDuration.doubleValue());
            if (consumingDuration.doubleValue() > 0 && consumingPeriod.doubleValue() > 0) {
                periodDescription = String.format("%s/%s", periodDescription, durationDescription);
                durationDescription = periodDescription;
            } else if (!(consumingDuration.doubleValue() > 0)) {
                durationDescription = periodDescription;
            }
            warning = buildWarningText(durationDescription, consumingPeriod, exceedPeriod, consumingDuration, exceedDuration);
        }
        // Audition students always get a fixed text, and the warning built above is discarded for
        // them.
        return student.isAudition() ? new SpannableString(SkinUtils.getString(R.string.description_stbkks)) : warning;
    }

    /**
     * Each resource is a format string with one slot, filled with the value as formatted by
     * PriceFormat. The exceed text is appended only when exceedValue is above 0, so a zero or
     * negative excess adds nothing.
     */
    private String formatWarning(@StringRes int consumingDesc, double consumingValue, @StringRes int exceedDesc, double exceedValue) {
        String consuming = String.format(SkinUtils.getString(consumingDesc), PriceFormat.Companion.formatNullableDouble(consumingValue));
        if (exceedValue > 0) {
            return String.format("%s%s", consuming, String.format(SkinUtils.getString(exceedDesc), PriceFormat.Companion.formatNullableDouble(exceedValue)));
        }
        return consuming;
    }

    private SpannableString buildWarningText(String source, BigDecimal consumingPeriod, BigDecimal exceedPeriod, BigDecimal consumingDuration, BigDecimal exceedDuration) {
        // The four numbers are formatted with the same call formatWarning uses, so they match the
        // digits inside source; SpanHelper is given each of them to color with the black text
        // color.
        String chooseScheduleDescription = PriceFormat.Companion.formatNullableDouble(consumingPeriod.doubleValue());
        String status = PriceFormat.Companion.formatNullableDouble(exceedPeriod.doubleValue());
        String chooseDay = PriceFormat.Companion.formatNullableDouble(consumingDuration.doubleValue());
        String chooseDayNum = PriceFormat.Companion.formatNullableDouble(exceedDuration.doubleValue());
        return SpanHelper.colorFirstOccurrences(source, SkinUtils.getColor(R.color.bottom_text_black_color), chooseScheduleDescription, status, chooseDay, chooseDayNum);
    }

    private void onMoreClick(SUserAttendanceRecord data, LectureStudentCell cellViewHolder, View view) {
        ClickTracker.onClick(view);
        showPopupMenu(data, cellViewHolder);
    }

    private void showPopupMenu(SUserAttendanceRecord data, LectureStudentCell cellViewHolder) {


        // Two items, one opening the course detail screen for the record's lecture and the other
        // opening its remark page.
        SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        menuBuilder.addItem(SkinUtils.getString(R.string.button_ckxq), (view) -> onCourseDetailClick(data, view));
        menuBuilder.addItem(SkinUtils.getString(R.string.button_khdp), (view) -> onRemarkClick(data, view));

        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        // The title value depends on the app language setting.
        menuBuilder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.ch ? 180 : 200);
        // The menu drops down from this cell's secondary button.
        menuBuilder.setActivityAndAnchor(getContext2(), cellViewHolder.secondaryButton);
        menuBuilder.buildDropDownDimmed();
    }

    private void onCourseDetailClick(SUserAttendanceRecord data, View view) {
        ClickTracker.onClick(view);
        long startTime = DateUtils.getMillisUntilDate(data.lectureStartTime);
        if (course.teacher != null && Permissions.canAccessFeatureWithUser(course.teacher.userId)) {
            if (startTime/60000 < 10){
            }else if (startTime/60000 == 10){
            }else {
            }
        }
        // Whatever the result, returning from the detail screen refreshes the list while keeping
        // its position; both callback arguments are ignored.
        CourseDetailV3Activity.Companion.startForResultWithLectureId(getContext2().getHostActivity2(), data.lectureId, (r, requestCode) -> {
            onCourseDetailResult(r, requestCode);
        });
    }

    private void onCourseDetailResult(int r, Intent requestCode) {
        listLoader.refreshKeepPosition();
    }

    private void onRemarkClick(SUserAttendanceRecord data, View view) {
        ClickTracker.onClick(view);
        // Both remark handlers pass identical arguments, converting the user and lecture ids to
        // strings.
        RemarkDetailWebActivity.start(getContext2(), false, String.valueOf(data.userId), data.studentName, data.courseTitle, String.valueOf(data.lectureId), data.lessonIndex);
    }

    private void onRemarkDetailClick(SUserAttendanceRecord data, View view) {
        ClickTracker.onClick(view);
        RemarkDetailWebActivity.start(getContext2(), false, String.valueOf(data.userId), data.studentName, data.courseTitle, String.valueOf(data.lectureId), data.lessonIndex);
    }

    private void onLectureDetailClick(SUserAttendanceRecord data, View view) {
        ClickTracker.onClick(view);
        long startTime = DateUtils.getMillisUntilDate(data.lectureStartTime);
        if (course.teacher != null && Permissions.canAccessFeatureWithUser(course.teacher.userId)) {
            if (startTime/60000 < 10){
            }else if (startTime/60000 == 10){
            }else {
            }
        }
        // Same flow as onCourseDetailClick, reached from the row's detail link instead of the
        // menu.
        CourseDetailV3Activity.Companion.startForResultWithLectureId(getContext2().getHostActivity2(), data.lectureId, (r, requestCode) -> {
            onLectureDetailResult(r, requestCode);
        });
    }

    private void onLectureDetailResult(int r, Intent requestCode) {
        listLoader.refreshKeepPosition();
    }

    private void onEditLeaveClick(SUserAttendanceRecord data, View view) {
        ClickTracker.onClick(view);
        // The portrait manager path; landscape's edit button goes through onEditRecordClick, which
        // does the same.
        startLeave(data);
    }

    private void onLeaveClick(SUserAttendanceRecord data, View view) {
        ClickTracker.onClick(view);
        // lectureId must be numeric text, because Long.parseLong throws NumberFormatException
        // otherwise; the record's leaveDuration is passed through to the dialog.
        submitLeaveWithDuration(Long.parseLong(data.lectureId), data.leaveDuration);
    }

    private void onEditRecordClick(SUserAttendanceRecord data, View view) {
        ClickTracker.onClick(view);
        startLeave(data);
    }


    private void confirmLeave(SLectureLeaveArgu myLectureLeave) {
        // showLoadingView is called before the leave is sent, and hideLoadingView runs when the
        // result arrives.
        showLoadingView();
        LectureCardHelper.submitLeaveWithoutHandler(myLectureLeave, (r) -> onLeaveResult(r));
    }

    /**
     * On success the list refreshes and a toast appears; on failure only the loading view is
     * hidden.
     */
    private void onLeaveResult(boolean r) {
        hideLoadingView();
        if (r) {
            listLoader.refreshKeepPosition();
            ToastUtils.showSuccessToast(getContext2(), R.string.description_q_jia);

        }
    }

    private void submitLeave(SLectureLeaveArgu myLectureLeave) {
        showLoadingView();
        // The Handler is created on the thread running this callback, using its Looper. The first
        // callback reports the submit result and the second reports a cancel.
        LectureCardHelper.submitLeaveArgu(new Handler(), myLectureLeave, (r) -> onCourseChangeResult(r), (r) -> onLeaveCancel(r));
    }

    private void onCourseChangeResult(boolean r) {
        hideLoadingView();
        if (r) {
            listLoader.refreshKeepPosition();
        }
    }

    /**
     * Refreshes only when passed true.
     */
    private void onLeaveCancel(boolean r) {
        if (r) {
            listLoader.refreshKeepPosition();
        }
    }

    private void startLeave(SUserAttendanceRecord data) {
        // The dialog gets the consume data built from the record and the student, and hands the
        // resulting leave arguments to submitLeave.
        LectureCardHelper.showConsumeDialog(getContext2(), buildConsumePeriod(data), student, (m) -> submitLeave(m));
    }

    private void submitLeaveWithDuration(long lessonId, String leaveDuration) {
        LectureCardHelper.showLeaveDialog(getContext2(), lessonId, leaveDuration, (m) -> confirmLeave(m));
    }

    /**
     * The dialog starts with consumed periods equal to the class period. The schedule-to-school
     * flag is true only when the course's assignType is inst, and numeric fields are converted
     * with String.valueOf.
     */
    private SConsumePeriod buildConsumePeriod(SUserAttendanceRecord data) {
        SConsumePeriod myCoursePeriod = new SConsumePeriod();
        myCoursePeriod.setLectureId(data.lectureId);
        myCoursePeriod.setAutoConsume(data.autoConsume);
        myCoursePeriod.setScheduleCourse2School(course.assignType == eAssignType.inst);
        myCoursePeriod.setClassPeriod(String.valueOf(data.classPeriod));
        myCoursePeriod.setConsumePeriod(String.valueOf(data.classPeriod));
        myCoursePeriod.setLectureStatus(data.lectureStatus);
        myCoursePeriod.setRecordMessage(data.message);
        myCoursePeriod.setExceedPeriod(String.valueOf(data.exceedPeriod));
        myCoursePeriod.setExceedPeriodStatus(data.exceedPeriodStatus);

        return myCoursePeriod;
    }
}
