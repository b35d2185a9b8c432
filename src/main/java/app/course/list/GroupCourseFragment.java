/*
 * Shows a group's arranged courses as a paged card list and sends each tap down a path chosen by
 * the user's role. A PagedListView, given this fragment as both page loader and cell renderer,
 * calls loadPage, which queries listGroupArrangements with the current filter fields.
 * deliverCourses hands the result back, and bindCell fills each CourseProgressHolder. A card tap
 * goes through onItemSelected, which opens the management detail for users accepted by
 * canManageCourse and otherwise fetches the student's attendance first. The card's menu leads to
 * finishing or re-fetching an arrangement, after which the list reloads from the start.
 */
package app.course.list;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.UserAttendanceRecordsResponse;
import com.quanevan.service.social.model.course.eCourseStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.CourseCardFilterHelper;
import com.quanevan.tyty.inst.ui.course.CourseOptionArrays;
import com.quanevan.tyty.inst.ui.course.DeleteCourseDialog;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailActivityV2;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailStudentActivityV2;
import com.quanevan.tyty.qpinst.ui.course.dialog.SelectStartLiveDialogFragment;

import app.course.view.CourseProgressHolder;
import app.device.SizeUtils;
import app.dialog5.SpinnerPopupWindow;
import app.footer.FooterBar;
import app.helper.NickNameDisplay;
import app.helper.SpanHelper;
import app.lecture2.ScheduleCourseHelper;
import app.permission.Permissions;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.fragment.RightBaseFragment2;
import resource.SkinUtils;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import tracking.ClickTracker;

/**
 * 班级课程列表
 */
