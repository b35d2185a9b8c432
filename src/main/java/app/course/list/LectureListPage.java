/*
 * Shows the lectures of one arranged course as a paged pull-to-refresh list under a row of column
 * headers, and the fragment is itself the cell model for that list. The paged list calls loadPage,
 * which asks the ticket service for one page. onLecturesLoaded then replaces the cached course,
 * hands the lectures back, reports the total and collects lecture ids. bindCell fills each row and
 * wires its buttons to detail or playback, book editing or the teaching flow, remarks, and a
 * delete dialog. New lectures go through a time dialog, a live-time check and a save request, then
 * the list reloads. onRootViewReady must run before toggleEditMode, because it creates
 * listManager.
 */
package app.course.list;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.ScheduleTimeDialog;
import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;
import app.lecture2.SurplusLessonManager;
import app.permission.Permissions;
import app.session.ListCallback;
import app.session.ServiceResult;
import tracking.ClickTracker;
import app.ui.fragment.RightBaseFragment2;
import kotlin.Unit;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import lecture.LessonData;
import resource.SkinUtils;
import ui.paging.CellModel;
import ui.paging.PagedListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureArgu;
import com.quanevan.service.social.model.course.eArrangeTimeType;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.courseDetail.DelAfterAllLectureDialog;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;

import java.util.ArrayList;
import java.util.List;

public class LectureListPage extends RightBaseFragment2 implements CellModel<SLecture> {
    /**
     * One value per header column, passed to createHeaderText in order. Indexes 5 and 6 are used
     * only when the user can edit, and index 7 goes with the trailing empty header.
     */
    public static float[] textSizes = new float[]{3f, 12f, 5f, 5f, 5f, 5f, 5f, 2.5f};
    /**
     * Fixed at construction and used for every page request, even though course itself is replaced
     * after each successful load.
     */
    private final long courseId;
    /**
     * String ids of all lectures loaded so far, in list order. They are cleared when the first
     * page is requested and appended per page, then handed to the book editor along with the row
     * position.
     */
    private final List<String> lectureIds = new ArrayList<>();
    private PagedListView<SLecture, ListView> listManager;
    /**
     * Starts as the constructor's course and is overwritten by each successful page response, so
     * getCourse and canEdit see the latest server copy.
     */
    private SArrangedCourse course;
    private CountListener countListener;

    public LectureListPage(BaseActivity baseActivity, SArrangedCourse course) {
        super(baseActivity);
        this.course = course;
        this.courseId = course.id;
    }

    /**
     * Works out whether the options dialog may offer its delete choice. The flag is cleared for a
     * series lecture when the course has no arrange-time type, for a calendar-type course, or when
     * the course has no arrange times. For example, a calendar course with three arrange times
     * still gets false.
     */
    private void showLectureOptions(SLecture lecture) {
        boolean delete = true;

        // Uses false as the third flag, while bindCell passes true for the row's time column.
        String timeText = DateUtils.formatTimeSpanCompact(lecture.startTime, lecture.endTime, false, true);
        if (lecture.isSeriesCourses() && course.arrangeTimeType == null) {
            delete = false;
        }
        if (course.arrangeTimeType == eArrangeTimeType.calendar) {
            delete = false;
        }

        if (course.arrangeTimes == null || course.arrangeTimes.size() == 0) {
            delete = false;
        }

        // The chosen option goes to onLectureOptionChosen together with this lecture.
        DelAfterAllLectureDialog dialog = new DelAfterAllLectureDialog(getContext2(), value -> onLectureOptionChosen(lecture, value), timeText, delete, null);
        dialog.show();
    }

    /**
     * reload is carried through to the live-time check as its fourth argument.
     */
    public View.OnClickListener getAddClickListener(boolean reload) {
        return v -> onAddLectureClick(reload, v);
    }

