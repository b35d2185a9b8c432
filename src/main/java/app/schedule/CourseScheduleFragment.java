/*
 * Hosts the schedule screen: a personal timetable tab and, when the user belongs to an
 * institution, an institution timetable tab, plus a row of icon buttons whose visibility follows
 * the selected tab, the user's role, the display mode and the core-feature permission. initPages
 * builds the tabs, creates the buttons and wires their clicks, and only then sets button
 * visibility, so the buttons exist before updateTabButtons runs. Filter values live in public
 * fields that are copied into the filter popup before it opens and written back through
 * onFilterSubmit. One shared result callback moves both timetables to the first lecture of a newly
 * scheduled course.
 */
package app.schedule;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.helper.ClickThrottle;
import app.helper.TimeUtils;
import app.permission.Permissions;
import app.ui.fragment.TabMenuPageFragment;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.EditLectureInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.MyCourseDetailAcivity;
import com.quanevan.tyty.inst.ui.course.CourseManagerActivity;
import com.quanevan.tyty.inst.ui.course.HistoryCourseActivity;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.course.remark.RemarkFilterCallback;
import com.quanevan.tyty.inst.ui.course.remark.RemarkFilterPopup;
import com.quanevan.tyty.inst.ui.course.timetable.LeaveLectureListActivity;
import com.quanevan.tyty.inst.ui.course.timetable.StuTimetableFragment;
import com.quanevan.tyty.inst.ui.user.info.StudentInfoActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * 编辑课程表tab主页面
 */