public class GroupCourseFragment extends RightBaseFragment2 implements CellModel<SArrangedCourse> {
    private SGroupInfo group;
    private CourseCardFilterHelper courseHelper;
    private PagedListView<SArrangedCourse, ListView> courseList;
    private ScheduleCourseHelper listHelper;
    /**
     * Labels handed to the status SpinnerPopupWindow in initStatusPopup; the chosen popup position
     * is looked up in statusFilters by selectStatusFilter.
     */
    private String[] statusLabels = new String[]{SkinUtils.getString(R.string.description_z_tai),
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_wks),
            SkinUtils.getString(R.string.description_jxz),
            SkinUtils.getString(R.string.description_ywj)};
    /**
     * A null entry means no status filter; selectStatusFilter turns any non-null entry into its
     * enum name for statusFilterValue.
     */
    private eCourseStatus[] statusFilters = new eCourseStatus[]{null, eCourseStatus.not_start, eCourseStatus.doing, eCourseStatus.done};
    /**
     * Passed to listGroupArrangements on every page load; only selectStatusFilter changes it.
     */
    private String statusFilterValue = null;
    /**
     * Starts as the first entry of CourseOptionArrays.lectureTypes and is passed unchanged to each
     * page request.
     */
    private eLectureType lectureTypeFilter = CourseOptionArrays.lectureTypes[0];
    private SpinnerPopupWindow statusPopup;
    private ArrangedCourseListPage.ArrangedCourseListener listener;
    private eCourseStatus courseStatusFilter = null;
    private String keyword;

    /**
     * loadPage reads group.id, so group must be non-null before the list starts loading; listener
     * is only stored.
     */
    public GroupCourseFragment(BaseActivity context, SGroupInfo group, ArrangedCourseListPage.ArrangedCourseListener listener) {
        super(context);
        this.group = group;
        this.listener = listener;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        this.courseHelper = new CourseCardFilterHelper();

        PullToRefreshListView listView = (PullToRefreshListView) this.createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // The cards are inset by padding, and with clipToPadding off, rows keep drawing inside the
        // padded area rather than being cut at its edge, so the last card can scroll clear of the
        // large bottom space.
        listView.getRefreshableView().setPadding(SizeUtils.scaleHeight(20), SizeUtils.scaleWidth(4), SizeUtils.scaleHeight(20), SizeUtils.scaleWidth(150));
        listView.getRefreshableView().setClipToPadding(false);
        listView.setDividerHeight(0);

        // This fragment is both loader and renderer, with pages of 20; loadNextPage sends the
        // first request right away.
        this.courseList = new PagedListView<>(getContext2(), this, this, listView, 20);
        this.courseList.loadNextPage();
        this.courseList.setItemSelectListener(this);

        initStatusPopup();

        courseList.showEmptyStateDetailedDefault(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_header_no_course_in_class_yet), "", AppBootstrap.isPortraitApp());
        // Pending task code 40 reloads the list from the start; the null check covers a callback
        // that arrives after release2 has cleared courseList.
        this.addPendingTask(40, (requestCode, data) -> {
            if (courseList != null) {
                courseList.resetAndLoad();
            }
        });

        // The start-live footer button is added only in the portrait app and only when
        // Permissions.canUseCoreFeature allows it.
        boolean canUseCoreFeature = (AppBootstrap.isPortraitApp() && Permissions.canUseCoreFeature());
        if (canUseCoreFeature) {
            FooterBar footerBar = new FooterBar();
            this.addBottomView(footerBar);
            footerBar.addDefaultButton().setOnClickListener(v -> {
                ClickTracker.onClick(v);
                showStartLiveDialog();
            });
        }
    }

    private void onStatusItemSelected(AdapterView parent, View itemView, int position, long id) {
        ClickTracker.onItemClick(parent, itemView, position, id);
        selectStatusFilter(position);
    }
    private void initStatusPopup() {
        // The popup is 120 scaled units wide and uses no animation; item clicks are tracked, then
        // passed to selectStatusFilter.
        this.statusPopup = new SpinnerPopupWindow(getContext2(), AppBootstrap.appRuntime.dimenScaler.scaleX(120), 0, statusLabels);
        this.statusPopup.setAnimationStyle(0);
        this.statusPopup.setOnItemClickListener((parent, itemView, position, id) -> {
            onStatusItemSelected(parent, itemView, position, id);
        });
    }


    /**
     * Returns false on every path. Users accepted by canManageCourse open CourseDetailActivityV2,
     * unless the course's number is "0", which does nothing, or the course has no group, which
     * returns early. Every other user goes through the attendance request, and the student view
     * opens only after that request succeeds.
     */
    @Override
    public boolean onItemSelected(int position, SArrangedCourse time) {
        if (!OfficialVersionGuard.enforceOfficialOnPrint(getContext2())) {
            return false;
        }
        // A course without a teacher passes null, which reaches isCurrentUser unchanged when
        // AppBootstrap.isQiPei() is true.
        if (canManageCourse(time.teacher == null ? null : time.teacher.userId)) {
            if (!time.number.equals("0")) {
                if (time.group == null) {
                    return false;
                }
                CourseDetailActivityV2.launch(getContext2(), time);
            }
        } else {// 学生点击课程进入学生课程视图
            // Asks for the current user's attendance records on this course with offset 0 and
            // count 9; navigation waits for the reply in onAttendanceLoaded.
            ServiceRegistry.ticketService.listUserAttendanceRecords(
                    AppBootstrap.userSession.profile.userId, String.valueOf(time.id), 0, 9, (response, error) -> onAttendanceLoaded(time, response, error));
        }

        return false;
    }

    @Override
    public void release2() {
        // onReady runs before courseList is cleared; from then on every callback that null-checks
        // courseList does nothing.
        if (this.courseList != null) {
            this.courseList.onReady();
            this.courseList = null;
        }
        listHelper = null;
        super.release2();
    }

    /**
     * Only views tagged with a CourseProgressHolder are filled; a view with any other tag is left
     * as it is.
     */
    @Override
    public void bindCell(int position, View renderView, SArrangedCourse data) {
        if (renderView.getTag() instanceof CourseProgressHolder) {// 班级课程列表
            CourseProgressHolder t = (CourseProgressHolder) renderView.getTag();
            t.titleView.setText(data.title);
            t.targetLayout.setVisibility(View.GONE);
            t.teacherView.setVisibility(View.VISIBLE);
            t.teacherView.setText(SkinUtils.getString(R.string.description_j_shi_2) + (data.teacher == null ? "" : NickNameDisplay.userDisplayName(data.teacher)));
            // Both ends of the range go through dateOnlyFormatter.shiftDate and are joined with
            // "~".
            String timeStr = DateUtils.dateOnlyFormatter.shiftDate(data.startDate) + "~" + DateUtils.dateOnlyFormatter.shiftDate(data.endDate);
            t.dateRangeView.setText(timeStr);

            try {
                // Colour rule: a doneNumber equal to number (for example "5" and "5") gives green,
                // any other positive count such as "3" of "5" gives the theme colour, and an empty
                // or "0" count keeps the assist colour. A doneNumber that is not an integer throws
                // NumberFormatException, which skips the completedView update for this bind.
                int colorRes = R.color.ls_new_color_assist;
                if (!TextUtils.isEmpty(data.doneNumber) && data.doneNumber.equals(data.number)) {//完成数和总数相同视为完成
                    colorRes = R.color.ls_new_color_green;
                } else if (!TextUtils.isEmpty(data.doneNumber) && Integer.parseInt(data.doneNumber) > 0) {
                    colorRes = R.color.ls_color_theme;
                }

                String text = data.doneNumber + "/" + data.number;
                SpannableString spannableString = SpanHelper.colorFirst(text, data.doneNumber, SkinUtils.getColor(colorRes));
                t.completedView.setText(spannableString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The full-progress drawable is used only when computeProgressPercent returns exactly
            // 100; the percentage is computed once for the drawable and again for the value.
            t.progressBar.setProgressDrawable(SkinUtils.getDrawable(computeProgressPercent(data) == 100 ? R.drawable.student_level_progressbartwo_port : R.drawable.student_level_progressbartwo));
            t.progressBar.setProgress(computeProgressPercent(data));
            t.statusView.setText(LectureStatusHelper.getCourseStatusText(data.status));

            // Listeners are replaced on each bind because holders are reused across rows; the
            // lambdas capture this row's data and position.
            t.operateView.setOnClickListener(v -> onCourseMenuClick(data, v));
            t.containerView.setOnClickListener(v -> onEnterClick(position, data, v));
        }
    }

    private void onEnterClick(int position, SArrangedCourse data, View v) {
        ClickTracker.onClick(v);
        onItemSelected(position, data);
    }

    private void onCourseMenuClick(SArrangedCourse data, View v) {
        ClickTracker.onClick(v);
        showCourseActions(data);
    }

    /**
     * After the base teardown, the list is reset and reloaded if release2 has not yet cleared it.
     */
    @Override
    public void onDestroy3() {
        super.onDestroy3();
        if (this.courseList != null) {
            this.courseList.resetAndLoad();
        }
    }

    @Override
    public void setCellVisible(View render, boolean visible) {

    }

    /**
     * offset and count come from PagedListView; every filter field is read at call time, so a
     * filter change applies from the next request.
     */
    @Override
    public void loadPage(int offset, int count, ListCallback<SArrangedCourse> callback) {
        ServiceRegistry.ticketService.listGroupArrangements(group.id, lectureTypeFilter, courseStatusFilter, keyword, statusFilterValue, offset, count, (response, error) -> deliverCourses(callback, response, error));
    }

    /**
     * When handleErrorWithMessage reports success, response.courses goes to the list; otherwise
     * the list gets null data and a ServiceResult wrapping the error.
     */
    private void deliverCourses(ListCallback callback, ArrangedCourseResponse response, Exception error) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onDataLoaded(response.courses, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(error));
        }
    }

    @Override
    public Class<?> getCellClass() {
        return CourseProgressHolder.class;
    }

    /**
     * The view built here carries the CourseProgressHolder tag that bindCell checks for.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        return CourseProgressHolder.buildView(LayoutInflater.from(getContext2()), parent);
    }

    // 学生进入课程列表
    private void onAttendanceLoaded(SArrangedCourse time, UserAttendanceRecordsResponse response, Exception error) {
        // The attendance records in the response are not read; a successful reply only gates
        // opening the student course view for the current user.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.description_hqsj))) {
            CourseDetailStudentActivityV2.start(getContext2(), time, AppBootstrap.userSession.profile.userId);
        }
    }

    /**
     * The import guard must pass first. An existing dialog is found by its class-name tag and a
     * new one is made only if none exists; the isAdded check keeps a repeated tap from showing the
     * same dialog twice.
     */
    private void showStartLiveDialog() {
        if (!OfficialVersionGuard.enforceOfficialOnImport(getContext2())) {
            return;
        }
            SelectStartLiveDialogFragment r = (SelectStartLiveDialogFragment) getContext2().getSupportFragmentManager()
                    .findFragmentByTag(SelectStartLiveDialogFragment.class.getName());
            if (r == null) {
                r = new SelectStartLiveDialogFragment(getContext2(), group);
            }
            if (!r.isAdded()) {
                r.show(getContext2().getSupportFragmentManager(), SelectStartLiveDialogFragment.class.getName());
            }
    }

    // 判断是否有管理课表权限
    private boolean canManageCourse(final String teacherId) {
        // When AppBootstrap.isQiPei() is true, a user with the manage role or the course's own
        // teacher may manage it; otherwise any user who is not a student may, whoever the teacher
        // is.
        boolean canManageCourse;
        if (AppBootstrap.isQiPei()) {
            canManageCourse = AppBootstrap.userSession.hasManageRole() || AppBootstrap.userSession.isCurrentUser(teacherId);
        } else {
            canManageCourse = !AppBootstrap.userSession.isStudent();
        }
        return canManageCourse;
    }

    /**
     * The dialog's boolean picks the action: true finishes the arrangement and false fetches it
     * again with the second argument true.
     */
    private void showCourseActions(final SArrangedCourse arrangedCourse) {
        DeleteCourseDialog.showDeleteCourseDialog(getContext2(), arrangedCourse.title, (bool) -> toggleCourseStatus(arrangedCourse, bool));
    }

    private void toggleCourseStatus(final SArrangedCourse arrangedCourse, boolean stop) {
        if (stop) {
            ServiceRegistry.ticketService.finishArrangement(String.valueOf(arrangedCourse.id), (response, error) -> onCourseStopped(response, error));
        } else {
            ServiceRegistry.ticketService.getArrangement(String.valueOf(arrangedCourse.id), true, (response, error) -> onCourseStarted(response, error));
        }
    }

    /**
     * Shares its message and follow-up with onCourseStopped: on success it reloads from the start
     * and posts event 40 with no payload after 1000 ms, the same code as the pending task
     * registered in onRootViewReady.
     */
    private void onCourseStarted(ArrangedCourseResponse response, Exception error) {
        if (ErrorHandler.handleResponse(getContext2(), response, error, SkinUtils.getString(R.string.message_sckc), true, true)) {
            if (courseList != null) {
                courseList.resetAndLoad();
            }
            AppBootstrap.appRuntime.eventBus.postDelayed(40, null, 1000);
        }
    }

    private void onCourseStopped(ServiceResponse response, Exception error) {
        if (ErrorHandler.handleResponse(getContext2(), response, error, SkinUtils.getString(R.string.message_sckc), true, true)) {
            if (courseList != null) {
                courseList.resetAndLoad();
            }
            AppBootstrap.appRuntime.eventBus.postDelayed(40, null, 1000);
        }
    }

    /**
     * Whole percent of doneNumber over number, rounded down: 3 of 8 gives 300 / 8 = 37. A total of
     * 0 or less, or a value that is not an integer, gives 0, and a doneNumber above number gives
     * more than 100.
     */
    private int computeProgressPercent(SArrangedCourse arrangedCourse) {
        int p = 0;
        try {
            int total = Integer.parseInt(arrangedCourse.number);
            if (total > 0) {
                p = Integer.parseInt(arrangedCourse.doneNumber) * 100 / total;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return p;
    }


    /**
     * which must be a valid index into statusFilters. The popup row is marked and the list
     * refreshes with its scroll position kept, so the following requests carry the new
     * statusFilterValue.
     */
    private void selectStatusFilter(int which) {
        eCourseStatus status = statusFilters[which];
        if (status != null) {
            statusFilterValue = status.name();
        } else {
            statusFilterValue = null;
        }
        statusPopup.setSelectedIndex(which);
        courseList.refreshKeepPosition();
    }
}