    private void onAddLectureClick(final boolean reload, View v) {
        ClickTracker.onClick(v);

        ScheduleTimeDialog dialog = new ScheduleTimeDialog(getContext2(), SkinUtils.getString(R.string.title_new_lecture));
        dialog.setCallback(new ValueCallback2<List<ArrangeTime>>() {
            @Override
            public void onValue(final List<ArrangeTime> list) {
                // The new lecture is built only after the live-time check reports a valid result;
                // otherwise the chosen times are dropped without a request.
                SurplusLessonManager.getInstance().checkLiveTime(getContext2(), true, true, reload, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean areaValid) {
                        if (areaValid) {
                            final SLectureArgu argu = new SLectureArgu();
                            argu.arrangeTimes = list.toArray(new ArrangeTime[]{});
                            // Reads the latest loaded course, not the constructor's. teacherId
                            // stays unset when the course has no teacher.
                            argu.arrangeCourseId = getCourseOf(LectureListPage.this).id;
                            if (getCourseOf(LectureListPage.this).teacher != null) {
                                argu.teacherId = getCourseOf(LectureListPage.this).teacher.getID();
                            }
                            argu.title = getCourseOf(LectureListPage.this).title;
                            argu.needRecord = getCourseOf(LectureListPage.this).needRecord;
                            // The loading indicator is shown before the request and dismissed in
                            // its callback whether it succeeded or not.
                            if (activity != null) activity.showLoadingOnUi();
                            submitNewLecture(LectureListPage.this, argu, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        // 刷新组件
                                        getListManagerOf(LectureListPage.this).refresh();
                                        // Posts the same delayed event as after a successful
                                        // deletion.
                                        AppBootstrap.appRuntime.eventBus.postDelayed(40, null, 1000);
                                    }
                                    if (activity != null) activity.dismissLoading();
                                }
                            });
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * An option value of 0 calls getV2Lecture for this lecture, and any other value calls
     * deleteLectureAndFollowing. In both cases the list refreshes even on failure, but the event
     * is posted only when handleResponse returns true. Returns null to satisfy the Kotlin Unit
     * callback type.
     */
    private Unit onLectureOptionChosen(SLecture lecture, Integer value) {
        //删除课次
        if (value == 0) {
            ServiceRegistry.ticketService.getV2Lecture(String.valueOf(lecture.id), new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse data, Exception exception) {

                    if (ErrorHandler.handleResponse(getContext2(), data, exception, SkinUtils.getString(R.string.message_sckj), false, true)) {
                        AppBootstrap.appRuntime.eventBus.postDelayed(40, null, 1000);
                    }
                    getListManagerOf(LectureListPage.this).refresh();
                }
            });
        } else {
            //都删除
            ServiceRegistry.ticketService.deleteLectureAndFollowing(String.valueOf(lecture.id), new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse data, Exception exception) {
                    if (ErrorHandler.handleResponse(getContext2(), data, exception, SkinUtils.getString(R.string.message_sckj), false, true)) {
                        AppBootstrap.appRuntime.eventBus.postDelayed(40, null, 1000);
                    }
                    getListManagerOf(LectureListPage.this).refresh();
                }
            });
        }
        return null;
    }

    /**
     * Runs for pending task 41 and ignores both arguments. It reloads while keeping the scroll
     * position, and does nothing if the list has not been created yet.
     */
    private void refreshLectureList(int has, Object data) {
        if (listManager != null) {
            listManager.refreshKeepPosition();
        }
    }

    @Override
    protected void onRootViewReady() {
        // Header cells are created in the same column order that bindCell fills. That gives six
        // headers without edit permission and eight with it.
        super.onRootViewReady();

        applyTextSize(createHeaderText(SkinUtils.getString(R.string.description_k_jie), textSizes[0]));
        applyTextSize(createHeaderText(SkinUtils.getString(R.string.description_sksj), textSizes[1]));
        applyTextSize(createHeaderText(SkinUtils.getString(R.string.description_z_tai), textSizes[2]));
        applyTextSize(createHeaderText(SkinUtils.getString(R.string.description_cql), textSizes[3]));
        applyTextSize(createHeaderText(SkinUtils.getString(R.string.description_x_qing), textSizes[4]));
        if (canEdit()) {
            applyTextSize(createHeaderText(SkinUtils.getString(R.string.description_lecture_book), textSizes[5]));
            applyTextSize(createHeaderText(SkinUtils.getString(R.string.description_khdp), textSizes[6]));
        }
        // Trailing header with no text, paired with the last textSizes entry.
        applyTextSize(createHeaderText("", textSizes[7]));

        PullToRefreshListView pullRefreshList = (PullToRefreshListView) createContentView(eContentStyle.ePullToRefreshList);
        // Pages are requested 20 lectures at a time, with this fragment serving as the page model.
        listManager = new PagedListView<>(getContext2(), this, this, pullRefreshList, 20);
        listManager.setItemSelectListener(this);
        listManager.loadNextPage();

        // Registers the refresh for task 41 so that it runs when that task is triggered.
        addPendingTask(41, (has, data) -> refreshLectureList(has, data));
    }

    /**
     * Read by bindCell to show or hide each row's delete button.
     */
    public boolean isEditing;

    /**
     * Rebinds the visible rows in place so the delete buttons appear or disappear. It needs
     * listManager, which exists only after onRootViewReady.
     */
    public void toggleEditMode() {
        isEditing = !isEditing;
        listManager.refreshKeepPosition();
    }

    @Override
    public Class<?> getCellClass() {
        return LectureListCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return LectureListCell.createCell(LayoutInflater.from(getContext2()), parent);
    }

    @Override
    public void loadPage(int start, int count, final ListCallback<SLecture> callback) {
        // A start of 0 means a fresh load, so the ids collected earlier are cleared to avoid
        // duplicates.
        if (start == 0) {
            lectureIds.clear();
        }

        ServiceRegistry.ticketService.listArrangements(String.valueOf(courseId), start, count, (data, exception) -> onLecturesLoaded(callback, data, exception));
    }

    /**
     * On success, the course is replaced before the rows receive their data, so binding uses the
     * returned teacher and permissions. On failure, the callback gets a null list and a
     * ServiceResult wrapping the exception.
     */
    private void onLecturesLoaded(ListCallback<SLecture> callback, ArrangedCourseResponse data, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), data, exception, SkinUtils.getString(R.string.message_tst_get_arranged_lectured_info))) {
            course = data.course;
            callback.onDataLoaded(course.lectures, null);

            if (countListener != null) {
                // Reports the server's total lecture count, not the size of this page.
                countListener.onCountLoaded(data.total);
            }

            for (SLecture lecture : data.course.lectures) {
                lectureIds.add(String.valueOf(lecture.id));
            }
        } else {
            callback.onDataLoaded(null, new ServiceResult(exception));
        }
    }

    /**
     * Static accessors let the anonymous callbacks in onAddLectureClick reach private state. They
     * return the live fields, so a null listManager is returned as is.
     */
    static SArrangedCourse getCourseOf(LectureListPage selectLectureTimeDialog) {
        return selectLectureTimeDialog.course;
    }

    static PagedListView getListManagerOf(LectureListPage selectLectureTimeDialog) {
        return selectLectureTimeDialog.listManager;
    }

    static void submitNewLecture(LectureListPage selectLectureTimeDialog, SLectureArgu argu, BooleanFinishListener callback) {
        selectLectureTimeDialog.requestCreateLecture(argu, callback);
    }

    /**
     * Converts the save response into a boolean: true when handleErrorInActivity accepts it, false
     * otherwise.
     */
    private void requestCreateLecture(SLectureArgu argu, final BooleanFinishListener callback) {
        ServiceRegistry.ticketService.saveLectureV3(argu, new ResponseCallback<com.quanevan.service.common.ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse data, Exception exception) {
                if (ErrorHandler.handleErrorInActivity(data, exception, SkinUtils.getString(R.string.message_tst_add))) {
                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }

    /**
     * Header text uses a different dimension resource for the English language setting. The scaled
     * dimension is already in pixels, hence the PX unit.
     */
    private void applyTextSize(TextView textView) {
        int col = R.dimen.text_list_header_font;
        if (AppBootstrap.kidsSetting.language == eLan.en) {
            col = R.dimen.font_text_t14;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), col));
    }

    /**
     * The paged list's visibility notice needs no action here.
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    /**
     * A series-course lecture loads its lesson data first and opens the teaching flow only if the
     * data is non-null. Otherwise, the main user or the course's teacher gets the editor with this
     * row's position and all loaded ids. Anyone else gets the editor flagged by whether the
     * lecture has a group id.
     */
    private void onLectureActionClick(final SLecture lecture, final int position, View view) {
        ClickTracker.onClick(view);

        if (lecture.getOpenType() == eCourseOpenType.seriesCourses) {
            LectureDataManager.getInstance().loadLessonData(getContext2(), String.valueOf(lecture.courseId), String.valueOf(lecture.lessonIndex),
                    new ValueCallback2<LessonData>() {
                        @Override
                        public void onValue(LessonData lessonData) {
                            if (lessonData == null) return;
                            TeachFlowActivity.startWithExtras(getContext2(), String.valueOf(lecture.id), lecture.courseId, lecture.sourceCourseId, true);
                        }
                    });
        } else if (isCurrentTeacher(course.teacher.userId)) {
            ShowBooksParameter.edit(getContext2(), lecture, String.valueOf(course.id), position, lectureIds,lecture.teacher.userId);
        } else {
            ShowBooksParameter.edit(getContext2(), lecture, !StringUtils2.isEmpty(lecture.groupId),false);
        }
    }

    /**
     * True for the main user, or when the given id is the signed-in user's.
     */
    private boolean isCurrentTeacher(String tId) {
        return Permissions.isMainUser() || AppBootstrap.userSession.isCurrentUserId(tId);
    }

    /**
     * Both branches open the course detail screen with this lecture, whatever label bindCell gave
     * the button.
     */
    private void onPlaybackClick(SLecture lecture, View v) {
        ClickTracker.onClick(v);
        DateUtils.getMillisUntilDate(lecture.startTime);
        if (AppBootstrap.isQiPei()) {
            CourseDetailV3Activity.Companion.startWithLecture(getContext2(), lecture);
        } else {
            CourseDetailV3Activity.Companion.startWithLecture(getContext2(), lecture);
        }
    }

    private void onScheduleClick(SLecture lecture, View v) {
        ClickTracker.onClick(v);

        showLectureOptions(lecture);
    }

    private void onRemarkClick(SLecture lecture, View v) {
        ClickTracker.onClick(v);

        RemarkActivity.launch(getContext2(), lecture);

    }

    @Override
    public void bindCell(int position, View view, SLecture lecture) {
        // Only views tagged with a LectureListCell are filled; any other view just gets the
        // pressed background.
        Object tag = view.getTag();
        if (tag instanceof LectureListCell) {
            LectureListCell cell = (LectureListCell) tag;
            VerticalImageButton detailButton = (VerticalImageButton) cell.detailButton;
            VerticalImageButton bookButton = (VerticalImageButton) cell.bookButton;

            // Serial numbers are 1-based: position 0 shows "1".
            cell.serialText.setText("" + (position + 1));

            cell.timeText.setText(DateUtils.formatTimeSpanCompact(lecture.startTime, lecture.endTime, true, true));
            cell.statusText.setText(lecture.lectureStatus.getStatusString());

            cell.attendanceText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));

            // After a lecture has started, attendance shows attended over student count, such as
            // 12/15. A lecture that has not started shows "-".
            if (lecture.lectureStatus != eLectureStatus.not_start) {
                cell.attendanceText.setText(lecture.attendanceNumber + "/" + lecture.sdutentNumber);
            } else {
                cell.attendanceText.setText("-");
            }

            // Playback is offered when the lecture is done or its end time is on or before today,
            // and it has a recorded video. For example, a lecture that ended yesterday with a
            // recording shows playback even if its status is not done.
            boolean enablePlayback = lecture.lectureStatus == eLectureStatus.done || DateUtils.dateTimeFormatter.isBeforeOrSame(lecture.endTime, DateUtils.dateTimeFormatter.getTodayDate());
            enablePlayback = enablePlayback && lecture.hasRecordVideo();
            // 完成的课次可以回放
            if (enablePlayback) {
                detailButton.setStyle(SkinUtils.getString(R.string.button_has_playback), R.drawable.ls_new_style_playback);
            } else if (AppBootstrap.isQiPei()) {
                if (isCurrentTeacher(course.teacher.userId)) {
                    detailButton.setStyle(SkinUtils.getString(R.string.button_b_ji_bian), R.drawable.ls_new_style_edit_detail);
                } else {
                    detailButton.setStyle(SkinUtils.getString(R.string.button_c_kan), R.drawable.ls_look_detail_icon);
                }
            } else {
                detailButton.setStyle(SkinUtils.getString(R.string.button_c_kan), R.drawable.ls_look_detail_icon);
            }

            // Whatever label was chosen above, the button always opens the course detail screen.
            cell.detailButton.setOnClickListener(v -> onPlaybackClick(lecture, v));

            // Without edit permission the whole book column is hidden, which matches the two
            // headers left out in onRootViewReady.
            if (canEdit()) {
                if (lecture.openType == eCourseOpenType.seriesCourses) {
                    bookButton.setStyle(SkinUtils.getString(R.string.button_course_s_ke), R.drawable.ls_go_class_cell_icon);
                } else {
                    bookButton.setStyle(SkinUtils.getString(R.string.button_c_kan), R.drawable.ls_look_detail_icon);
                }
                cell.bookButton.setOnClickListener(v -> onLectureActionClick(lecture, position, v));
            } else {
                ViewGroup bookParent = (ViewGroup) cell.bookButton.getParent();
                bookParent.setVisibility(View.GONE);
            }

            // The delete button opens the options dialog and is visible only in edit mode.
            cell.deleteButton.setOnClickListener(v -> onScheduleClick(lecture, v));
            cell.deleteButton.setVisibility(isEditing ? View.VISIBLE : View.GONE);

            // Three cases: editable and done shows the evaluate button and hides the remark text;
            // editable but not done hides the button and shows "-"; not editable hides both.
            ViewGroup parent = (ViewGroup) cell.evaluateButton.getParent();
            parent.setVisibility((canEdit() && lecture.lectureStatus == eLectureStatus.done) ? View.VISIBLE : View.GONE);
            cell.remarkText.setVisibility(((canEdit() && lecture.lectureStatus == eLectureStatus.done) || !canEdit()) ? View.GONE : View.VISIBLE);
            cell.remarkText.setTextColor(cell.remarkText.getContext().getResources().getColor(R.color.text_stress_color));
            cell.remarkText.setText("-");
            cell.evaluateButton.setOnClickListener(v -> onRemarkClick(lecture, v));
        }
        // Applied to every row view, tagged or not.
        SkinUtils.setViewBackground(view, R.drawable.bg_btn_press);
    }

    private boolean canEdit() {
        // Permission is checked against the latest course's teacher, so it can change after a page
        // load.
        return Permissions.canAccessLessonForId(course.teacher.userId);
    }

    @Override
    public boolean onItemSelected(int position, SLecture lecture) {
        // Row taps always open the lecture detail screen.
        openLectureDetail(lecture);
        return false;
    }

    private void openLectureDetail(SLecture lecture) {
        // Both branches open the same lecture detail screen with the same arguments.
        if (AppBootstrap.isQiPei() && isCurrentTeacher(course.teacher.userId)) {
            LectureDetailActivity.start(getContext2(), lecture.groupId, lecture.id, lecture.lectureType, lecture.assignType,
                    lecture.startTime, lecture.endTime);
        } else {
            LectureDetailActivity.start(getContext2(), lecture.groupId, lecture.id, lecture.lectureType, lecture.assignType,
                    lecture.startTime, lecture.endTime);
        }
    }

    /**
     * Set this before the first page load to receive that page's total.
     */
    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    public SArrangedCourse getCourse() {
        return course;
    }

    /**
     * Receives the total lecture count from each successful page response.
     */
    public interface CountListener {
        void onCountLoaded(int count);
    }
}