public class CourseScheduleFragment extends TabMenuPageFragment implements TabMenuPageFragment.TabClickListener
        , RemarkFilterCallback {

    /**
     * Null when the user has no institution, so every use of it checks for null first.
     */
    private SchoolScheduleFragment institutionPage;
    private StuTimetableFragment personalPage;

    /**
     * Title string ids in the same order as the added tabs, so an index from a tab click maps to a
     * title; the personal tab is always at 0 and the institution tab, when present, at 1.
     */
    private List<Integer> tabTitles = new ArrayList<>();
    private ColorFiltButton addButton, manageButton, historyButton, myCourseButton, leaveButton,
            filterButton;
    /**
     * Filter state kept between popup openings; the keyword starts empty and the rest start null.
     * These fields are copied into the popup each time the filter button is pressed and
     * overwritten by onFilterSubmit.
     */
    public eLectureType filterLectureType = null;// 课程类别
    public String filterKeyword = "";// 搜索关键词
    public String filterGrade;// 年级
    public String filterClass;// 班级
    public String filterTeacher;// 老师
    public String filterStartDate;// 开始时间
    public String filterEndDate;// 结束时间
    public String filterStatus;// 进度
    public String filterStudent;// 学生
    public String filterSort;// 排序
    private RemarkFilterPopup filterPresenter;
    /**
     * Chooses the manage-button rule for each tab and, when it is 4, makes the screen open on the
     * institution tab if that tab exists.
     */
    private int displayMode;
    private int userRole;

    private String sourceTag;

    public CourseScheduleFragment(BaseActivity context2, int displayMode, int userRole, String sourceTag) {
        super(context2);
        this.displayMode = displayMode;
        this.userRole = userRole;
        this.sourceTag = sourceTag;
    }

    /**
     * Resets button visibility for the tab at selectIndex, found through tabTitles rather than by
     * fixed position. It must run after initPages has created the buttons. leaveButton is not
     * touched here, because its visibility is fixed once in initPages.
     */
    private void updateTabButtons(int selectIndex) {
        addButton.setVisibility(Permissions.canUseCoreFeature() ? View.VISIBLE : View.GONE);
        if (tabTitles.get(selectIndex) == R.string.title_jgkb) {
            filterButton.setVisibility(View.VISIBLE);
            historyButton.setVisibility(View.GONE);
            myCourseButton.setVisibility(View.GONE);
            // On the institution tab, mode 1 always shows manage, mode 2 always hides it, and any
            // other mode shows it only with the core-feature permission.
            if (displayMode == 1) {
                manageButton.setVisibility(View.VISIBLE);
            } else if (displayMode == 2) {
                manageButton.setVisibility(View.GONE);
            } else {
                manageButton.setVisibility(Permissions.canUseCoreFeature() ? View.VISIBLE : View.GONE);
            }
        } else if (tabTitles.get(selectIndex) == R.string.title_wdkb) {
            filterButton.setVisibility(View.GONE);
            // The personal tab splits by role: students get only the my-course button, teachers
            // get history plus a permission-driven manage button, and other roles get history
            // alone.
            if (AppBootstrap.userSession.isStudent()) {
                historyButton.setVisibility(View.GONE);
                manageButton.setVisibility(View.GONE);
                myCourseButton.setVisibility(View.VISIBLE);
            } else if (AppBootstrap.userSession.isTeacher()) {
                historyButton.setVisibility(View.VISIBLE);
                // Modes 1 and 3 follow the permission and mode 2 hides manage; for any other mode,
                // such as 4, manageButton keeps the visibility it already had.
                if (displayMode == 1) {
                    manageButton.setVisibility(Permissions.canUseCoreFeature()
                            ? View.VISIBLE : View.GONE);
                } else if (displayMode == 2) {
                    manageButton.setVisibility(View.GONE);
                } else if (displayMode == 3) {
                    manageButton.setVisibility(Permissions.canUseCoreFeature()
                            ? View.VISIBLE : View.GONE);
                }

                // Teachers without the core feature see this button labelled button_skjd; with the
                // feature it is hidden but still gets the button_wdkc label.
                myCourseButton.setVisibility(Permissions.canUseCoreFeature() ? View.GONE
                        : View.VISIBLE);
                if (!Permissions.canUseCoreFeature()) {
                    myCourseButton.setText(SkinUtils.getString(R.string.button_skjd));
                } else {
                    myCourseButton.setText(SkinUtils.getString(R.string.button_wdkc));
                }
            } else {
                historyButton.setVisibility(View.VISIBLE);
                manageButton.setVisibility(View.GONE);
                myCourseButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void release2() {
        // Releases the parent first, then each child page that was created.
        super.release2();
        if (null != institutionPage) {
            institutionPage.release2();
        }
        if (null != personalPage) {
            personalPage.release2();
        }
    }

    @Override
    public void initPages() {
        View backButton = getTitleImageButton();
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener((v) -> {
            ClickTracker.onClick(v);
            getContext2().finish();
        });
        // The personal tab is added unconditionally and first, which matches index 0 in tabTitles.
        tabTitles.add(R.string.title_wdkb);
        addTab(R.string.title_wdkb, personalPage = new StuTimetableFragment(getContext2(), false, false,
                scheduleResultListener));

        if (AppBootstrap.userSession.hasInstitution()) {
            tabTitles.add(R.string.title_jgkb);
            addTab(R.string.title_jgkb, institutionPage =
                    new SchoolScheduleFragment(getContext2(), scheduleResultListener));
        }
        int tabIndexToSelect = 0;
        // Only mode 4 changes the default tab: with two tabs it selects index 1, the institution
        // tab, and with one tab it stays at 0. Other modes leave tabIndexToSelect at 0 for the
        // button setup below.
        if (displayMode == 4) {
            if (getTabMenuView().getCount() == 2) {
                tabIndexToSelect = 1;
            } else {
                tabIndexToSelect = 0;
            }
            setDefaultSelectIndex(tabIndexToSelect);
        }

        addButton = createIconButton(R.string.button_p_ke);
        historyButton = createIconButton(R.string.button_wqkj);
        manageButton = createIconButton(R.string.button_main_manage_course);
        myCourseButton = createIconButton(R.string.button_wdkc);// 增加我的课程
        leaveButton = createIconButton(R.string.description_q_jia);// 增加课节请假
        filterButton = createIconButton(R.string.button_shai_xuan);// 增加搜索
        filterPresenter = new RemarkFilterPopup(getContext2(), getRootView(), this);
        // Seeds the popup with the current field values; the two empty strings fill the slots that
        // onFilterSubmit receives as courseArrangeForm and courseType, which this class does not
        // keep.
        filterPresenter.initFilterState(new RemarkFilterPopup.FilterState(
                filterKeyword,// 搜索关键词
                filterLectureType,// 课程类别
                filterGrade,// 年级
                filterClass,// 班级
                filterTeacher,// 老师
                filterStartDate,// 开始时间
                filterEndDate,// 结束时间
                filterStatus,// 进度
                "", "",
                filterStudent,// 学生
                filterSort// 排序
        ));
        // The leave button depends only on role and institution config, so it is set once here and
        // not per tab.
        if (AppBootstrap.userSession.isStudent() && AppBootstrap.userSession.institution.instExtendConfig.hasLeaveIndependently) {
            leaveButton.setVisibility(View.VISIBLE);
        } else {
            leaveButton.setVisibility(View.GONE);
        }
        // Runs after all buttons exist and uses the index chosen above, so the buttons match the
        // tab selected at start.
        updateTabButtons(tabIndexToSelect);
        setTabClickListener(this);
        addButton.setOnClickListener((v) -> {
            ClickTracker.onClick(v);
            // A tap rejected by ClickThrottle ends the handler before any parameter is built or
            // activity started.
            if (!ClickThrottle.tryClick()) {
                return;
            }
            ScheduleCourseParam param = new ScheduleCourseParam();
            param.mLectureType = eLectureType.offline;
            param.fromEntrance = ScheduleCourseParam.eEntrance.fromCourseSchedule;

            // The default start date comes from whichever timetable is visible; the personal check
            // runs second, so it wins if both report visible, and with neither visible the
            // parameter keeps its own default.
            if (null != institutionPage && institutionPage.isRootVisible()) {
                param.defaultStartDate = institutionPage.getCurrentTimeMillis();
            }

            if (null != personalPage && personalPage.isRootVisible()) {
                param.defaultStartDate = personalPage.getSelectedTimeMillis();
            }

            ScheduleToCourseV2Activity.startForResultWithParam(getContext2(), param, scheduleResultListener);
        });

        manageButton.setOnClickListener((v) -> {
            ClickTracker.onClick(v);
            CourseManagerActivity.launch(getContext2());
        });

        historyButton.setOnClickListener((v) -> {
            ClickTracker.onClick(v);
            HistoryCourseActivity.start(getContext2());
        });

        myCourseButton.setOnClickListener((v) -> {
            ClickTracker.onClick(v);
            if (AppBootstrap.userSession.isTeacher()) {
                MyCourseDetailAcivity.launch(getContext2());
            } else {
                StudentInfoActivity.start(getContext2(), AppBootstrap.userSession.profile.userId);
            }
        });

        leaveButton.setOnClickListener((v) -> {
            ClickTracker.onClick(v);
            // Stays 0 when no timetable is visible; otherwise the same visible-page rule as the
            // add button picks the time.
            long lectureTime = 0;
            if (null != institutionPage && institutionPage.isRootVisible()) {
                lectureTime = institutionPage.getCurrentTimeMillis();
            }
            if (null != personalPage && personalPage.isRootVisible()) {
                lectureTime = personalPage.getSelectedTimeMillis();
            }
            LeaveLectureListActivity.start(getContext2(), null, lectureTime);
        });

        filterButton.setOnClickListener((v) -> {
            ClickTracker.onClick(v);
            // Rebuilds the popup state from the fields on every open, so values submitted earlier
            // reappear as the starting selection.
            filterPresenter.setFilterState(new RemarkFilterPopup.FilterState(
                    filterKeyword,// 搜索关键词
                    filterLectureType,// 课程类别
                    filterGrade,// 年级
                    filterClass,// 班级
                    filterTeacher,// 老师
                    filterStartDate,// 开始时间
                    filterEndDate,// 结束时间
                    filterStatus,// 进度
                    "", "",
                    filterStudent,// 学生
                    filterSort// 排序
            ));
            filterPresenter.showCourseFilterPopup();
        });
        // Event 158 carries an EditLectureInfo; for types 0 and 2, both timetables are called with
        // a zero time and an empty lecture id. Null and other payload types are ignored.
        getContext2().registerCallback(158, (type, p1) -> {
            if (null == p1) {
                return;
            }
            if (p1 instanceof EditLectureInfo) {
                EditLectureInfo data = (EditLectureInfo) p1;
                if (data.getType() == 0 || data.getType() == 2) {
                    if (null != institutionPage) {
                        institutionPage.selectDate(0, "");
                    }

                    if (null != personalPage) {
                        personalPage.jumpToDate(0, "");
                    }
                }
            }

        });
    }

    /**
     * Only stores the submitted values, and courseArrangeForm and courseType are dropped. Nothing
     * is reloaded here; onFilterApplied is what forwards filters to the institution page.
     */
    @Override
    public void onFilterSubmit(String keyword, eLectureType lectureType, String grade, String classes,
                   String teacher, String startDate,
                   String endDate, String status,
                   String courseArrangeForm, String courseType, String student, String sort) {
        this.filterKeyword = keyword;
        this.filterLectureType = lectureType;
        this.filterGrade = grade;
        this.filterClass = classes;
        this.filterTeacher = teacher;
        this.filterStartDate = startDate;
        this.filterEndDate = endDate;
        this.filterStatus = status;
        this.filterStudent = student;
        this.filterSort = sort;
    }

    @Override
    public void onTabClick(View tabView, int selectedIndex) {
        updateTabButtons(selectedIndex);
    }

    /**
     * Maps focus gain and loss onto the fragment's own onResume and onPause.
     */
    @Override
    public void onFocusChanged(boolean has) {
        if (has) {
            onResume();
        } else {
            onPause();
        }
    }
    /**
     * Forwards only grade, lecture type and the date range, and a null lecture type is sent as
     * eLectureType.all. Class, teacher, status, student, keyword and sort stay stored but are not
     * passed here.
     */
    @Override
    public void onFilterApplied() {
        if(null!=institutionPage){
            institutionPage.setFilters(filterGrade,null!=filterLectureType?filterLectureType:eLectureType.all,filterStartDate,filterEndDate);
        }
    }

    /**
     * Shared by both timetables and the add button's scheduling screen, so each of them reports a
     * scheduling result through this one handler.
     */
    private ActivityResultDispatcher.ResultCallback scheduleResultListener = new ActivityResultDispatcher.ResultCallback() {
        @Override
        public void onResult(int resultCode, Intent data) {
            if (data == null) {
                return;
            }
            // An empty or unparseable first arrange time leaves firstLectureTime at 0; a parse
            // failure is only printed.
            String arTime = data.getStringExtra("kFirstArrangeTime");

            long firstLectureTime = 0;
            if (!TextUtils.isEmpty(arTime)) {
                try {
                    firstLectureTime = TimeUtils.parseMillisInZone("yyyy-MM-dd HH:mm:ss", arTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // A missing lecture id becomes the string "0", and a missing kIsMyCourse flag counts
            // as false.
            String firstLectureId = String.valueOf(data.getLongExtra("kFirstLectureId", 0));
            boolean isFinishCurrent = data.getBooleanExtra("kIsMyCourse", false);


            if (null != institutionPage) {
                institutionPage.selectDate(firstLectureTime, firstLectureId);
            }
            if (null != personalPage) {
                personalPage.jumpToDate(firstLectureTime, firstLectureId);
            }
            // When the personal tab is showing, the result is not marked kIsMyCourse and an
            // institution tab exists, the view switches to tab 1 and the buttons are updated
            // directly for index 1.
            if (null != personalPage && personalPage.isRootVisible()) {
                if (!isFinishCurrent) {
                    if (null != institutionPage) {
                        // 不是跳转到个人课表，而是要留到机构课表
                        selectTab(1);
                        updateTabButtons(1);
                    }
                }
            }
        }
    };
}
