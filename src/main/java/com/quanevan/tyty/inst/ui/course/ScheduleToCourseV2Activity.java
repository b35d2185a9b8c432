/*
 * Lets a user set up a course schedule, either as a weekly cycle or as chosen calendar dates, or
 * edit the remaining lessons of an existing lecture. The launch parameter arrives under the intent
 * key "kParameter" and is handed to a CourseArrangeController, which holds the schedule state. One
 * ScheduleCourseSubView page per schedule type reads that state through PresenterProvider and
 * reports user actions back through the ArrangeTimeCallback. Pickers, dialogs and child screens
 * write their results into the controller or its param, then call refreshLists or reloadLists so
 * both pages show the new state. Confirming the header button submits the schedule type of the
 * page that is currently shown.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.dialog.CourseTimeListDialog;
import app.dialog.ResolutionDialog;
import app.dialog.SignCalendarDialog;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.mars.model.ClassRoomResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.CourseListResponse;
import com.quanevan.service.social.model.course.CoursePriceStatusResponse;
import com.quanevan.service.social.model.course.LastArrangedCourseResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eBindStatus;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eScheduleCourseType;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eIntentionUserType;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.social.model.eResolution;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTeacher;
import com.quanevan.service.user.model.UsersPeriodResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.DecimalUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.customView.pickerView.lib.WheelView;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.course.courselist.CreateAndUpdateCourseActivity;
import com.quanevan.tyty.inst.ui.course.dialog.PickScheduleCourseTime;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.group.SelectCourseForScheduleActivity;
import com.quanevan.tyty.inst.ui.group.addUser.AddTeachersActivity;
import com.quanevan.tyty.inst.ui.group.content.SelectClassRoomActivity;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.group.selectUser.SelectStudentsNewActivity;

import callback.BooleanFinishListener;
import tracking.ClickTracker;
import app.device.SizeUtils;
import app.course.filter2.SeriesFilter;
import app.helper.ClickThrottle;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import callback2.ArrangeTimeCallback;
import pickerdialog.CalendarPickerDialog;
import app.picker.WorkHours;
import pickerdialog.RegularCyclePickerView;
import resource.SkinUtils;
import course.schedule.CourseArrangeController;
import course.schedule.ScheduleCourseBase;
import app.util.JsonFileUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Activity that owns the controller, both schedule pages and every picker, and turns each page
 * action into a picker or child screen whose result goes back into the controller.
 */
public class ScheduleToCourseV2Activity extends HeaderTopMenuActivity {

    /**
     * Gives each sub view access to the controller and the action callback without passing the
     * activity's fields directly; the anonymous instance below returns the current field values on
     * each call.
     */
    public interface PresenterProvider {
        CourseArrangeController getPresenter();

        ArrangeTimeCallback getMenuListener();
    }

    /**
     * Created in onCreate before any page exists, so every provider call made by a page returns a
     * non-null controller.
     */
    private CourseArrangeController presenter;
    /**
     * Calendar-date picker; it is built only the first time the calendar tab is selected, so it
     * stays null in edit mode, where that tab is never added.
     */
    private CalendarPickerDialog courseTimePicker;
    /**
     * Weekly-cycle picker; it is built once in onStart and shared by adding a new cycle and by
     * editing existing cycle times.
     */
    private RegularCyclePickerView timePicker;

    /**
     * Parameter read from the "kParameter" extra; the launch mode tests in initView and
     * initFromIntent read it.
     */
    private ScheduleCourseParam courseParam;

    /**
     * Lesson ids picked for the arrangement, either gathered from the loaded course book or
     * returned by the lesson screen; their count becomes the lesson count.
     */
    private String[] lectureIds;

    /**
     * Cached course book for the current course; it is cleared when another course is picked, so
     * the next load is for that course.
     */
    private CourseBookListResponse courseBook;

    private ScheduleCourseSubView regularList;
    /**
     * Stays null in edit-follow mode, which is why reloadLists and refreshLists check it for null.
     */
    private ScheduleCourseSubView calendarList;
    /**
     * Created on first use and then reused, so its callback and items are set again each time it
     * opens.
     */
    private CourseTimeListDialog classPickerDialog;

    /**
     * The page now shown; getCourseType compares it by reference with the two pages to choose
     * between regular and calendar.
     */
    private ScheduleCourseSubView currentList;

    private PresenterProvider presenterProvider = new PresenterProvider() {
        @Override
        public CourseArrangeController getPresenter() {
            return presenter;
        }

        @Override
        public ArrangeTimeCallback getMenuListener() {
            return menuListener;
        }
    };


    /**
     * Step, in minutes, between the start-time entries that both pickers build from the
     * working-hours range.
     */
    private int timeStep = 5;// 时间单位

    /**
     * Filled once in buildTimeWheel with minutes of the day; applyArrangeTimes and the two time
     * setters search it to find an index to preselect.
     */
    private ArrayList<PickScheduleCourseTime> startTimes = new ArrayList<>(); // 时间列表
    /**
     * Entries from 5 to 240 minutes in steps of 5, giving 48 items, so index 5 is 30 minutes.
     */
    private ArrayList<PickScheduleCourseTime> durations = new ArrayList<>(); // 时长列表


