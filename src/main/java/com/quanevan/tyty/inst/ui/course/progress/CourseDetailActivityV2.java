/*
 * Shows one arranged course: a header with its title, type tag, teacher, assistant, classes, dates
 * and status counters, above a paged list of its lectures. Each lecture has a menu, new lectures
 * come from a time dialog, and an edit mode selects lectures to finish, cancel or batch delete.
 * The activity is its own CellModel, so the PagedListView calls loadPage. The service answer lands
 * in onCourseLoaded, which replaces arrangedCourse, feeds the page to the list and, for page 0,
 * rebinds the header and counters. editMode, selectedLectures and checkStateSynced are shared by
 * bindCell, the check-box listeners, the select-all box and the delete bar, and each successful
 * change reloads from page 0, which clears the selection and leaves edit mode.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import kotlin.Unit;

import app.dialog.ScheduleTimeDialog;

import app.helper.NickNameDisplay;
import app.helper.StringUtils2;

import app.permission.Permissions;

import app.course.list.TeacherLectureCell;

import app.course.manager.CourseCardHolder;

import app.lecture2.SurplusLessonManager;

import app.session.ServiceResult;
import app.session.ListCallback;

import ui.paging.PagedListView;
import ui.paging.CellModel;

import ui.header.HeaderBarTitle;

import callback.BooleanFinishListener;

import lecture.LessonData;

import resource.SkinUtils;

import tracking.ClickTracker;

import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureArgu;
import com.quanevan.service.social.model.course.eArrangeTimeType;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateFormatter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.EndTextView;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.customView.TagTextView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.CourseLessonDetailActivity_H;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.courseDetail.DelAfterAllLectureDialog;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;
import com.ruffian.library.widget.RCheckBox;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.custom.RAutoLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements CellModel so the paged list asks this activity for cell views, cell binding and pages
 * of SLecture data.
 */
public class CourseDetailActivityV2 extends ViewBaseActivity implements CellModel<SLecture> {

    /* --- fields --- */
    private SArrangedCourse arrangedCourse;
    /**
     * Kept so onCourseLoaded can put the total lecture count into the title and updateAddButton
     * can add its button to the header.
     */
    private HeaderBarTitle titleBar;

    private TextView teacherView;
    private TextView assistantView;
    private TagTextView courseNameView;
    private EndTextView classNameView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView attendanceView;
    private ColorFiltButton addButton;
    private TextView timeView;

    private PullToRefreshListView listView;
    private AutoLinearLayout lectureStatisticsLayout;
    private RCheckBox selectAllCheckBox;

    private AutoLinearLayout endLectureLayout;
    private AutoLinearLayout duringLectureLayout;
    private AutoLinearLayout waitLectureLayout;

    private TextView endCountView;
    private TextView duringCountView;
    private TextView waitCountView;
    private TextView deleteTextView;

    private RAutoLinearLayout deleteLayout;
    private ImageView deleteIcon;
    private AutoFrameLayout expandLayout;
    private View endView;
    private View duringView;

    /**
     * Created in initListLoader with a page size of 20; each reload goes through resetAndLoad,
     * which starts again from page 0.
     */
    private PagedListView<SLecture, ListView> lectureLoader;
    /**
     * When true, cells show check boxes and hide their action area, row taps toggle selection, and
     * the delete bar acts on the selection instead of entering edit mode.
     */
    private boolean editMode;

    /**
     * Ids of the lectures loaded so far, gathered page by page in onCourseLoaded and cleared when
     * page 0 loads; handed to the book editor in editLectureBooks.
     */
    private final List<String> selectedIds = new ArrayList<>();
    /**
     * Selected lectures keyed by lecture id, so checking the same lecture twice keeps one entry;
     * bindCell reads it to restore each cell's check state.
     */
    private final HashMap<Long, SLecture> selectedLectures = new HashMap<>();
    // false when the select-all box is unchecked by code, so the current selection is kept
    private boolean checkStateSynced = true;

    /* --- lifecycle --- */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The course arrives as a JSON extra in the launch intent; without it the screen has
        // nothing to show and closes before any layout is set.
        arrangedCourse = AppUtils.getJsonExtraByClass(getIntent(), SArrangedCourse.class);
        if (arrangedCourse == null) {
            finish();
            return;
        }