    /**
     * Routes page events to pickers and updates; the integer tags are matched as they stand, and
     * one tag can mean a removal in onRemoved and a click in onViewClick.
     */
    private ArrangeTimeCallback menuListener = new ArrangeTimeCallback() {
        @Override
        public void onRemoved(int itemType) {
            // Removal clears the classroom for tag 15 and the assistant for tag 5; other tags are
            // ignored.
            switch (itemType) {
                case 15:
                    resetClassRoom();
                    break;

                case 5:
                    presenter.setAssistant(null);
                    refreshLists();
                    break;
            }
        }

        @Override
        public void onViewClick(View anchor, int dataTag) {
            // Clicks closer together than the throttle window are dropped, so a double tap cannot
            // open a picker twice.
            if (ClickThrottle.notTooQuick(500)) {
                switch (dataTag) {
                    case 12:
                        setTimePickerTime();
                        break;

                    case 13:
                        setCoursePickerTime();
                        break;

                    case 4:
                        openTeacherPicker(false);
                        break;

                    case 5:
                        openTeacherPicker(true);
                        break;

                    case 17:
                        // In edit-follow mode the start date cannot be changed, so the date dialog
                        // is not opened.
                        if (!courseParam.isFromEditFollowCourse()) {
                            pickDate();
                        }
                        break;

                    case 3:
                        selectGroupByType(anchor);
                        break;

                    case 15:
                        openClassRoomPicker();
                        break;

                    case 1:
                        selectCourse();
                        break;

                    case 26:
                        createCourse();
                        break;

                    case 6:
                        // Lesson arrangement is offered only for smart-classroom courses; for
                        // others this tag does nothing.
                        if (courseParam.isSmartClassroom)
                            loadLessonsOrArrange();
                        break;

                    case 10:
                        openColorPicker();
                        break;

                    case 11:
                        openLayoutPicker();
                        break;

                    case 14:
                        openStudentDialog();
                        break;

                    case 27:
                        selectPublicCourseByMenu(anchor);
                        break;

                    case 7:
                        // The toast is shown only when the course goes to the whole school, or is
                        // public with the free flag set; in other cases the tap does nothing.
                        if (courseParam.mIsSchedule2AllSchool || (courseParam.mIsPublic && courseParam.hasGratis))
                            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_arrage_course_edit_class_period));
                        break;

                }
            }
        }

        @Override
        public void onSelected(int dataTag) {
            switch (dataTag) {
                case 8:
                    // Without the institution's live HD option the informational variant is shown,
                    // and it cannot change the resolution; otherwise the variant whose buttons set
                    // high or standard definition.
                    if (!AppBootstrap.userSession.institution.instExtendConfig.hasLiveHD)
                        showTipInfo();
                    else
                        showTipDict();

                    break;

                case 16:
                    // The button's listener is empty, so this dialog only informs and changes no
                    // state.
                    MessageDialog.showWithGravity(ScheduleToCourseV2Activity.this.getHostActivity(), SkinUtils.getString(R.string.title_t_shi), SkinUtils.getString(R.string.description_givinglive_usetip),
                            SkinUtils.getString(R.string.button_zdl),
                            v -> {
                            },
                            Gravity.CENTER
                    );
                    break;
            }
        }

        @Override
        public void onLoaded(ArrayList<ArrangeTime> arrangeTimes) {
            // A page passes the arrange times of one cycle so they can be edited in the weekly
            // picker.
            applyArrangeTimes(arrangeTimes);
        }
    };

    private void showTipInfo() {
        // The whole message is colored red, because the same string is passed as both the text and
        // the part to color.
        String info = SkinUtils.getString(R.string.description_tips_spgqhz2);
        SpannableString mainInfo = SpanHelper.colorFirst(info, info, SkinUtils.getColor(R.color.ls_color_red_100));
        // The second argument turns on the public-course wording of the dialog body; no listener
        // is attached in this variant, so the HD setting stays as it is.
        showTipDialog(true, presenter.param.mLectureType == eLectureType.public_course, mainInfo, SkinUtils.getString(R.string.description_tips_spgqhz2_sub), false, null);
    }

    private void showTipDict() {
        // Empty title and subtitle make showTipDialog fall back to its default title and skip the
        // subtitle.
        showTipDialog(false, presenter.param.mLectureType == eLectureType.public_course, "", "", false, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every launcher below stores the parameter under this key; without it courseParam is null
        // and the launch mode tests that follow fail.
        courseParam = (ScheduleCourseParam) getIntent().getSerializableExtra("kParameter");

        // The controller must exist before initView, because the pages read it through
        // presenterProvider.
        presenter = new CourseArrangeController(getHostActivity(), presenterProvider);
        presenter.init(courseParam);

        // Views are built before initFromIntent, whose callbacks call refreshLists and reloadLists
        // on the pages.
        initView();

        initFromIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The null check means the wheel and its start-time list are built only once per activity
        // instance, even though onStart runs again each time the screen returns to the foreground.
        if (timePicker == null) {
            // 初始化wheel时间表
            buildTimeWheel();
        }
    }

    // 课时后台安排
    private void loadLessonsOrArrange() {
        // The first request downloads the course book and, if it has lessons, opens the lesson
        // screen; later requests use the cached book directly.
        if (courseBook == null) {
            loadCourseBook((ok) -> onLessonsLoaded(ok));
        } else {
            openArrangeByLesson();
        }
    }

    /**
     * The caller's callback gets the activity result; only the parameter is passed, so
     * initFromIntent takes the non-edit path unless the parameter says edit-follow.
     */
    public static void startForResultWithParam(BaseActivity hostActivity, ScheduleCourseParam param, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(hostActivity, ScheduleToCourseV2Activity.class);
        intent.putExtra("kParameter", param);
        hostActivity.startActivityWithCallback(intent, callback);
    }

    public static void startWithParam(BaseActivity hostActivity, ScheduleCourseParam param) {
        Intent intent = new Intent(hostActivity, ScheduleToCourseV2Activity.class);
        intent.putExtra("kParameter", param);
        hostActivity.startActivity(intent);
    }

    /**
     * Builds the parameter from the group, then sets the group, member count and smart-classroom
     * flag on it again after the constructor.
     */
    public static void startWithGroup(Activity activity, SGroupInfo groupInfo, String courseName, int studentCount, String courseId, int number, boolean isPublic, eLectureType lectureType,boolean isSmartClassroom) {
        Intent intent = new Intent(activity, ScheduleToCourseV2Activity.class);
        ScheduleCourseParam param = new ScheduleCourseParam(groupInfo, courseName, courseId, number, isPublic, false, null, lectureType);
        param.groupInfo = groupInfo;
        param.mClassMemberCount = studentCount;
        param.isSmartClassroom = isSmartClassroom;
        intent.putExtra("kParameter", param);
        activity.startActivity(intent);
    }

    /**
     * Same as startWithGroup, but also fills in the student, so the schedule opens with that user
     * already chosen.
     */
    public static void startWithGroupAndUser(Activity activity, SGroupInfo groupInfo, String courseName, int studentCount, String courseId, int number, boolean isPublic, eLectureType lectureType,boolean isSmartClassroom,SUser userInfo) {
        Intent intent = new Intent(activity, ScheduleToCourseV2Activity.class);
        ScheduleCourseParam param = new ScheduleCourseParam(groupInfo, courseName, courseId, number, isPublic, false, null, lectureType);
        param.groupInfo = groupInfo;
        param.mClassMemberCount = studentCount;
        param.isSmartClassroom = isSmartClassroom;
        param.userInfo = userInfo;
        intent.putExtra("kParameter", param);
        activity.startActivity(intent);
    }

    /**
     * Use this for edit-follow mode: initFromIntent reads the course from "kCourse" and the
     * lecture from "kLecture", and the lecture must not be null.
     */
    public static void startWithCourse(BaseActivity hostActivity, ScheduleCourseParam param, SCourseArgu courseArgu, SLecture lecture,
                                       ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(hostActivity, ScheduleToCourseV2Activity.class);
        intent.putExtra("kParameter", param);
        intent.putExtra("kCourse", courseArgu);
        intent.putExtra("kLecture", lecture);
        hostActivity.startActivityWithCallback(intent, callback);
    }

    public static void startWithGroupList(Activity activity, List<SGroupInfo> groupInfo, String courseName, String courseId, int leaveLessons, boolean isPublicGroup, eLectureType lectureType,boolean isSmartClassroom) {
        Intent intent = new Intent(activity, ScheduleToCourseV2Activity.class);
        // This constructor takes a list of groups and the number of remaining lessons instead of a
        // single group and member count.
        ScheduleCourseParam param = new ScheduleCourseParam(courseName, courseId, groupInfo, leaveLessons, true, isPublicGroup, lectureType);
        param.isSmartClassroom = isSmartClassroom;
        intent.putExtra("kParameter", param);
        activity.startActivity(intent);
    }

    public static void startStub(ActivityResultDispatcher dispatcher, String courseId, String courseName, String groupId, int leaveLessons, boolean isPublicGroup, boolean isStubClass, List<SUser> users, ActivityResultDispatcher.ResultCallback callback, eLectureType lectureType,boolean isSmartClassroom) {
    }


    private void initFromIntent() {

        // Edit-follow mode copies every setting of the existing lecture into the controller; other
        // modes build defaults from the group or the course name.
        if (courseParam.isFromEditFollowCourse()) {

            SCourseArgu course = (SCourseArgu) getIntent().getSerializableExtra("kCourse");
            SLecture lecture = (SLecture) getIntent().getSerializableExtra("kLecture");


            presenter.setCourse(course);
            // updateCourse is called right after setCourse so the controller takes in the course
            // before the lecture's own settings are applied over it.
            presenter.updateCourse();

            if (courseParam.isSmartClassroom)
                presenter.setSourceCourseId(lecture.sourceCourseId);


            presenter.setLectureId(lecture.id);

            presenter.setTeacher(lecture.teacher);
            presenter.setAssistant(lecture.assistant);

            // The lecture's class period goes through DecimalUtils.formatDecimal before it is
            // stored as text.
            presenter.setClassPeriod(DecimalUtils.formatDecimal(lecture.getClassPeriod()));

            if (lecture.classInfo != null) {
                presenter.setClassRoomName(lecture.classInfo.getClassRoomName());
                presenter.setClassRoomId(lecture.classInfo.getGlobalClassroomId());
            }

            presenter.setHighDefinition(lecture.resolution == eResolution.HD);
            presenter.setClassColorType(lecture.classColorType);
            presenter.setClassLayoutType(lecture.classLayoutType);
            presenter.setNeedRecord(lecture.needRecord);

            // The lecture's own times take priority; the course's times are used only when the
            // lecture has none.
            if (lecture.arrangeTimes != null) {
                presenter.getRegularSchedule().setArrangeTimes(lecture.arrangeTimes);
            } else {
                presenter.getRegularSchedule().setArrangeTimes(course.arrangeTimes);
            }

            // For a one-to-one lecture the first group member becomes the student; in other cases
            // the lists are refreshed at once.
            if (lecture.lectureType == eLectureType.one_to_one_live) {

                loadGroupMembers(false, lecture.groupId, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isOk) {
                        // 初始化班级成员
                        refreshLists();
                    }
                });

            } else {
                refreshLists();
            }

        } else {

            // When launched from a class, the member lookup sets the student only if the class has
            // exactly one member; it runs alongside initCourseManager.
            if (courseParam.isFromClass()) {
                // 初始化班级成员
                loadGroupMembers(true, courseParam.groupInfo.id, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isOk) {
                        refreshLists();
                    }
                });
            }

            initCourseManager();

        }

    }

    private void loadGroupMembers(boolean isSingle, String groupId, BooleanFinishListener listener) {

        // Fetches the group's members; the listener is always told true, even on error, so callers
        // refresh whether or not a student was found.
        ServiceRegistry.bannerService.getUsersPeriod(groupId, eGroupQueryType.groupMember,
                eQueryActiveType.all, eIntentionUserType.all, false, null, "", 0, 19, new ResponseCallback<UsersPeriodResponse>() {
                    @Override
                    public void onResult(UsersPeriodResponse response, Exception exception) {
                        if (ErrorHandler.handleResponse(ScheduleToCourseV2Activity.this.getHostActivity(), response, exception, "获取学员信息", false, true)) {
                            if (response.userClassPeriods != null && response.userClassPeriods.size() > 0) {
                                // With isSingle true, a class of several members leaves userInfo
                                // unchanged; with false, the first member is always taken.
                                if (isSingle) {
                                    // 当前班级只有一个学生
                                    if (response.userClassPeriods.size() == 1) {
                                        presenter.param.userInfo = response.userClassPeriods.get(0);
                                    }
                                } else {
                                    presenter.param.userInfo = response.userClassPeriods.get(0);
                                }
                            } else {
                                LSLogUtils.d("获取学员信息 失败 " + response.userClassPeriods);
                            }
                        }

                        // Called outside the success check, so the caller's refresh runs even when
                        // the request fails.
                        listener.onFinish(true);
                    }
                });
    }

    private void onLessonsLoaded(boolean ok) {
        // On failure, the count falls back to the ids kept from an earlier load, if there are any.
        if (ok) {
            openArrangeByLesson();
        } else {
            if (lectureIds != null)
                presenter.setLessonCount(String.valueOf(lectureIds.length));
            refreshLists();
        }
    }

    private void openArrangeByLesson() {
        // The lesson screen gets the whole book and the ids chosen so far, so it can show them as
        // already selected.
        ArrangeByLessonActivity.UnitsParam unitsParam = new ArrangeByLessonActivity.UnitsParam();
        unitsParam.response = courseBook;
        unitsParam.lectureIds = lectureIds;
        ArrangeByLessonActivity.startForResult(getHostActivity(), unitsParam, (i, d) -> onLectureIdsResult(i, d));
    }

    // 获取班级上次的排课
    private void loadLastArrangedCourse(String groupId, BooleanFinishListener finishListener) {
        // The callback reports true only when a previous arrangement was found and applied; see
        // lastArrangedLoaded.
        ServiceRegistry.ticketService.getGroupLastCourse(groupId, (r, e) -> lastArrangedLoaded(finishListener, r, e));
    }

    private void initView() {

        // Edit-follow mode has one page and no tabs, so currentList stays on the regular page.
        if (courseParam.isFromEditFollowCourse()) {
            setHeaderTitle(SkinUtils.getString(R.string.title_edit_leave_lssons));

            regularList = new ScheduleCourseSubView(this, presenterProvider, eScheduleCourseType.Regular);

            addPage(regularList);

            switchToPage(0);

        } else {
            setTabTitles(SkinUtils.getString(R.string.description_glpk), SkinUtils.getString(R.string.description_rlpk));

            regularList = new ScheduleCourseSubView(this, presenterProvider, eScheduleCourseType.Regular);
            calendarList = new ScheduleCourseSubView(this, presenterProvider, eScheduleCourseType.Calendar);

            addPage(regularList);
            addPage(calendarList);

            getHeader().getTabMenu().setOnItemClickListener(new TabMenuTop.TabItemClickListener() {
                @Override
                public void onItemClick(View view, int dataTag) {

                    // Tag 0 is the regular tab and any other tag is the calendar tab; the calendar
                    // picker is built the first time that tab is shown.
                    if (dataTag == 0) {
                        currentList = regularList;
                    } else {
                        currentList = calendarList;

                        if (courseTimePicker == null)
                            buildCourseTimePicker();
                    }

                    switchToPage(dataTag);

                    // Refreshing after a tab switch redraws both pages with the controller's
                    // current state.
                    refreshLists();
                }
            });
            switchToPage(0);
        }


        // Set after the tabs are built, so before any tab is tapped the screen acts as the regular
        // type.
        currentList = regularList;

        View confirmBtn = getHeader().addTextButton(R.string.button_q_ding);
        confirmBtn.setOnClickListener(this::onConfirmClick);

        ViewStyleHelper.setViewEnabledState(confirmBtn, true);
    }

    private void onConfirmClick(View v) {
            ClickTracker.onClick(v);
            // tryClick blocks repeated submits from quick taps on the confirm button.
            if (ClickThrottle.tryClick()) {
                presenter.submit(getCourseType());
            }
    }


    public ScheduleCourseBase getCurrentParam() {
        // Returns the controller's schedule object for whichever page is shown, so the pickers
        // read and write the active schedule type.
        return presenter.getSchedule(getCourseType());
    }


    /**
     * 构建选时间的弹出框
     */
    private void buildTimeWheel() {

        // Only the cancel flag is set here; the minimum-duration choice comes from
        // setSelectedIndices(0, 0, 5), which preselects the first start time and the sixth
        // duration, 30 minutes.
        timePicker = new RegularCyclePickerView.RegularCyclePickerBuilder<>(getHostActivity(), null)
                .setCancelable(false)
                .setTextSize(ViewStyleHelper.getScaledDimen(getHostActivity(), R.dimen.text_content_normal_font))
                .setCyclic(false)
                .setTextButtonFontRes(R.dimen.text_button_normal_font)
                .setDividerType(WheelView.DividerType.PARCEL)
                .setDividerColor(Color.parseColor("#FFF4F4F5"))
                .setItemSpacing(SizeUtils.scaleWidth(15))
                .setTextColor(ViewStyleHelper.getColor(getHostActivity(), R.color.ls_color_black))
                .setTitleText(SkinUtils.getString(R.string.title_xzsj))
                .setSelectedIndices(0, 0, 5)
                .build();

        startTimes.clear();
        // Start times run from the first working hour to the last, both included, in steps of
        // timeStep; for example hours 8 to 22 give minutes 480 to 1320, which is 169 entries.
        for (int i = WorkHours.startHour * 60; i <= WorkHours.endHour * 60; i += timeStep)
            startTimes.add(PickScheduleCourseTime.ofStartTime(i));

        // The durations list is not cleared like startTimes; it is filled only once because
        // buildTimeWheel runs only once.
        for (int i = 5; i <= 4 * 60; i += 5)
            durations.add(PickScheduleCourseTime.ofDuration(i));

        timePicker.setItems(startTimes, durations, null);
    }


    private void selectCoursesByName(String name, BooleanFinishListener listener) {
        // A missing name ends the lookup with false, and the caller then resets the course.
        if (TextUtils.isEmpty(name)) {
            listener.onFinish(false);
            return;
        }

        eLectureType lectureType;
        // The search is limited to the parameter's lecture type only when the screen was opened
        // neither from a class nor as a smart classroom; otherwise all types are listed.
        if (!courseParam.isFromClass() && !courseParam.isSmartClassroom)
            lectureType = courseParam.mLectureType;
        else
            lectureType = eLectureType.all;


        ServiceRegistry.ticketService.listBoundCourses(lectureType, 0, 19, name,
                null, eBindStatus.all, new ResponseCallback<CourseListResponse>() {
                    @Override
                    public void onResult(CourseListResponse response, Exception e) {
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_hqkc))) {
                            // Only an exact title match is applied, and only the first one; if
                            // none match, the controller's course stays unchanged.
                            List<SCourseArgu> filterCourses = SeriesFilter.filterCourses(response.courses);
                            if (filterCourses != null && filterCourses.size() > 0) {
                                for (int i = 0; i < filterCourses.size(); i++) {
                                    SCourseArgu c = filterCourses.get(i);
                                    if (c.title.equals(name)) {
                                        presenter.setCourse(c);
                                        presenter.updateCourse();
                                        break;
                                    }
                                }
                            }
                        }
                        // Reached on every response, including errors, so after a request the
                        // caller always sees true and goes on to check course prices.
                        listener.onFinish(true);

                    }
                });
    }

    private void onCoursePriceResult(boolean ok) {
        // True leads to a price-status check; false clears the course after syncing it. The pages
        // are reloaded in both cases.
        if (ok) {
            loadCoursePrices();
        } else {
            presenter.updateCourse();
            presenter.resetCourse();
        }

        reloadLists();
    }

    private void onLectureIdsResult(int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && intent != null) {
            // The lesson screen returns a list of ids; it is turned into an array so the lesson
            // count becomes its length, for example 12 ids give "12".
            List<String> ids = intent.getStringArrayListExtra("lectureIds");

            if (ids != null) {
                String[] idArray = new String[ids.size()];
                ids.toArray(idArray);

                lectureIds = idArray;

                presenter.setLessonCount(String.valueOf(lectureIds.length));
                refreshLists();
            }
        }
    }

    private void createCourse() {
        // The new course comes back through onCourseCreated in the same JSON form as a selected
        // course.
        CreateAndUpdateCourseActivity.startForGroup(getHostActivity(), presenter.param.groupInfo, (i, d) -> onCourseCreated(i, d));
    }

    private void openClassRoomPicker() {
        // The room, or null if none was picked, goes to onClassRoomPicked, which ignores null.
        SelectClassRoomActivity.launchWithCourseType(getHostActivity(), getCourseType(), ScheduleToCourseV2Activity.this::onClassRoomPicked);
    }

    private void openColorPicker() {
        // The current color type is passed so the picker can show it as selected.
        SelectRoomLayoutActivity.startForColorType(getHostActivity(), getCurrentParam().getClassColorType(), (i, d) -> onClassColorResult(i, d));
    }

    private void openLayoutPicker() {
        SelectRoomLayoutActivity.startForLayoutType(getHostActivity(), getCurrentParam().getClassLayoutType(), (i, d) -> onClassLayoutResult(i, d));
    }

    private void selectCourse() {
        // The group is passed so the course picker can relate its list to that group.
        SelectCourseForScheduleActivity.startSelect(getHostActivity2(), presenter.param.groupInfo, true, true, (i, d) -> onCourseSelected(i, d));
    }

    private void onCourseSelected(int resultCode, Intent intent) {
        // The result code is not checked; any intent that is returned is applied.
        if (intent != null) {
            onCourseResult(intent);
        }
    }

    private void onCourseCreated(int resultCode, Intent intent) {
        onCourseResult(intent); // 新建课程刷新数据
    }

    private void onCourseResult(Intent intent) {
        if (intent != null) {

            String courseJson = intent.getStringExtra("Course");
            // The course comes back as JSON under "Course"; a null result from parsing leaves
            // everything unchanged.
            SCourseArgu course = JsonFileUtils.fromJson(courseJson, SCourseArgu.class);

            ScheduleCourseParam param = presenter.param;

            if (course != null) {
                // When the lecture type changes, the chosen group lists are cleared, and unless
                // the screen came from a class the student, group and whole-school flag are reset,
                // because they belong to the old type.
                if (course.lectureType != param.mLectureType) {
                    if (param.mGroupInfoLists != null)
                        param.mGroupInfoLists.clear();

                    if (!param.isFromClass()) {
                        param.userInfo = null;
                        param.groupInfo = null;
                        param.mIsSchedule2AllSchool = false;
                    }
                }

                // Only series courses count as smart classroom; the free flag is set again and the
                // public flag is derived from the new lecture type.
                param.isSmartClassroom = course.openType == eCourseOpenType.seriesCourses;
                param.mCourseName = course.title;
                param.mCourseId = course.id;
                param.mHasCoursePrices = course.hasCoursePrices();
                param.mLectureType = course.lectureType;
                param.hasGratis = true;
                param.mIsPublic = param.mLectureType == eLectureType.public_course;
                param.mNumber = course.number;

                // The cached book belongs to the previous course, so it is cleared to force a new
                // load on the next lesson arrangement.
                courseBook = null;
                presenter.setCourse(course);
                presenter.setLessonsArranged(false);

                // 重新获取课程价格状态
                loadCoursePrices();

                reloadLists();
            }
        }
    }

    private void loadCoursePrices() {
        ScheduleCourseParam param = presenter.param;
        // Courses that already have prices skip the check, so their class period is kept.
        if (!param.mHasCoursePrices) {
            ServiceRegistry.ticketService.getCoursePriceStatus(param.mCourseId, (r, e) -> onCoursePriceStatus(param, r, e));
        }
    }

    private void onCoursePriceStatus(ScheduleCourseParam param, CoursePriceStatusResponse response, Exception e) {
        if (ErrorHandler.handleResponseInActivity(response, e, "", false, false)) {
            // Responses for another course are ignored, so a late reply after the course has
            // changed cannot overwrite the class period.
            if (response.courseId.equals(presenter.param.mCourseId)
                    && response.checkResult) {
                // A locked schedule keeps its class period; otherwise it becomes "0" for public
                // courses and "1" for all others, and the lists refresh only when that changes the
                // value.
                if (!getCurrentParam().isLocked()) {
                    String prices = param.mLectureType == eLectureType.public_course ? "0" : "1";
                    if (!prices.equals(getCurrentParam().getClassPeriod())) {
                        presenter.setClassPeriod(prices);
                        refreshLists();
                    }
                }
            }
        }
    }

    /**
     * 课时排课回调
     */
    private void applyArrangeTimes(ArrayList<ArrangeTime> arrangeTimes) {

        // An empty or null list opens no picker. The first entry sets the preselected start time
        // and duration, and the days of all entries are merged.
        if (arrangeTimes != null && arrangeTimes.size() > 0) {
            ArrayList<Integer> days = new ArrayList<>();

            for (ArrangeTime a : arrangeTimes) {

                // This value expands into the full weekday list instead of being added as one day,
                // so the picker shows every day checked.
                if (a.weekday == -7) {
                    days.addAll(RegularCyclePickerView.weekDayValues);// 每天
                    continue;
                }

                days.add(a.weekday);
            }

            int startInx = 0;
            int countInx = 0;

            ArrangeTime arrangeTime = arrangeTimes.get(0);
            String startT = PickScheduleCourseTime.normalizeTime(arrangeTime.startTime);

            // Finds the index whose label equals the normalized start time; the last index is the
            // fallback and is never compared itself, so a time that is not found selects the
            // latest start.
            for (int i = 0; i < startTimes.size(); i++) {
                if (i == startTimes.size() - 1) {
                    startInx = startTimes.size() - 1;
                    break;
                }

                PickScheduleCourseTime startS = startTimes.get(i);
                if (startS.getLabel().equals(startT)) {
                    startInx = i;
                    break;
                }
            }

            // Finds the duration entry with the same number of minutes; for example 45 matches
            // index 8, and a value that is not found selects the last entry, 240.
            Integer duration = Integer.valueOf(arrangeTime.duration);
            for (int i = 0; i < durations.size(); i++) {
                if (i == durations.size() - 1) {
                    countInx = durations.size() - 1;
                    break;
                }

                if (duration.equals(durations.get(i).getValue())) {
                    countInx = i;
                    break;
                }
            }

            timePicker.setSelectedIndices(startInx, countInx);
            timePicker.setSelectedWeekDays(days);// 弹出框显示选中的日期
            timePicker.setSubmitListener(new RegularCyclePickerView.OnSubmitListener<Integer, PickScheduleCourseTime>() {

                @Override
                public void onSubmit(List<Integer> dayList, PickScheduleCourseTime startTime, PickScheduleCourseTime duration, PickScheduleCourseTime unit, View v) {

                    String start = PickScheduleCourseTime.formatMinutes(startTime.getValue());
                    // The end is the start plus the duration in minutes; for example a start of
                    // 540 and a duration of 45 give 585, both formatted by formatMinutes.
                    String end = PickScheduleCourseTime.formatMinutes(startTime.getValue() + duration.getValue());
                    // The unit count is the difference between the unit counts at the end and at
                    // the start, not a count taken from the duration alone.
                    String durationCount = String.valueOf(PickScheduleCourseTime.countUnits(startTime.getValue() + duration.getValue()) - PickScheduleCourseTime.countUnits(startTime.getValue()));


                    if (dayList.size() > 0) {
                        // The list that was passed in is cleared and filled again in place, so
                        // whoever gave it through onLoaded sees the edited times; if no day is
                        // chosen the list is left as it was.
                        arrangeTimes.clear();
                        for (Integer day : dayList) {
                            arrangeTimes.add(new ArrangeTime(day.intValue(), start, end, durationCount));
                        }

                        refreshLists();
                    }
                }
            });

            timePicker.show(true);
        }
    }


    //选择时间
    private void setTimePickerTime() {

        // The current time in minutes preselects the first start time later than now; for example
        // 14:07 is 847, which with whole-hour starts selects 850 (14:10), and a time after the
        // last entry selects the last one.
        int time = DateUtils.getHour(true) * 60 + DateUtils.getMinute(true);

        int startInx = 0;

        for (int i = 0; i < startTimes.size(); i++) {
            if (i == startTimes.size() - 1) {
                startInx = startTimes.size() - 1;
                break;
            }

            if (time < startTimes.get(i).getValue().intValue()) {
                startInx = i;
                break;
            }
        }

        // The duration starts at index 5, 30 minutes, and no weekday is checked, because this adds
        // a new cycle instead of editing one.
        timePicker.setSelectedIndices(startInx, 5);
        timePicker.setSelectedWeekDays(new ArrayList<>());// 弹出框显示选中的日期
        timePicker.setSubmitListener(new RegularCyclePickerView.OnSubmitListener<Integer, PickScheduleCourseTime>() {

            @Override
            public void onSubmit(List<Integer> dayList, PickScheduleCourseTime startTime, PickScheduleCourseTime duration, PickScheduleCourseTime unit, View v) {

                String start = PickScheduleCourseTime.formatMinutes(startTime.getValue().intValue());
                String end = PickScheduleCourseTime.formatMinutes(startTime.getValue().intValue() + duration.getValue().intValue());
                String durationCount = String.valueOf(PickScheduleCourseTime.countUnits(startTime.getValue().intValue() + duration.getValue().intValue()) - PickScheduleCourseTime.countUnits(startTime.getValue().intValue()));


                if (dayList.size() > 0) {
                    ArrayList<ArrangeTime> temp = new ArrayList<>();
                    for (Integer day : dayList) {
                        temp.add(new ArrangeTime(day.intValue(), start, end, durationCount));
                    }
                    // Each confirmed choice becomes one new group of entries, one per chosen day,
                    // added after the groups already in the regular schedule; with no days chosen
                    // nothing is added.
                    presenter.getRegularSchedule().getArrangeTimeGroups().add(temp);
                    refreshLists();
                }
            }
        });

        timePicker.show(true);
    }

    //选择时间
    private void setCoursePickerTime() {

        // Uses the same search for the next start time as setTimePickerTime. It needs
        // courseTimePicker, which exists only after the calendar tab has been opened once.
        int time = DateUtils.getHour(true) * 60 + DateUtils.getMinute(true);

        int startInx = 0;

        for (int i = 0; i < startTimes.size(); i++) {

            if (i == startTimes.size() - 1) {
                startInx = startTimes.size() - 1;
                break;
            }

            if (time < startTimes.get(i).getValue()) {
                startInx = i;
                break;
            }
        }

        courseTimePicker.setSelectedYearMonth(startInx, 5);
        // An empty set means no date is marked when the calendar opens.
        courseTimePicker.setSignRecords(new HashSet<>());// 弹出框显示选中的日期
        courseTimePicker.show(true);
    }

    private void buildCourseTimePicker() {
        CalendarPickerDialog.Builder<Integer, PickScheduleCourseTime> builder = new CalendarPickerDialog.Builder<Integer, PickScheduleCourseTime>(getHostActivity(),
                new CalendarPickerDialog.OnPickerConfirmListener<Integer, PickScheduleCourseTime>() {
                    @Override
                    public void onConfirm(HashSet<String> selectDays, PickScheduleCourseTime startTime, PickScheduleCourseTime duration, PickScheduleCourseTime unit, View view) {
                        String start = PickScheduleCourseTime.formatMinutes(startTime.getValue());
                        String end = PickScheduleCourseTime.formatMinutes(startTime.getValue() + duration.getValue());
                        String durationCount = String.valueOf(PickScheduleCourseTime.countUnits(startTime.getValue() + duration.getValue()) - PickScheduleCourseTime.countUnits(startTime.getValue()));


                        if (selectDays.size() > 0) {
                            List<ArrangeTime> dayList = new ArrayList<>();
                            // Each chosen date string is parsed, given its weekday index, and kept
                            // as the entry's date; empty strings are skipped.
                            for (String day : selectDays) {

                                if (TextUtils.isEmpty(day))
                                    continue;

                                Date date = DateUtils.dateOnlyFormatter.parse(day);
                                int weekInx = DateUtils.getWeekdayIndexNow(date);
                                dayList.add(new ArrangeTime(weekInx, start, end, durationCount, day));
                            }

                            // New date entries are added to the calendar schedule's existing ones
                            // rather than replacing them.
                            presenter.getCalendarSchedule().getArrangeTimes().addAll(dayList);
                            refreshLists();
                        }
                    }
                });

        builder.setOutsideCancelable(false)
                .setTextSize(ViewStyleHelper.getScaledDimen(getHostActivity(), R.dimen.text_content_normal_font))
                .setCyclic(false)
                .setDividerType(WheelView.DividerType.PARCEL)
                .setDividerColor(Color.parseColor("#FFF4F4F5"))
                .setItemSpacing(SizeUtils.scaleWidth(15))
                .setButtonFontRes(R.dimen.text_button_normal_font)
                .setTextColor(ViewStyleHelper.getColor(getHostActivity(), R.color.ls_color_black))
                .setTitleText(SkinUtils.getString(R.string.title_xzsj))
                .setDateRange(0, 0, 5);


        courseTimePicker = builder.build();

        // This picker builds its own start-time and duration lists over the same ranges as
        // buildTimeWheel, so it does not depend on the weekly wheel having been built.
        List<PickScheduleCourseTime> myStartTimes = new ArrayList<>();
        List<PickScheduleCourseTime> myDurations = new ArrayList<>();

        for (int i = WorkHours.startHour * 60; i <= WorkHours.endHour * 60; i += timeStep)
            myStartTimes.add(PickScheduleCourseTime.ofStartTime(i));

        for (int i = 5; i <= 4 * 60; i += 5)
            myDurations.add(PickScheduleCourseTime.ofDuration(i));

        courseTimePicker.setOptionsData(myStartTimes, myDurations, null);
    }

    private void initCourseManager() {

        SUser info;

        // The group's manager is the default teacher; without a group or manager, the signed-in
        // user's profile is used.
        if (courseParam.groupInfo != null && courseParam.groupInfo.manager != null)
            info = courseParam.groupInfo.manager;
        else
            info = AppBootstrap.userSession.profile.toSUser();

        presenter.setTeacher(info);

        if (courseParam.isFromClass()) {
            // From a class, the class's last arrangement is tried first. If none is found, the
            // class's first course is used, or the course is reset when the class has none.
            loadLastArrangedCourse(courseParam.groupInfo.id, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean msg) {
                    if (!msg) {
                        if (courseParam.groupInfo != null && courseParam.groupInfo.getCourses() != null && courseParam.groupInfo.getCourses().size() > 0) {
                            SCourseArgu sCourseArgu = courseParam.groupInfo.getCourses().get(0);
                            presenter.setCourse(sCourseArgu);
                            presenter.updateCourse();
                        } else {
                            presenter.updateCourse();
                            presenter.resetCourse();
                        }
                    }

                    // Runs whether or not a previous arrangement was found, so both pages always
                    // reload after the course is settled.
                    reloadLists();
                }
            });
        } else {
            // Other launch modes find the course by its name and then check its price status.
            selectCoursesByName(courseParam.mCourseName, ok -> onCoursePriceResult(ok));
        }
    }

    private void reloadLists() {
        // reloadData is used after the course, group or audience changes; refreshLists below
        // covers smaller edits to the same schedule.
        if (regularList != null)
            regularList.reloadData();

        if (calendarList != null)
            calendarList.reloadData();

    }

    private void refreshLists() {
        if (regularList != null)
            regularList.refresh();

        if (calendarList != null)
            calendarList.refresh();

    }

    // 获取当前排课类型
    public eScheduleCourseType getCourseType() {
        // Before initView sets the current page, the type defaults to regular.
        if (currentList == null) {
            return eScheduleCourseType.Regular;
        }

        return currentList == regularList ? eScheduleCourseType.Regular : eScheduleCourseType.Calendar;
    }

    private void onScheduleParamResult(int result, Intent data) {
        if (result == RESULT_OK && data != null) {
            // The group picker returns a whole parameter under "KEY_GET_GROUP"; seven of its
            // audience fields are copied into the controller's parameter, and the rest are kept.
            ScheduleCourseParam param = (ScheduleCourseParam) data.getSerializableExtra("KEY_GET_GROUP");

            if (param != null) {
                presenter.param.mGroupInfoLists = param.mGroupInfoLists;
                presenter.param.groupInfo = param.groupInfo;
                presenter.param.hasGratis = param.hasGratis;
                presenter.param.mCanBatchSelect = param.mCanBatchSelect;
                presenter.param.isSmartClassroom = param.isSmartClassroom;
                presenter.param.mIsPublic = param.mIsPublic;
                presenter.param.mIsSchedule2AllSchool = param.mIsSchedule2AllSchool;
                reloadLists();
            }
        }
    }

    public void selectPublicGroup() {

        List<String> items = new ArrayList<>();
        items.add(SkinUtils.getString(R.string.title_freecourse));
        items.add(SkinUtils.getString(R.string.title_chargecourse));

        List<Integer> selectIndex = new ArrayList<>();
        selectIndex.add(0);

        // The course info is marked as a public course before it is passed to the group list, so
        // that screen treats it as one.
        getCurrentParam().getCourseInfo().lectureType = eLectureType.public_course;
        // The free option is preselected at index 0, and the chosen groups are passed so they can
        // be shown as selected.
        GroupListActivityNew.startAssignPublicCourse(getHostActivity(), getCurrentParam().getCourseInfo(), presenter.param.mGroupInfoLists, items, selectIndex, false, (i, d) -> onScheduleParamResult(i, d));
    }

    public void selectPublicCourseByMenu(View anchor) {

        ScheduleCourseParam scheduleParam = presenter.param;

        LSSheetMenu sheetMenu = new LSSheetMenu(getHostActivity(),
                new String[]{
                        SkinUtils.getString(R.string.button_b_ji_ban),
                        SkinUtils.getString(R.string.description_all_school)
                });

        // Index 1 is the whole-school option, so the menu opens with the current audience
        // highlighted.
        sheetMenu.setSelectedIndex(scheduleParam.mIsSchedule2AllSchool ? 1 : 0);
        sheetMenu.setStyle(LSSheetMenu.Style.itemStyle);
        sheetMenu.setPopupGravity(LSSheetMenu.PopwindowGravity.Center);

        sheetMenu.showAt(anchor, AppBootstrap.appRuntime.dimenScaler.scaleX(220), AppBootstrap.appRuntime.dimenScaler.scaleX(12));

        sheetMenu.setOnItemClickListener((adapterView, vi, position, id) -> {
            ClickTracker.trackItemClick(adapterView, vi, position,id);
            switch (position) {
                // Both options make the course public and free; they differ only in whether it
                // goes to the whole school.
                case 0: {

                    scheduleParam.mIsPublic = true;
                    scheduleParam.hasGratis = true;
                    scheduleParam.mIsSchedule2AllSchool = false;

                    reloadLists();

                    break;
                }

                case 1: {
                    scheduleParam.mIsPublic = true;
                    scheduleParam.hasGratis = true;
                    scheduleParam.mIsSchedule2AllSchool = true;

                    reloadLists();
                }
            }
        });

    }

    public void selectUserByMenu(View anchor) {
        ScheduleCourseParam scheduleParam = presenter.param;

        LSSheetMenu sheetMenu = new LSSheetMenu(getHostActivity(),
                new String[]{
                        SkinUtils.getString(R.string.button_xzyyb),
                        SkinUtils.getString(R.string.button_ghxy)
                });

        sheetMenu.setStyle(LSSheetMenu.Style.itemStyle);
        sheetMenu.showAt(anchor, AppBootstrap.appRuntime.dimenScaler.scaleX(220), AppBootstrap.appRuntime.dimenScaler.scaleX(6));

        sheetMenu.setOnItemClickListener((adapterView, vi, position, id) -> {
            ClickTracker.trackItemClick(adapterView, vi, position,id);
            switch (position) {
                // Option 0 picks a one-to-one group for the current student, and option 1 switches
                // the student.
                case 0: {
                    GroupListActivityNew.startFormCourse121(getHostActivity(), getCurrentParam().getCourseInfo(), scheduleParam.userInfo,
                            (i, d) -> onGroupResult(scheduleParam, i, d));
                }
                        break;

                case 1: {

                    selectSwitchStudent();

                }
                break;

            }
        });
    }

    private void selectSwitchStudent() {
        ScheduleCourseParam oldP = presenter.param;

        // The switch flag is set on the course info only while the student picker is open; the
        // callback clears it whatever the result.
        getCurrentParam().getCourseInfo().isSwitchStudent = true;

        SelectStudentsNewActivity.launchForResult(
                getHostActivity(),
                getCurrentParam().getCourseInfo(),
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        getCurrentParam().getCourseInfo().isSwitchStudent = false;
                        if (resultCode == RESULT_OK && data != null) {
                            ScheduleCourseParam param = IntentUtils.getJsonExtraByClass(data, ScheduleCourseParam.class);
                            if (param != null) {
                                // Only the group and the student are copied from the returned
                                // parameter into the controller's parameter captured before
                                // launch.
                                oldP.groupInfo = param.groupInfo;
                                oldP.userInfo = param.userInfo;

                                reloadLists();
                            }
                        }
                    }
                }, null);
    }

    private void onGroupResult(ScheduleCourseParam param, int result, Intent data) {
        // Cancelled or empty results leave the current group unchanged.
        if (result != RESULT_OK || data == null) return;
        SGroupInfo groups = IntentUtils.getJsonExtraByClass(data, SGroupInfo.class);
        if (groups != null) {
            param.groupInfo = groups;
            reloadLists();
        }
    }

    private void openStudentDialog() {
        if (classPickerDialog == null)
            classPickerDialog = new CourseTimeListDialog(getHostActivity());

        // The callback and items are set after show, so each time the dialog opens it shows the
        // calendar schedule's current dates.
        classPickerDialog.show();
        classPickerDialog.setCallback(courseTimes -> onStudentsSelected(courseTimes));
        classPickerDialog.setItems(presenter.getCalendarSchedule().getArrangeTimes());

    }

    private void onStudentsSelected(List<ArrangeTime> courseTimes) {
        // The dialog's list replaces the calendar schedule's dates, so dates removed in the dialog
        // are dropped.
        presenter.getCalendarSchedule().setArrangeTimes(courseTimes);
        refreshLists();
    }

    private void showTipDialog(boolean isShowH, boolean isDkCourse, CharSequence contentSpan, CharSequence sdhdSpan, boolean hasChecked, RadioButtonGroup<Boolean> btnGroup) {
        ResolutionDialog resolutionDialog = new ResolutionDialog(getHostActivity(),isShowH);
        resolutionDialog.show();

        // An empty title falls back to the default tip title; the subtitle is set only when one is
        // given.
        resolutionDialog.setContentTitle(TextUtils.isEmpty(contentSpan) ? SkinUtils.getString(R.string.description_tips_spgqhz) : contentSpan);
        if (!TextUtils.isEmpty(sdhdSpan))
            resolutionDialog.setSubTitle(sdhdSpan);

        // The body colors two groups of phrases in two colors inside either the public-course or
        // the general text.
        CharSequence spannableString = SpanHelper.colorTwoGroups(
                SkinUtils.getString(isDkCourse ? R.string.description_tips_wlyq_dk : R.string.description_tips_wlyq),
                SkinUtils.getColor(R.color.ls_color_theme),
                new String[]{
                        SkinUtils.getString(R.string.description_tips_sd_sub),
                        SkinUtils.getString(R.string.description_tips_hd_sub)
                },
                SkinUtils.getColor(R.color.ls_color_black),
                new String[]{
                        SkinUtils.getString(R.string.description_tips_network_sub),
                        SkinUtils.getString(R.string.description_tips_time_sub)
                });


        resolutionDialog.setContentBody(spannableString);

        // Only the variant without the isShowH flag has the do-not-show checkbox and buttons;
        // cancel sets standard definition and confirm sets high definition, and both refresh the
        // pages.
        if (!isShowH) {
            resolutionDialog.setDoNotShowChecked(hasChecked);
            resolutionDialog.setDoNotShowListener(((buttonView, isChecked) -> onResolutionCheckChanged(buttonView, isChecked)));
            resolutionDialog.setListener(new ResolutionDialog.ResolutionListener() {
                @Override
                public void onCancel() {
                    presenter.setHighDefinition(false);
                    refreshLists();
                }

                @Override
                public void onConfirm() {
                    presenter.setHighDefinition(true);
                    refreshLists();
                }
            });
        }
    }

    private static void onResolutionCheckChanged(CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView, isChecked);
        // The checkbox state is saved under "selectResolutionNotShowAgain" in the app settings.
        AppBootstrap.kidsSetting.saveByKey("selectResolutionNotShowAgain", isChecked);
    }

    private void pickDate() {
        SignCalendarDialog signCalendarDialog = new SignCalendarDialog(getHostActivity());
        // Only one date can be chosen, so the iteration below takes the one selected date.
        signCalendarDialog.setSelectOnce(true);
        signCalendarDialog.setListener(new SignCalendarDialog.CalendarListener() {

            @Override
            public void close() {

            }

            @Override
            public void onSave(HashSet<String> selectDays) {
                signCalendarDialog.dismiss();

                if (selectDays != null && selectDays.size() > 0) {
                    Iterator<String> it = selectDays.iterator();
                    // 只取第一个选中的日期
                    if (it.hasNext()) {
                        String dayStr = it.next();
                        Date date = DateUtils.dateOnlyFormatter.parse(dayStr);
                        // The parsed date is formatted again as yyyy-MM-dd, and the controller
                        // gets both the text and the Date.
                        dayStr = DateUtils.dateOnlyFormatter.format(date, "yyyy-MM-dd");
                        presenter.setStartDateText(dayStr);
                        presenter.setStartDate(date);
                        refreshLists();
                    }
                }
            }
        });

        signCalendarDialog.show();


        // The start date already set, read from the current schedule's getLocation, is marked and
        // scrolled to; an empty value leaves the calendar unmarked.
        String startDate = getCurrentParam().getLocation();
        if (!TextUtils.isEmpty(startDate)) {
            HashSet<String> seletedHashSet = new HashSet<>();
            seletedHashSet.add(startDate);

            signCalendarDialog.setSignRecords(seletedHashSet);
            signCalendarDialog.setMoveToDate(startDate);
        }
    }

    private void onClassColorResult(int resultCode, Intent data) {
        // The result code is not checked; any returned color is applied and saved in the settings,
        // so later schedules start with it.
        if (data != null) {
            eClassColorType colorType = (eClassColorType) data.getSerializableExtra(SelectRoomLayoutActivity.KEY_COLOR_TYPE);
            if (colorType != null) {
                AppBootstrap.kidsSetting.classColorType = colorType;// 点击之后进行记忆
                AppBootstrap.kidsSetting.save();

                presenter.setClassColorType(colorType);

                refreshLists();
            }
        }
    }

    private void onClassLayoutResult(int resultCode, Intent data) {
        if (data != null) {

            eClassLayoutType layoutType = (eClassLayoutType) data.getSerializableExtra(SelectRoomLayoutActivity.KEY_LAYOUT_TYPE);
            if (layoutType != null) {
                // Like the color, the layout is saved as the remembered default before it is
                // applied.
                AppBootstrap.kidsSetting.classLayoutType = layoutType;
                AppBootstrap.kidsSetting.save();

                presenter.setClassLayoutType(layoutType);
                refreshLists();
            }
        }
    }

    private void onClassRoomPicked(ClassRoomResponse.ClassRoomBean room) {
        // A null room means nothing was picked, so the current classroom is kept.
        if (room == null) return;
        presenter.setClassRoomId(room.id);
        presenter.setClassRoomName(room.title);

        refreshLists();
    }

    private void lastArrangedLoaded(BooleanFinishListener listener, LastArrangedCourseResponse response, Exception exception) {
        boolean isFind = false;

        // isFind becomes true only after a successful response that contains an arrangement, which
        // is then loaded into the controller.
        if (ErrorHandler.handleErrorWithMessage(ScheduleToCourseV2Activity.this.getHostActivity(), response, exception, SkinUtils.getString(R.string.description_hqsj))) {
            if (response != null && response.arrangedCourse != null) {
                presenter.setArrangedCourse(response.arrangedCourse);
                isFind = true;
            }
        }

        listener.onFinish(isFind);
    }

    private void loadCourseBook(BooleanFinishListener listener) {
        // The loading indicator is shown before the course id check, so the early return has to
        // dismiss it too.
        showLoading2();

        // Without a course id there is nothing to load, and onLessonsLoaded then keeps the earlier
        // lesson ids.
        if (TextUtils.isEmpty(courseParam.mCourseId)) {
            dismissLoading2();
            listener.onFinish(false);
            return;
        }


        ServiceRegistry.ticketService.listCourseBooks(courseParam.mCourseId, 0, 0, ((courseBookListResponse, exception) -> onCourseBookLoaded(listener, courseBookListResponse, exception)));
    }

    private void onCourseBookLoaded(BooleanFinishListener listener, CourseBookListResponse response, Exception e) {
        dismissLoading2();

        if (ErrorHandler.handleError(getHostActivity(), response, e)) {

            // The response is cached before the unit check, so a book without units is kept too,
            // and the next request opens the lesson screen directly.
            courseBook = response;
            List<String> ids = new ArrayList<String>();

            if (courseBook.getUnits() == null || courseBook.getUnits().size() == 0) {

                listener.onFinish(false);
                return;
            } else {
                // Collects every lesson id unit by unit, in order; units with a null lesson list
                // are skipped.
                for (CourseBookListResponse.Units units : courseBook.getUnits()) {
                    List<CourseBookListResponse.Units.CourseLesson> lessons = units.getCourseLessons();
                    if (lessons != null) {
                        for (CourseBookListResponse.Units.CourseLesson lesson : lessons) {
                            ids.add(lesson.getId());
                        }
                    }
                }
            }

            String[] idArray = new String[ids.size()];
            ids.toArray(idArray);
            lectureIds = idArray;

            listener.onFinish(true);

        } else {
            listener.onFinish(false);
        }
    }

    private void resetClassRoom() {
        // Both the id and the name are cleared so the pages show no classroom.
        presenter.setClassRoomId(null);
        presenter.setClassRoomName(null);
        refreshLists();
    }

    private void onGroupPicked(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ScheduleCourseParam param = (ScheduleCourseParam) data.getSerializableExtra("KEY_GET_GROUP");


            if (param != null) {

                // Only the group is taken from the returned parameter; the other audience fields
                // stay as they were.
                presenter.param.groupInfo = (param.groupInfo);

                reloadLists();
            }
        }
    }

    private void selectGroupByType(View anchor) {
        ScheduleCourseParam scheduleParam = getCurrentParam().getParam();

        // Picking an audience needs a course, because the course's lecture type decides which
        // picker opens.
        if (getCurrentParam().getCourseInfo() == null) {
            ToastUtils.showWithDuration(getHostActivity(), SkinUtils.getString(R.string.message_select_course_first), Toast.LENGTH_SHORT);
            return;
        }

        eLectureType lectureType = scheduleParam.mLectureType;

        // Public courses open the group picker unless they go to the whole school, one-to-one
        // courses switch the student, and all other types open the class list.
        if (lectureType == eLectureType.public_course) {

            if (!scheduleParam.mIsSchedule2AllSchool)
                selectPublicGroup();

        } else if (lectureType == eLectureType.one_to_one_live) {
            selectSwitchStudent();
        } else {
            SelectClassConfig config = new SelectClassConfig(false, false, true, null, false, false);
            GroupListActivityNew.startCourseSchedule(getHostActivity(), getCurrentParam().getCourseInfo(), null, null, config, (i, d) -> onGroupPicked(i, d));
        }
    }

    // 选择主讲老师或助教
    private void openTeacherPicker(boolean isAssistant) {
        // The group id comes from the single group, but the first entry of the group list takes
        // its place when that list is not empty.
        List<SGroupInfo> groupInfoList = getCurrentParam().getParam().mGroupInfoLists;
        SGroupInfo groupInfo = getCurrentParam().getParam().groupInfo;

        String groupId;
        if (groupInfo != null) {
            groupId = getCurrentParam().getParam().groupInfo.id;
        } else {
            groupId = null;
        }

        if (groupInfoList != null && groupInfoList.size() > 0) {
            groupId = groupInfoList.get(0).id;
        }

        Intent intent = new Intent(getHostActivity().getHostActivity(), AddTeachersActivity.class);
        // Scheduling to a person sends no group id. The show-all flag is still based on whether a
        // group id was found.
        intent.putExtra("groupId", !getCurrentParam().getParam().mScheduleToPerson ? groupId : null);
        intent.putExtra("show_all_teacher", TextUtils.isEmpty(groupId));
        intent.putExtra("title_name", SkinUtils.getString(isAssistant ? R.string.description_assistteacher : R.string.description_zjls));

        // 排除已选的另一位老师
        if (!isAssistant) {
            // The teacher picker excludes the assistant, and the assistant picker excludes the
            // teacher, so one person cannot hold both roles.
            SUser user = getCurrentParam().getAssistant();
            if (user != null) {
                intent.putExtra("key_ignore_id", user.userId);
            }
        } else {
            SUser user = getCurrentParam().getTeacher();
            if (user != null) {
                intent.putExtra("key_ignore_id", user.userId);
            }
        }

        getHostActivity().startActivityWithCallback(intent, (resultCode, data) -> onTeacherPicked(isAssistant, resultCode, data));
    }

    private void onTeacherPicked(boolean isAssistant, int resultCode, Intent data) {
        // Only result code 161 is accepted; the teacher is read from the JSON extra and replaces
        // whichever role was being picked.
        if (resultCode == 161 && data != null) {
            SUserTeacher teacher = IntentUtils.getJsonExtraByClass(data, SUserTeacher.class);
            if (isAssistant) {
                presenter.setAssistant(teacher);
            } else {
                presenter.setTeacher(teacher);
            }
            refreshLists();
        }
    }

}