        setContentLayout(R.layout.activity_lecture_list_v2);
        // The assignment inside the call keeps the header reference for later title and button
        // changes.
        setHeaderWithBinder(titleBar = new HeaderBarTitle(SkinUtils.getString(R.string.title_kjlb)));
        initView();
        // Message 110 from elsewhere triggers a full reload; refreshList ignores it while the
        // loader is not built yet.
        registerCallback(110, (msgId, args) -> refreshList(msgId, args));
    }

    /**
     * Pairs with onCreate: the course written here as a JSON extra is what onCreate reads back.
     */
    public static void launch(Context context, SArrangedCourse course) {
        Intent intent = new Intent(context, CourseDetailActivityV2.class);
        AppUtils.putJsonExtra(intent, course);
        context.startActivity(intent);
    }

    private void initView() {
        courseNameView = (TagTextView) findView2(R.id.tv_course_name);
        classNameView = (EndTextView) findView2(R.id.tv_class);
        // The class list can be long, so it is capped at two lines; bindCourseInfo supplies the
        // count as separate end text.
        classNameView.setMaxLines(2);
        classNameView.setFocus(false);
        classNameView.setTextAttrs(R.color.ls_color_gray, R.color.ls_color_gray, R.dimen.font_text_t6);
        teacherView = (TextView) findView2(R.id.tv_teacher);
        assistantView = (TextView) findView2(R.id.tv_assistant);
        classNameView = (EndTextView) findView2(R.id.tv_class);
        startTimeView = (TextView) findView2(R.id.tv_start_time);
        endTimeView = (TextView) findView2(R.id.tv_end_time);
        attendanceView = (TextView) findView2(R.id.tvAttendance);
        timeView = (TextView) findView2(R.id.tv_time);

        listView = (PullToRefreshListView) findView2(R.id.list);
        lectureStatisticsLayout = (AutoLinearLayout) findView2(R.id.ll_lecture_statistics);
        selectAllCheckBox = (RCheckBox) findView2(R.id.checkbox);
        endLectureLayout = (AutoLinearLayout) findView2(R.id.ll_end_lecture);
        duringLectureLayout = (AutoLinearLayout) findView2(R.id.ll_during_lecture);
        waitLectureLayout = (AutoLinearLayout) findView2(R.id.ll_wait_lecture);

        endCountView = (TextView) findView2(R.id.tv_end_count);
        duringCountView = (TextView) findView2(R.id.tv_during_count);
        waitCountView = (TextView) findView2(R.id.tv_wait_count);
        deleteTextView = (TextView) findView2(R.id.tv_del);
        deleteLayout = (RAutoLinearLayout) findView2(R.id.ll_del);
        deleteIcon = (ImageView) findView2(R.id.iv_del);
        expandLayout = (AutoFrameLayout) findView2(R.id.fl_expand);
        endView = findView2(R.id.v_end);
        duringView = findView2(R.id.v_during);

        initListLoader();
    }

    private void initListLoader() {
        // Page size 20; resetAndLoad leads to loadPage for page 0.
        lectureLoader = new PagedListView<>(getHostActivity(), this, this, listView, 20);
        lectureLoader.resetAndLoad();
    }

    /* --- paging adapters --- */

    @Override
    public Class<?> getCellClass() {
        return TeacherLectureCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return TeacherLectureCell.create(parent);
    }

    @Override
    public void bindCell(int position, View cellView, SLecture lecture) {
        // Views whose tag is not a TeacherLectureCell holder are left unbound.
        Object tag = cellView.getTag();
        if (!(tag instanceof TeacherLectureCell)) {
            return;
        }

        TeacherLectureCell holder = (TeacherLectureCell) tag;
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The listener is removed before setChecked so restoring a recycled cell's state does not
        // fire onItemCheckChanged and alter selectedLectures.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectedLectures.get(lecture.id) != null);

        // In edit mode a row tap flips the check box, which fires the check listener attached
        // below; outside edit mode it opens the lecture.
        holder.rootLayout.setOnClickListener(v -> onItemClick(holder, lecture, v));

        if (editMode) {
            // The check listener is attached only in edit mode, so outside it the check box never
            // changes the selection.
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                    onItemCheckChanged(lecture, buttonView, isChecked));
            holder.actionLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.actionLayout.setVisibility(View.VISIBLE);
        }

        // The shown index is one-based: position 0 shows "1".
        holder.indexText.setText(position + 1 + "");
        // Series-course lectures show a title line and a weighted time column; the title falls
        // back to the course title when the lecture has none.
        if (lecture.isSeriesCourses()) {
            holder.titleText.setVisibility(View.VISIBLE);
            applyWeight(holder.timeLayout);

            boolean hasTitle = !TextUtils.isEmpty(lecture.title);
            String timeText = DateUtils.formatTimeSpanShort(lecture.startTime, lecture.endTime, false, true);
            String titleText = hasTitle ? lecture.title : lecture.courseTitle;

            holder.timeText.setText(timeText);
            holder.timeText.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            holder.titleText.setText(titleText);
        } else {
            holder.timeText.setText(DateUtils.formatTimeSpanShort(lecture.startTime, lecture.endTime, true, true));
        }

        holder.statusText.setText(lecture.lectureStatus.getStatusString());
        // A lecture that has not started and has no attendance shows "-" for periods and
        // attendance, and its attendance text is not clickable. Otherwise attendance reads
        // attended/total, for example 12 of 15 as "12/15", and opens the lecture detail.
        if (lecture.lectureStatus == eLectureStatus.not_start && lecture.attendanceNumber == 0) {
            holder.periodsText.setText("-");
        } else {
            holder.periodsText.setText(lecture.getTotalClassPeriodWithoutZero());
        }

        if (lecture.lectureStatus == eLectureStatus.not_start && lecture.attendanceNumber == 0) {
            holder.attendanceText.setText("-");
            SkinUtils.setTextColor(holder.attendanceText, R.color.ls_color_black);
            holder.attendanceText.setOnClickListener(null);
            holder.attendanceText.setClickable(false);
        } else {
            holder.attendanceText.setText(lecture.attendanceNumber + "/" + lecture.sdutentNumber);
            SkinUtils.setTextColor(holder.attendanceText, R.color.ls_color_theme);
            holder.attendanceText.setOnClickListener(v -> onLectureOpenClick(lecture, v));
        }

        holder.actionLayout.setOnClickListener(v -> onItemMoreClick(lecture, position, holder, v));
    }

    @Override
    public void loadPage(final int page, int pageSize, final ListCallback<SLecture> callback) {
        // Page 0 means a fresh load, so the selection, the collected ids and edit mode are reset
        // before the request.
        if (page == 0) {
            selectedIds.clear();
            selectedLectures.clear();
            editMode = false;
        }

        // The course id goes to the service as a string; the answer for this page is handled in
        // onCourseLoaded.
        ServiceRegistry.ticketService.listArrangements(String.valueOf(arrangedCourse.id), page, pageSize,
                (ArrangedCourseResponse resp, Exception e) -> onCourseLoaded(callback, page, resp, e));
    }

    @Override
    public boolean onItemSelected(int position, SLecture item) {
        // Returns false for every item; taps are handled by the listeners set in bindCell.
        return false;
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    /* --- list item click handlers --- */

    private void onItemClick(final TeacherLectureCell holder, SLecture lecture, View view) {
        ClickTracker.onClick(view);
        if (editMode) {
            // Toggling the check box rather than the map keeps one path: the check listener
            // updates selectedLectures and the select-all text.
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
        } else {
            CourseDetailV3Activity.Companion.startWithLecture(this, lecture);
        }
    }

    private void onItemCheckChanged(SLecture lecture, CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView, isChecked);
        if (isChecked) {
            selectedLectures.put(lecture.id, lecture);
        } else {
            selectedLectures.remove(lecture.id);
        }
        // Recomputes the delete bar, the count text and the select-all state after each change.
        refreshSelectionState();
    }

    private void onLectureOpenClick(SLecture lecture, View v) {
        ClickTracker.onClick(v);
        LectureDetailActivity.start(getHostActivity(), lecture.groupId, lecture.id, lecture.lectureType,
                lecture.assignType, lecture.startTime, lecture.endTime);
    }

    private void onItemMoreClick(SLecture lecture, int position, TeacherLectureCell holder, View v) {
        ClickTracker.onClick(v);
        showLectureMenu(lecture, position, holder);
    }

    /**
     * Builds the drop-down menu for one lecture, anchored at its action area. Detail and edit
     * entries are always added; book editing needs permission to open the teacher's lessons, the
     * remark entry also needs the lecture to be done, and the last entry needs the user to act for
     * the teacher or assistant.
     */
    private void showLectureMenu(SLecture lecture, int position, TeacherLectureCell holder) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();

        builder.addItem(SkinUtils.getString(R.string.button_d_ming), v -> onLectureDetailClick(lecture, v));

        if (canAddLecture()) {
            builder.addItem(SkinUtils.getString(R.string.description_add_lecturebooks_desc), v ->
                    onAddBooksClick(lecture, position, v));
        }

        if (canAddLecture() && lecture.lectureStatus == eLectureStatus.done) {
            builder.addItem(SkinUtils.getString(R.string.description_khdp), v -> onRemarkClick(lecture, v));
        }

        // The edit screen receives only the course's arrange-time type in this argument object.
        SCourseArgu argu = new SCourseArgu();
        argu.arrangeTimeType = arrangedCourse.arrangeTimeType;
        builder.addItem(SkinUtils.getString(R.string.button_b_ji_bian), v -> onEditClassClick(lecture, argu, v));

        if (Permissions.canAccessUserFeature(arrangedCourse.teacher.userId, arrangedCourse.assistant)) {
            builder.addItem(SkinUtils.getString(R.string.button_s_chu), v -> onDeleteLectureClick(lecture, v));
        }

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // The menu title value depends on the app language: 280 for English, 180 otherwise.
        builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ? 280 : 180);
        builder.setActivityAndAnchor(getHostActivity(), holder.actionLayout);
        builder.buildDropDownDimmed();
    }

    private void onLectureDetailClick(SLecture lecture, View v) {
        ClickTracker.onClick(v);
        LectureDetailActivity.start(getHostActivity(), lecture.groupId, lecture.id, lecture.lectureType,
                lecture.assignType, lecture.startTime, lecture.endTime);
    }

    private void onAddBooksClick(SLecture lecture, int position, View v) {
        ClickTracker.onClick(v);
        editLectureBooks(lecture, position);
    }

    private void onRemarkClick(SLecture lecture, View v) {
        ClickTracker.onClick(v);
        RemarkActivity.launch(getHostActivity(), lecture);
    }

    private void onEditClassClick(SLecture lecture, SCourseArgu argu, View v) {
        ClickTracker.onClick(v);
        // The lesson screen is editable only when the lecture status allows editing and the user
        // has the core feature; whatever it returns reloads the list.
        CourseLessonDetailActivity_H.launchWithArgu(getHostActivity2(), lecture,
                LectureCardHelper.isEditableStatus(lecture.lectureStatus) && Permissions.canUseCoreFeature(),
                argu, this::onLessonResult);
    }

    private void onDeleteLectureClick(SLecture lecture, View v) {
        ClickTracker.onClick(v);
        // Opens the finish-or-cancel dialog from showLectureActions, the same one used when a
        // single lecture is selected in edit mode.
        showLectureActions(lecture);
    }

    private void onLessonResult(int resultCode, Intent data) {
        // resultCode and data are ignored; every return reloads from page 0.
        lectureLoader.resetAndLoad();
    }

    private void refreshList(int msgId, Object args) {
        if (lectureLoader != null) {
            lectureLoader.resetAndLoad();
        }
    }

    private boolean canAddLecture() {
        return Permissions.canAccessLessonForId(arrangedCourse.teacher.userId);
    }

    private void onCourseLoaded(ListCallback<SLecture> callback, int page, ArrangedCourseResponse resp, Exception e) {
        // When the error check returns false, the page is reported to the loader as failed with
        // the exception and no state changes.
        if (!ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, e,
                SkinUtils.getString(R.string.message_tst_get_arranged_lectured_info))) {
            callback.onDataLoaded(null, new ServiceResult(e));
            return;
        }

        // The response replaces the whole course, so header fields, counters and permission checks
        // below use the latest server data.
        arrangedCourse = resp.course;
        // Marks the select-all box as out of sync so any uncheck it receives during this update
        // keeps the current selection instead of clearing it.
        checkStateSynced = false;
        callback.onDataLoaded(addListStatus(arrangedCourse.lectures), null);

        // Only the first page rebinds the header and counters; later pages only recompute
        // selection state, since more loaded rows can change whether all are selected.
        if (page == 0) {
            refreshCourseViews();
            List<SLecture> lectures = resp.course.lectures;
            // Whether the time header is weighted depends only on the first lecture being a series
            // course, matching the weight bindCell gives series rows.
            if (lectures != null && lectures.size() > 0 && resp.course.lectures.get(0).isSeriesCourses()) {
                applyWeight(timeView);
            }
            bindCounters();
        } else {
            refreshSelectionState();
        }

        // Example: with a total of 7, the title becomes the list title followed by the formatted
        // count for 7 inside full-width brackets.
        titleBar.setTitle(SkinUtils.getString(R.string.title_kjlb)
                + "（" + String.format(SkinUtils.getString(R.string.title_course_count), resp.total) + "）");

        // Ids are appended, not replaced, so after pages 0 and 1 the list holds ids from both
        // pages.
        if (resp.course.lectures != null) {
            for (SLecture lecture : resp.course.lectures) {
                selectedIds.add(String.valueOf(lecture.id));
            }
        }
    }

    /**
     * Overwrites each lecture's status in place with the one LectureCardHelper computes, so cells
     * and menus use that derived status; null or empty lists pass through unchanged.
     */
    private List<SLecture> addListStatus(List<SLecture> rawList) {
        if (rawList != null && rawList.size() > 0) {
            for (SLecture lecture : rawList) {
                lecture.lectureStatus = LectureCardHelper.getLectureStatus(lecture);
            }
        }
        return rawList;
    }

    /**
     * Views without layout params first get zero width and full height, so the weight of 5.5
     * decides their width inside an AutoLinearLayout row.
     */
    private void applyWeight(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new AutoLinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        AutoLinearLayout.LayoutParams params = (AutoLinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = 5.5f;
        view.setLayoutParams(params);
    }

    private void refreshCourseViews() {
        bindCourseInfo();
        updateAddButton();
    }

    /**
     * For the assistant role, a course without an assistant also counts as one-to-one; the result
     * hides the assistant label in bindCourseInfo.
     */
    private boolean isOneToOneLecture() {
        if (AppBootstrap.userSession.isAssistantRole()) {
            return arrangedCourse.lectureType == eLectureType.one_to_one_live || arrangedCourse.assistant == null;
        }
        return arrangedCourse.lectureType == eLectureType.one_to_one_live;
    }

    /**
     * The add button is created once and wired to the course's live flag at that moment; when
     * editing is not allowed an existing button is hidden.
     */
    private void updateAddButton() {
        if (canEditCourse(arrangedCourse)) {
            if (addButton == null) {
                addButton = titleBar.addStringButton(R.string.button_x_zeng);
                addButton.setOnClickListener(createAddClickListener(arrangedCourse.lectureType.isLive()));
            }
        } else if (addButton != null) {
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * isLive is captured when the listener is made and passed on to the live-time check.
     */
    public View.OnClickListener createAddClickListener(final boolean isLive) {
        return v -> showAddLectureDialog(isLive, v);
    }

    private void showAddLectureDialog(boolean isLive, View v) {
        ClickTracker.onClick(v);
        ScheduleTimeDialog dlg = new ScheduleTimeDialog(getHostActivity(),
                SkinUtils.getString(R.string.title_new_lecture));
        // Chosen times flow on: onCreateLectures checks live time, submitLectures builds the
        // request, saveNewLecture sends it and onAddFinished reloads.
        dlg.setCallback(times -> onCreateLectures(isLive, times));
        dlg.show();
    }

    private void onCreateLectures(boolean isLive, List times) {
        SurplusLessonManager.getInstance()
                .checkLiveTime(getHostActivity(), true, true, isLive,
                        isOk -> submitLectures(times, isOk));
    }

    private void submitLectures(List times, boolean isOK) {
        if (isOK) {
            SLectureArgu argu = new SLectureArgu();
            // The dialog's raw list is copied into an ArrangeTime array for the request.
            argu.arrangeTimes = (ArrangeTime[]) times.toArray(new ArrangeTime[0]);
            // New lectures take the course id, title and record flag; the teacher id is set only
            // when the course has a teacher.
            argu.arrangeCourseId = arrangedCourse.id;
            if (arrangedCourse.teacher != null) {
                argu.teacherId = arrangedCourse.teacher.getID();
            }
            argu.title = arrangedCourse.title;
            argu.needRecord = arrangedCourse.needRecord;
            // Loading is shown here and hidden in onAddFinished whether or not the save succeeded.
            showLoadingOnUi();
            saveNewLecture(argu, this::onAddFinished);
        }
    }

    private void onAddFinished(boolean isOK) {
        if (isOK) {
            lectureLoader.resetAndLoad();
            // Event 40 goes to the app event bus only on success, the same event posted after
            // deletes and finishes.
            AppBootstrap.appRuntime.eventBus.post(40, null, 1000);
        }
        hideLoading();
    }

    /**
     * Writes the finished, waiting and in-class counts; the in-class row hides when inClass is
     * zero and duringView hides when waitingClass is zero. It then wires the delete bar, the exit
     * area and the select-all box, which starts hidden.
     */
    private void bindCounters() {
        endCountView.setText(arrangedCourse.classOver + "");
        endLectureLayout.setVisibility(View.VISIBLE);
        waitCountView.setText(arrangedCourse.waitingClass + "");
        waitLectureLayout.setVisibility(View.VISIBLE);
        duringCountView.setText(arrangedCourse.inClass + "");
        duringLectureLayout.setVisibility(arrangedCourse.inClass == 0 ? View.GONE : View.VISIBLE);
        duringView.setVisibility(arrangedCourse.waitingClass == 0 ? View.GONE : View.VISIBLE);

        refreshSelectionState();

        expandLayout.setVisibility(View.GONE);
        // The delete bar shows only when the user may act for the course teacher or assistant.
        if (Permissions.canAccessUserFeature(arrangedCourse.teacher.userId, arrangedCourse.assistant)) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }

        deleteLayout.setOnClickListener(this::onBatchButtonClick);
        expandLayout.setOnClickListener(this::onExitEditClick);
        selectAllCheckBox.setVisibility(View.GONE);
        // On the first bind the listener is attached after refreshSelectionState above, so that
        // call's setChecked does not reach onSelectAllChanged.
        selectAllCheckBox.setOnCheckedChangeListener(this::onSelectAllChanged);
    }

    private void refreshSelectionState() {
        updateDeleteButton();
        selectAllCheckBox.setText(String.format(SkinUtils.getString(R.string.description_course_selected_count),
                selectedLectures.size()));

        // All-selected means the selection size equals the loaded item count and is not zero.
        // Example: 20 rows loaded with 20 selected checks the box; 19 selected, or nothing loaded,
        // unchecks it.
        if (selectedLectures.size() == lectureLoader.getItems().size() && selectedLectures.size() != 0) {
            selectAllCheckBox.setChecked(true);
        } else {
            // Set just before unchecking so onSelectAllChanged treats this as a code change and
            // keeps a partial selection rather than clearing it.
            checkStateSynced = false;
            selectAllCheckBox.setChecked(false);
        }
    }

    private void updateDeleteButton() {
        // Only edit mode with nothing selected disables and greys the delete bar; outside edit
        // mode it stays active because a click there enters edit mode.
        if (selectedLectures.size() == 0 && editMode) {
            deleteLayout.setClickable(false);
            deleteTextView.setTextColor(SkinUtils.getColor(R.color.ls_color_course_place_text));
            deleteLayout.getHelper().m(Color.parseColor("#33C9CDD4"));
        } else {
            deleteLayout.setClickable(true);
            deleteTextView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            deleteLayout.getHelper().m(SkinUtils.getColor(R.color.ls_color_theme_1));
        }
    }

    private void onBatchButtonClick(View v) {
        ClickTracker.onClick(v);
        onBatchAction();
    }

    private void onExitEditClick(View v) {
        ClickTracker.onClick(v);
        editMode = false;
        updateEditMode();
    }

    /**
     * Runs both for user taps and for setChecked from refreshSelectionState. A user uncheck clears
     * the selection; a code uncheck, flagged by checkStateSynced being false, keeps it, and either
     * way the flag returns to true. Checking adds each loaded item, so rows on pages not yet
     * loaded stay unselected.
     */
    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView, isChecked);
        if (checkStateSynced && !isChecked) {
            selectedLectures.clear();
        }
        checkStateSynced = true;

        if (isChecked) {
            for (int i = 0; i < lectureLoader.getItems().size(); i++) {
                selectedLectures.put(lectureLoader.getData(i).id, lectureLoader.getData(i));
            }
        }
        updateEditMode();
    }

    private void updateEditMode() {
        // bindCell reads editMode, so the loader is reset for cells to be bound again with or
        // without check boxes.
        lectureLoader.resetLoader();

        if (editMode) {
            deleteIcon.setVisibility(View.GONE);
            expandLayout.setVisibility(View.VISIBLE);
            // refreshSelectionState runs only when entering edit mode; leaving it restores the
            // active delete-bar colors directly.
            refreshSelectionState();
            selectAllCheckBox.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setVisibility(View.VISIBLE);
            expandLayout.setVisibility(View.GONE);
            deleteLayout.setClickable(true);
            selectAllCheckBox.setVisibility(View.GONE);
            deleteTextView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            deleteLayout.getHelper().m(SkinUtils.getColor(R.color.ls_color_theme_1));
        }
    }

    /**
     * The tag color depends on whether the type label equals one localized string: theme color
     * when it does, yellow otherwise.
     */
    private void bindCourseInfo() {
        List<String> tags = new ArrayList<>();
        String typeLabel = CourseCardHolder.getTypeLabel(arrangedCourse.lectureType);
        tags.add(typeLabel);

        List<Integer> bgList = new ArrayList<>();
        if (SkinUtils.getString(R.string.description_x_xia).equals(typeLabel)) {
            bgList.add(R.color.ls_color_theme_80);
        } else {
            bgList.add(R.color.ls_color_yellow_new);
        }

        courseNameView.setContentAndTag(arrangedCourse.title, tags, bgList);
        teacherView.setText(formatLabel(R.string.description_host_speaker,
                NickNameDisplay.userDisplayName(arrangedCourse.teacher)));
        assistantView.setText(formatLabel(R.string.description_ass_speake,
                NickNameDisplay.userDisplayName(arrangedCourse.assistant)));
        assistantView.setVisibility(isOneToOneLecture() ? View.GONE : View.VISIBLE);

        StringBuilder classNames = new StringBuilder();
        classNames.append(SkinUtils.getString(R.string.description_b_ji_ban)).append("：");

        // Three cases: a name list gives the names joined by "、" plus a bracketed count, a single
        // group gives its title, and no group leaves only the label. Example: names A and B
        // produce "<label>：A、B" with the count text for 2 as end text.
        if (arrangedCourse.groupNameList != null) {
            boolean first = true;
            for (String name : arrangedCourse.groupNameList) {
                // classNames is never empty here because the label is appended first, so the first
                // flag alone decides whether a separator goes before the name.
                if (!TextUtils.isEmpty(classNames.toString()) && !first) {
                    classNames.append("、");
                } else {
                    first = false;
                }
                classNames.append(name);
            }

            String countDesc = String.format(SkinUtils.getString(R.string.description_class_count_android),
                    String.valueOf(arrangedCourse.groupNameList.size()));
            classNameView.setText(classNames.toString(), "(" + countDesc + ")");
        } else if (arrangedCourse.group != null) {
            classNames.append(arrangedCourse.group.title);
            classNameView.setText(classNames.toString(), "");
        } else {
            classNameView.setText(classNames.toString(), "");
        }

        // Both course dates use the date-only format.
        DateFormatter formatter = new DateFormatter(false);
        startTimeView.setText(SkinUtils.getString(R.string.button_open_class) + "：" +
                formatter.format(DateUtils.dateOnlyFormatter, arrangedCourse.startDate));
        endTimeView.setText(SkinUtils.getString(R.string.button_course_jk) + "：" +
                formatter.format(DateUtils.dateOnlyFormatter, arrangedCourse.endDate));

        // The attendance entry shows only when the user may act for the teacher; it opens the
        // attendance screen for the whole course.
        if (Permissions.canAccessFeatureWithUser(arrangedCourse.teacher.userId)) {
            attendanceView.setVisibility(View.VISIBLE);
            attendanceView.setOnClickListener(this::onAttendanceClick);
        } else {
            attendanceView.setVisibility(View.GONE);
        }
    }

    private void onAttendanceClick(View v) {
        ClickTracker.onClick(v);
        LectureAttendActivity.start(this, arrangedCourse);
    }

    /**
     * The first tap on the delete bar enters edit mode. In edit mode a single selection opens the
     * finish-or-cancel dialog for that lecture, and any other count opens the batch-delete
     * confirmation; with zero selected the bar is not clickable, per updateDeleteButton.
     */
    private void onBatchAction() {
        if (this.editMode) {
            final Iterator iterator = this.selectedLectures.entrySet().iterator();

            if (this.selectedLectures.size() == 1) {
                if (iterator.hasNext()) {
                    Map.Entry<Long, SLecture> entity = (Map.Entry<Long, SLecture>) iterator.next();
                    showLectureActions(entity.getValue());
                }
            } else {
                // The iterator is created before the dialog and drained only when the user
                // confirms, in confirmDelete.
                new BatchDeleteDialog(this, this.selectedLectures.size(), () -> confirmDelete(iterator)).show();
            }

        } else {
            this.editMode = true;
            updateEditMode();
        }
    }

    private void confirmDelete(Iterator iterator) {
        List<String> ids = new ArrayList<>();
        // Keys are lecture ids; each becomes a string for the batch-delete request.
        while (iterator.hasNext()) {
            ids.add((String.valueOf(((Map.Entry<Long, SLecture>) iterator.next()).getKey())));
        }
        deleteLectures(ids);
    }

    private void deleteLectures(List<String> ids) {
        ServiceRegistry.ticketService.batchDeleteLectures(ids, this::onDeleteResult);
    }

    /**
     * On success posts event 40, leaves edit mode and reloads; the page-0 load also clears the
     * selection.
     */
    private void onDeleteResult(ServiceResponse response, Exception e) {
        boolean ok = ErrorMessages.handleResultAndShowError(this, response, e,
                SkinUtils.getString(R.string.button_s_chu), true);
        if (ok) {
            AppBootstrap.appRuntime.eventBus.post(40, null, 1000);
            editMode = false;
            lectureLoader.resetAndLoad();
        }
    }

    private void editLectureBooks(SLecture lecture, int position) {
        // Series-course lectures open the teaching flow once their lesson is fetched by course id
        // and lesson index; others open the book editor, with the course-wide form only for the
        // main user or the course teacher.
        if (lecture.getOpenType() == eCourseOpenType.seriesCourses) {
            LectureDataManager.getInstance().fetchLesson(getHostActivity(),
                    String.valueOf(lecture.courseId),
                    String.valueOf(lecture.lessonIndex),
                    lesson -> openTeachFlow(lecture, lesson));
        } else {
            if (isTeacher(arrangedCourse.teacher.userId)) {
                ShowBooksParameter.edit(getHostActivity(), lecture, String.valueOf(arrangedCourse.id), position,
                        selectedIds, lecture.teacher.userId);
            } else {
                ShowBooksParameter.edit(getHostActivity(), lecture,
                        !StringUtils2.isEmpty(lecture.groupId), false);
            }
        }
    }

    private void openTeachFlow(SLecture lecture, LessonData lesson) {
        // A null lesson from the fetch opens nothing.
        if (lesson == null) {
            return;
        }
        TeachFlowActivity.startWithExtras(
                getHostActivity(),
                String.valueOf(lecture.id),
                lecture.courseId,
                lecture.sourceCourseId,
                true);
    }

    private boolean isTeacher(String teacherId) {
        return Permissions.isMainUser() || AppBootstrap.userSession.isCurrentUserId(teacherId);
    }

    private void showLectureActions(SLecture lecture) {
        String startTime = lecture.startTime;
        String endTime = lecture.endTime;
        String time = DateUtils.formatTimeSpanCompact(startTime, endTime, false, true);

        // The dialog's fourth argument is true only when the course has arrange times, its time
        // type is not calendar, and the lecture is not a series course lacking a time type.
        boolean hasNoTime = (lecture.isSeriesCourses() && arrangedCourse.arrangeTimeType == null)
                || arrangedCourse.arrangeTimeType == eArrangeTimeType.calendar
                || arrangedCourse.arrangeTimes == null || arrangedCourse.arrangeTimes.size() == 0;

        new DelAfterAllLectureDialog(getHostActivity(), operation -> {
            return handleLectureOperation(lecture, operation);
        }, time, !hasNoTime, null).setWords(R.string.description_finish_or_cancel_lesson,
                R.string.button_finish_this_lesson, R.string.button_cancel_this_lesson).show();
    }

    /**
     * Operation 0 finishes the lecture and any other value cancels it; null is returned as the
     * Unit result the dialog callback expects.
     */
    private Unit handleLectureOperation(SLecture lecture, Integer operation) {
        if (operation == 0) {
            finishLecture(lecture);
        } else {
            cancelLecture(lecture);
        }
        return null;
    }

    private void finishLecture(SLecture lecture) {
        ServiceRegistry.ticketService.finishLecture(String.valueOf(lecture.id), new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse res, Exception e) {
                boolean ok = ErrorHandler.handleResponse(getHostActivity(), res, e, SkinUtils.getString(R.string.message_sckj),
                        false, true);
                if (ok) {
                    AppBootstrap.appRuntime.eventBus.post(40, null, 1000);
                }
                // The list reloads whether or not the call succeeded, so the rows always follow
                // the server.
                getListLoader().resetAndLoad();
            }
        });
    }

    private void cancelLecture(SLecture lecture) {
        ServiceRegistry.ticketService.getV2Lecture(String.valueOf(lecture.id), new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse res, Exception e) {
                boolean ok = ErrorHandler.handleResponse(getHostActivity(), res, e, SkinUtils.getString(R.string.message_sckj),
                        false, true);
                if (ok) {
                    AppBootstrap.appRuntime.eventBus.post(40, null, 1000);
                }
                // Same handling as finishLecture: the event is posted only on success and the list
                // always reloads.
                getListLoader().resetAndLoad();
            }
        });
    }

    /**
     * Series courses are never editable here; other courses need the user to act for the current
     * course's teacher or assistant.
     */
    private boolean canEditCourse(SArrangedCourse course) {
        if (course.openType == eCourseOpenType.seriesCourses) {
            return false;
        }
        return Permissions.canAccessUserFeature(arrangedCourse.teacher.userId, arrangedCourse.assistant);
    }

    /**
     * Maps the error check's result to true or false for the listener, which drives onAddFinished.
     */
    private static void onAddLectureResult(BooleanFinishListener callback, ServiceResponse res, Exception e) {
        if (ErrorHandler.handleErrorInActivity(res, e, SkinUtils.getString(R.string.message_tst_add))) {
            callback.onFinish(true);
        } else {
            callback.onFinish(false);
        }
    }

    /* --- helpers --- */

    private void saveNewLecture(SLectureArgu lectureArgu, BooleanFinishListener callback) {
        ServiceRegistry.ticketService.saveLectureV3(lectureArgu, (res, e) -> onAddLectureResult(callback, res, e));
    }

    private PagedListView<SLecture, ListView> getListLoader() {
        return lectureLoader;
    }

    /**
     * An empty or null value falls back to a localized placeholder string, so the label never ends
     * blank.
     */
    private String formatLabel(int resId, String value) {
        return SkinUtils.getString(resId) + (TextUtils.isEmpty(value) ? SkinUtils.getString(R.string.description_wu) : value);
    }

}
