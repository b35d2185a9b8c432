/*
 * Builds and drives a course-scheduling form. It collects the course name, classes, main and
 * assistant teacher, start date, lesson counts, recording, resolution, classroom, color and layout
 * choices, plus either weekly time slots (Regular mode, shown in a grid through the PagedLoader
 * and CellRenderer callbacks) or calendar slots (Calendar mode). confirmArrange validates the
 * input, and submitArrange estimates a cost for live lecture types and checks the account balance.
 * checkCourseThenArrange then creates the course if it has no id, and arrangeCourse builds the
 * SCourseArrangeArgu. The request is sent directly, or after createGroup makes a class and
 * pendingMembers are added one at a time. setCourseParams must run before onRootViewReady, and
 * onRootViewReady builds the grid and time picker that later clicks rely on.
 */
package com.quanevan.tyty.inst.ui.course;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.CourseTimeListDialog;
import app.dialog.ResolutionDialog;
import app.dialog.ScheduleLiveTimeDialog;
import app.dialog.ScheduleTimeDialog;
import app.dialog.SignCalendarDialog;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.mars.model.ClassRoomResponse;
import com.quanevan.service.social.model.Campuses;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.CourseDetailResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SCourseArrangeArgu;
import com.quanevan.service.social.model.course.SurplusCourseLessonResponse;
import com.quanevan.service.social.model.course.eArrangeTimeType;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eScheduleCourseType;
import com.quanevan.service.social.model.eQueryType;
import com.quanevan.service.social.model.eResolution;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.UserIdsArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.OperationDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.DrawableUtils;
import com.quanevan.tyty.commonqp.customview.LayoutRadioButton.CustomLayoutRadioButtonPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EditTextUtils;
import com.quanevan.tyty.inst.customView.ImageTextContainer;
import com.quanevan.tyty.inst.ui.course.dialog.PickScheduleCourseTime;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.group.content.SelectClassRoomActivity;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;
import com.quanevan.tyty.qpinst.ui.organizationSchema.OrganizationSchemaSelectConfig;
import com.quanevan.tyty.qpinst.ui.organizationSchema.SelectOrganizationSchemaActivity_V;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.device.SizeUtils;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.lecture2.SurplusLessonManager;
import app.session.ListCallback;
import app.session.PagedLoader;
import dialog.MessageDialog;
import pickerdialog.DatePickerDialogs;
import pickerdialog.TimePicker;
import app.picker.WorkHours;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import ui.paging.AddCourseTimeCell;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;
import ui.subview.LayoutSubview;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own pager data source and cell renderer: loadPage hands the grid the selectedLabels
 * list, and bindCell draws each label in a ClassTimeRangeViewHolder with a delete icon.
 */
public class ScheduleCoursePage extends LayoutSubview implements PagedLoader<String>, CellRenderer<String> {


    private eScheduleCourseType scheduleType;//排课类型
    private eLectureType lectureType;// 课程类型
    private String courseName;
    private String startDate;
    private String classPeriod;
    private boolean isPublic;// 是否全校公开课
    private boolean hasGratis;// 是否免费
    private boolean isSchedule2AllSchool; // 是否是全校中班课
    private String classroomId;
    private String courseId;
    private String groupId;
    private String groupTitle;
    /**
     * Users to add to a class created by createGroup; onGroupCreated iterates over a copy of this
     * list, so changes to it during the sequential adds do not disturb that iteration.
     */
    private List<SUser> pendingMembers = new ArrayList<>();
    // 老师
    private SUser mainTeacher;
    private SUser assistantTeacher; // 助教老师
    // 课程表
    private ArrayList<PickScheduleCourseTime> timeSlots;
    /**
     * Weekly slots for Regular mode, kept index for index with selectedLabels: addTimeSlot appends
     * to both and removeLesson removes the same position from both, so entry i of each describes
     * the same slot.
     */
    private List<ArrangeTime> arrangeTimes = new ArrayList<>();
    /**
     * Created on the first click of the calendar add button and reused afterwards; its listener is
     * attached only at creation.
     */
    private SignCalendarDialog timeSelector;

    private TimePicker timePicker;
    /**
     * Created on first use and reused; its callback is set again on every open.
     */
    private CourseTimeListDialog lessonPicker;
    private View calendarTimeView;
    private AutoRelativeLayout pullRefreshContainer;

    /**
     * Lesson count sent as arg.number and multiplied into the cost estimate, so it must hold a
     * numeric string; confirmArrange reassigns it from either the total-lessons field or the
     * number of calendar slots.
     */
    private String lessonNumber;
    private ImageTextContainer addButton;
    private TextView selectCourseText; // 课程信息，包含已选课程数量
    private View lookCourseView;
    /**
     * Display texts of the weekly slots, in the order they were added; this is the list the grid
     * shows.
     */
    private final ArrayList<String> selectedLabels = new ArrayList<>();
    private List<ArrangeTime> calendarArrangeTimes = new ArrayList<>();// 日历的课程信息(多选)，多选的calendarArrangeTimes.size数目为课程数目
    // 添加到班级失败的成员
    private List<SUser> studentUsers = new ArrayList<>();
    /**
     * One-element id buffer reused for every add-member request; the requests run strictly one
     * after another, so each write happens only after the previous response arrived.
     */
    String[] singleUserIds;
    private List<SGroupInfo> selectedClasses = new ArrayList<>();// 选择的班级
    // 是否需要录制
    private boolean needRecord;
    // 选择视频清晰度
    private boolean useHdResolution;
    // 是否允许学生上传资料
    private boolean hasEditCourse;

    /**
     * Added to the teacher count in the one_to_many_live and one_to_one_live cost formulas and to
     * the head count shown by the balance dialog; as an int field it is 0 until assigned.
     */
    private int baseLessonCount;
    /**
     * String form of the total passed to setCourseParams; initLessonFields parses it with
     * Integer.parseInt, so it must hold a number by then.
     */
    private String initialLessonTotal;
    /**
     * Minutes between neighbouring entries of the start-time column; the constructor sets 5.
     */
    private int timeStepMinutes;
    private boolean hideSelectClass;
    // 课堂颜色设置
    private eClassColorType classColorType;
    /**
     * Read in Calendar mode to choose between a cycle variant and a per-date variant for
     * visibility, captions, where the lesson count comes from, and what setCourseParams stores.
     */
    private boolean isCycleMode;
    private eClassLayoutType classLayoutType;
    private EditText courseNameEdit;
    private TextView classNameText;
    private TextView mainTeacherName;
    private TextView assistantTeacherName;
    private TextView startDateText;
    private TextView classRoomName;
    private EditText lessonPerEdit;
    private EditText lessonTotalEdit;
    private PullToRefreshGridView gridView;
    /**
     * Wraps gridView with this page as both loader and renderer; released in onDestroy3.
     */
    private PagedListView<String, GridView> gridPager;

    private OperationDialog classRoomDialog;
    private LinearLayout allInputLayout;
    private RadioButton notAllowStuAddBooksRadio;
    private RadioButton allowStuAddBooksRadio;
    private ScheduleTimeDialog timeSelectDialog;

    public ScheduleCoursePage(BaseActivity activity, ScheduleCourseParam param) {
        super(activity, R.layout.activity_schedule_course_to_class_all_qp);
        // Defaults before the parameter object is read: 5-minute start steps, recording on, SD
        // resolution, one lesson, and the color stored in the shared settings.
        this.timeStepMinutes = 5;
        this.needRecord = true;
        this.useHdResolution = false;
        this.classColorType = AppBootstrap.kidsSetting.classColorType;
        this.lessonNumber = "1";
        this.singleUserIds = new String[1];
        scheduleType = param.mScheduleCourseType;
        lectureType = param.mLectureType;
        courseName = param.mCourseName;
        courseId = param.mCourseId;
        // Fills in the shared default layout once when none is stored: top when the subject config
        // opens the whiteboard by default, otherwise video. The value is written back to
        // AppBootstrap.kidsSetting, so later pages inherit it.
        if (AppBootstrap.kidsSetting.classLayoutType == null) {
            AppBootstrap.kidsSetting.classLayoutType = AppBootstrap.subjectModelConfig.isLiveOpenWhiteboardByDefault() ? eClassLayoutType.top : eClassLayoutType.video;
        }
        classLayoutType = AppBootstrap.kidsSetting.classLayoutType;

        // These three may later be replaced by setCourseParams, which also forces isPublic to
        // true.
        isPublic = param.mIsPublic;
        isSchedule2AllSchool = param.mIsSchedule2AllSchool;
        hasGratis = param.hasGratis;
    }

    /**
     * arrangeCourse runs only after ensureCourse reports success; when the course cannot be
     * created or the name is empty the flow ends here, the message having been shown by
     * ensureCourse or the error handler.
     */
    private void checkCourseThenArrange(boolean needCreateClass) {
        ensureCourse(success -> {
            if (success) {
                arrangeCourse(needCreateClass);
            }
        });
    }

    // 课程不存在时先创建课程
    private void ensureCourse(BooleanFinishListener onCourseReady) {
        // A course that already has both name and id needs no request: the delayed event is posted
        // and success is reported synchronously, before this method returns.
        if (!TextUtils.isEmpty(courseName) && !TextUtils.isEmpty(courseId)) {
            AppBootstrap.appRuntime.eventBus.postDelayed(!AppBootstrap.isQiPei() ? 40 : 133, null, 1500);
            onCourseReady.onFinish(true);
            return;
        }
        // Reached only when courseId is empty; an empty name stops with a toast, and onCourseReady
        // is not called at all in that case.
        if (TextUtils.isEmpty(courseName)) {
            ToastUtils.showMessage(getActivity(), SkinUtils.getString(R.string.message_tst_please_input_course_name));
            return;
        }
        // The new course is requested with hasLiveBroadcast and hasGratis both set to true,
        // independent of the page's hasGratis field; onCourseCreated stores the returned id.
        SCourseArgu argu = new SCourseArgu();
        argu.title = courseName;
        argu.hasLiveBroadcast = true;
        argu.hasGratis = true;
        argu.lectureType = lectureType;
        ServiceRegistry.ticketService.fetchCourseMeta(argu, (response, e) -> onCourseCreated(onCourseReady, response, e));
    }

    private void initResolution() {
        // Offline lectures have no resolution section, so nothing is wired for them.
        if (eLectureType.offline == lectureType) {
            return;
        }
        // 视频清晰度
        CustomLayoutRadioButtonPort hdRadio = (CustomLayoutRadioButtonPort) findView(R.id.schedule_radio_hd);
        CustomLayoutRadioButtonPort sdRadio = (CustomLayoutRadioButtonPort) findView(R.id.schedule_radio_sd);
        // Radio tags map to the resolution flag, HD to true and SD to false; useHdResolution
        // starts false, so SD is checked initially.
        final RadioButtonGroup<Boolean> resolutionRadioGroup = new RadioButtonGroup<>();
        resolutionRadioGroup.addButton(hdRadio, true);
        resolutionRadioGroup.addButton(sdRadio, false);
        resolutionRadioGroup.checkTag(useHdResolution);
        // 未开通高清直播时不可选择
        if (!AppBootstrap.userSession.institution.instExtendConfig.hasLiveHD) {
            DrawableUtils.setDrawable(hdRadio, SkinUtils.getDrawable(R.drawable.ls_alone_select_g));
            hdRadio.setClickable(false);
            hdRadio.setConsumeEvent(false);
            sdRadio.setClickable(false);
            sdRadio.setConsumeEvent(false);
            ((AutoLinearLayout) findView(R.id.schedule_video_resolution_layout)).setOnClickListener(this::showResolutionTips);
        } else {
            // 选择是否开通高清直播课程
            resolutionRadioGroup.setOnSelectedListener(isChecked -> onResolutionChanged(resolutionRadioGroup, isChecked));
        }
        ((ColorFiltImageView) findView(R.id.schdule_select_resolution_help)).setOnClickListener(this::onResolutionHelp);
    }

    /**
     * Gives every label the same language-dependent size: text_content_title_font when the
     * language is eLan.ch, otherwise text_content_small_font, scaled by ViewStyleHelper. It also
     * resets several label texts to their placeholders, so calling it after values are shown would
     * overwrite them.
     */
    private void updateTextSizes(){
        courseNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        classNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView scheduleCourseTeacherDesc = (TextView) findView(R.id.schedule_course_teacher_desc);
        setTextResource(scheduleCourseTeacherDesc, R.string.description_zjls_sub);
        scheduleCourseTeacherDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        // Writes the placeholder into mainTeacherName; onRootViewReady sets the signed-in user's
        // nickname after this method, so that order must be kept.
        setTextResource(mainTeacherName, R.string.title_bx_qxzls);
        mainTeacherName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView scheduleCourseDateDesc = (TextView) findView(R.id.schedule_course_date_desc);
        setTextResource(scheduleCourseDateDesc, R.string.description_kkrq_sub);
        scheduleCourseDateDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView scheduleViewLessonPer = (TextView) findView(R.id.schedule_lesson_per_desc);
        setTextResource(scheduleViewLessonPer, R.string.descriptin_mjkk_sub);
        scheduleViewLessonPer.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView scheduleViewLessonHour = (TextView) findView(R.id.schedule_lesson_hour);
        setTextResource(scheduleViewLessonHour, R.string.description_k_shi);
        scheduleViewLessonHour.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView scheduleViewCourseTotal = (TextView) findView(R.id.schedule_course_lesson_total_desc);
        // The total-lessons caption uses description_xzkj_sub in cycle mode and
        // description_zkjs_sub otherwise.
        setTextResource(scheduleViewCourseTotal, isCycleMode ? R.string.description_xzkj_sub : R.string.description_zkjs_sub);
        scheduleViewCourseTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView scheduleViewStratTime = (TextView) findView(R.id.schedule_course_start_time_desc);
        setTextResource(scheduleViewStratTime, R.string.description_sksj_sub);
        scheduleViewStratTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        // Only Calendar mode adds top padding, scaled by SizeUtils from 10, above the start-time
        // caption.
        if (scheduleType == eScheduleCourseType.Calendar) {
            scheduleViewStratTime.setPadding(0, SizeUtils.scaleWidth(10),0,0);
        }

        // Start date shows a gray placeholder; onStartDatePicked switches the text to black once a
        // date is chosen.
        setTextResource(startDateText, R.string.title_bx_qxzkkrq);
        startDateText.setTextColor(getActivity().getResources().getColor(R.color.colorTextG2));
        startDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        TextView scheduleViewLessonNum = (TextView) findView(R.id.schedule_lesson_num_desc);
        setTextResource(scheduleViewLessonNum, R.string.description_jie);
        scheduleViewLessonNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        // Assistant views are only styled for lecture types other than one_to_one_live, the same
        // condition onRootViewReady uses to wire them.
        if (lectureType != eLectureType.one_to_one_live) {
            TextView scheduleAssistantTeacher = (TextView) findView(R.id.schedule_assistant_teacher_desc);
            setTextResource(scheduleAssistantTeacher, R.string.description_assistteacher_sub);
            scheduleAssistantTeacher.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

            assistantTeacherName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        }

        TextView scheduleViewLessonVideo = (TextView) findView(R.id.schedule_lesson_video_desc);
        setTextResource(scheduleViewLessonVideo, R.string.description_lzhf_sub);
        scheduleViewLessonVideo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getActivity(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

    }

    /**
     * useHdResolution follows the radio at once. Only a switch to HD while the stored
     * "selectResolutionNotShowAgain" flag is false opens the confirmation dialog, whose Cancel
     * reverts to SD. Example: flag false, user taps HD, useHdResolution becomes true and the
     * dialog shows; Cancel sets it false and rechecks the false tag.
     */
    private void onResolutionChanged(RadioButtonGroup<Boolean> resolutionRadioGroup, Boolean isHd) {
        boolean asked = AppBootstrap.kidsSetting.getBooleanValueByKey("selectResolutionNotShowAgain");
        this.useHdResolution = isHd;
        // 点击高清直播显示提示
        if (useHdResolution && !asked) {
            showResolutionDialog(false, lectureType == eLectureType.public_course, "", "", false, resolutionRadioGroup);
        }
    }

    /**
     * Help mode skips the checkbox and button handling, so passing a null radio group is allowed
     * here.
     */
    private void onResolutionHelp(View v) {
        ClickTracker.onClick(v);
        showResolutionDialog(true, lectureType == eLectureType.public_course, "", "", false, null);
    }

    /**
     * Used when HD is unavailable: the whole tip string is colored red to form the title, and a
     * sub title is added.
     */
    private void showResolutionTips(View v) {
        ClickTracker.onClick(v);
        String tip = SkinUtils.getString(R.string.description_tips_spgqhz2);
        SpannableString title = SpanHelper.colorText(tip, tip, SkinUtils.getColor(R.color.ls_color_red_100));
        showResolutionDialog(true, lectureType == eLectureType.public_course, title, SkinUtils.getString(R.string.description_tips_spgqhz2_sub), false, null);
    }

    /**
     * Shows the dialog before filling its texts. An empty title falls back to
     * description_tips_spgqhz. Outside help mode the checkbox persists the preference and the
     * buttons set useHdResolution, with Cancel also rechecking the false tag. resolutionRadioGroup
     * must therefore be non-null whenever isHelp is false.
     */
    private void showResolutionDialog(boolean isHelp, boolean isPublicLecture, CharSequence title, CharSequence subTitle, boolean defaultDoNotShowChecked, RadioButtonGroup<Boolean> resolutionRadioGroup){
        final ResolutionDialog resolutionDialog = new ResolutionDialog(getActivity(), isHelp);
        resolutionDialog.show();
        resolutionDialog.setContentTitle(TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.description_tips_spgqhz) : title);
        if (!TextUtils.isEmpty(subTitle)) {
            resolutionDialog.setSubTitle(subTitle);
        }
        // 文字说明
        String tips = isPublicLecture ? SkinUtils.getString(R.string.description_tips_wlyq_dk) : SkinUtils.getString(R.string.description_tips_wlyq);
        int themeColor = SkinUtils.getColor(R.color.ls_color_theme);
        String[] themeColorArray = {SkinUtils.getString(R.string.description_tips_sd_sub), SkinUtils.getString(R.string.description_tips_hd_sub)};
        int tipColor = SkinUtils.getColor(R.color.ls_new_color_main);
        String[] tipsColorArray = {SkinUtils.getString(R.string.description_tips_network_sub), SkinUtils.getString(R.string.description_tips_time_sub)};

        // The two strings of themeColorArray are colored with ls_color_theme and the two of
        // tipsColorArray with ls_new_color_main inside the body text.
        resolutionDialog.setContentBody(SpanHelper.colorTwoGroups(tips, themeColor, themeColorArray, tipColor, tipsColorArray));
        if (!isHelp) {
            resolutionDialog.setDoNotShowChecked(defaultDoNotShowChecked);
            resolutionDialog.setDoNotShowListener((view, isChecked) -> onResolutionNotShowAgainChecked(view, isChecked));
            resolutionDialog.setListener(new ResolutionDialog.ResolutionListener() {

                @Override
                public void onCancel() {
                    useHdResolution = false;
                    resolutionRadioGroup.checkTag(false);
                }

                @Override
                public void onConfirm() {
                    useHdResolution= true;
                }
            });
        }
    }

    /**
     * Writes the same key that onResolutionChanged reads, so a checked box stops later HD prompts
     * on any page that reads kidsSetting.
     */
    private static void onResolutionNotShowAgainChecked(CompoundButton v, boolean isChecked) {
        ClickTracker.onCheckedChanged(v, isChecked);
        AppBootstrap.kidsSetting.saveByKey("selectResolutionNotShowAgain", isChecked);
    }


    @Override
    public Class<?> getCellClass() {
        return ClassTimeRangeViewHolder.class;
    }

    @Override
    public View createCellView(ViewGroup container) {
        return ClassTimeRangeViewHolder.createItemView(getLayoutInflater2(), container);
    }

    @Override
    public void setCellVisible(View view, boolean visible) {

    }

    @Override
    public void bindCell(final int position, View itemView, final String item) {
        // Only views whose tag is a ClassTimeRangeViewHolder are bound. The delete listener
        // captures position at bind time, and removeLesson calls resetAndLoad after each removal
        // so the cells are loaded again.
        if (itemView.getTag() instanceof ClassTimeRangeViewHolder) {
            ClassTimeRangeViewHolder holder = (ClassTimeRangeViewHolder) itemView.getTag();
            holder.bind(position, item, false);
            holder.timeRangeText.setText(item);
            holder.deleteIcon.setOnClickListener(v -> {
                onClickListener(position, v);
            });
        }
    }

    private void onClickListener(int position, View v) {
        ClickTracker.onClick(v);
        confirmDeleteItem(position);
    }

    private void confirmDeleteItem(int position) {
        // The confirmation text names the slot being deleted by its label; only the confirm button
        // is given an action.
        String deleteCourse = String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s), selectedLabels.get(position));
        MessageDialog displayBox = new MessageDialog(getActivity());
        displayBox.setTitleVisibility(View.GONE)
                .setMessage(deleteCourse)
                .addButtonRes(R.string.button_q_xiao).addButtonRes(R.string.button_q_ding, v -> {
                    removeLesson(position, v);
                 }
        ).show();
    }

    /**
     * Removes the same index from both parallel lists. The count is read before resetAndLoad, so
     * it reflects the grid before this removal; together with addTimeSlot it toggles the adapter
     * flag around eight entries.
     */
    private void removeLesson(int position, View v) {
        arrangeTimes.remove(position);
        selectedLabels.remove(position);
        if (gridPager.getCount() <= 8) {
            gridPager.setAdapterFlag(true);
        }
        gridPager.resetAndLoad();
    }

    @Override
    public void loadPage(int page, int pageSize, ListCallback<String> callback) {
        callback.onDataLoaded(selectedLabels, null);
    }

    /**
     * Progress callback for addMembersToGroup: onMemberAdded fires once per user with whether the
     * add succeeded, then onFinish fires after the iterator is exhausted.
     */
    public interface GroupMemberCallback {
        void onMemberAdded(boolean isExists, SUser user);

        void onFinish(boolean success);
    }

    /**
     * Must run before onRootViewReady, because initLessonFields parses initialLessonTotal,
     * refreshClassLabel reads selectedClasses, and the class icon follows hideSelectClass.
     * Example: Calendar mode outside cycle mode with totalLesson 12 stores "0", which
     * initLessonFields shows as "1"; Regular mode stores "12".
     */
    public void setCourseParams(boolean isSchedule2AllSchool, List<SGroupInfo> selectedClasses, int totalLesson, boolean hideSelectClass) {
        int lessonTotal = (eScheduleCourseType.Calendar == scheduleType && !this.isCycleMode) ? 0 : totalLesson;
        this.isPublic = true;
        this.isSchedule2AllSchool = isSchedule2AllSchool;
        this.selectedClasses = selectedClasses;
        this.initialLessonTotal = String.valueOf(lessonTotal);
        this.hideSelectClass = hideSelectClass;
    }

    @Override
    protected void onRootViewReady() {
        // Hides sections for the schedule and lecture type first; some of the same views are set
        // again further down, and those later settings win.
        updateVisibility();
        assistantTeacherName = (TextView) findView(R.id.schedule_assistant_teacher_name);
        courseNameEdit = ((EditText) findView(R.id.schedule_course_name));
        classNameText = ((TextView) findView(R.id.schedule_class_name));
        classNameText.setHint(SkinUtils.getString(lectureType == eLectureType.public_course ? R.string.description_qxzbj : R.string.message_tst_pls_select_class));
        // A course passed in with both name and id is shown read-only, so it cannot be renamed
        // here.
        if (!TextUtils.isEmpty(courseName) && !TextUtils.isEmpty(courseId)) {
            courseNameEdit.setEnabled(false);
            courseNameEdit.setText(courseName);
        }

        mainTeacherName = (TextView) findView(R.id.schedule_course_teacher_name);
        startDateText = (TextView) findView(R.id.schedule_course_start_date_tv);
        lessonTotalEdit = (EditText) findView(R.id.schedule_course_lesson_total);
        lessonPerEdit = (EditText) findView(R.id.schedule_course_lesson_per);
        calendarTimeView = findView(R.id.schedule_calendar_time);
        pullRefreshContainer = (AutoRelativeLayout) (findView(R.id.pulltorefresh_container));
        addButton = (ImageTextContainer) findView(R.id.btn_add);
        selectCourseText = (TextView) findView(R.id.tv_select_course);
        lookCourseView = findView(R.id.tv_look_course);

        // 是否允许学生上传或编辑课件
        View lessonScheduleStuPermissionLl = findView(R.id.schedule_class_stu_permission_container);
        lessonScheduleStuPermissionLl.setVisibility(AppBootstrap.subjectModelConfig.hasStuUpMaterialControl ? View.VISIBLE : View.GONE);
        notAllowStuAddBooksRadio = (RadioButton) findView(R.id.schedule_class_not_allow_stu_addbooks);
        allowStuAddBooksRadio = (RadioButton) findView(R.id.schedule_class_allow_stu_addbooks);
        final RadioButtonGroup<Boolean> allowStuAddGroup = new RadioButtonGroup<>();
        allowStuAddGroup.addButton(notAllowStuAddBooksRadio, false);
        allowStuAddGroup.addButton(allowStuAddBooksRadio, true);
        // No tag is checked here, so hasEditCourse stays false until the user picks a radio.
        allowStuAddGroup.setOnSelectedListener(this::setHasEditCourse);


        // 初始化日历
        initCalendarMode();
        // initCalendarMode and initLessonFields use the views found above, and initLessonFields
        // also needs setCourseParams to have run.
        initLessonFields();
        refreshClassLabel();

        lessonPerEdit.setFilters(EditTextUtils.getInputFilters(getActivity()));
        updateTextSizes();

        gridView = (PullToRefreshGridView) findView(R.id.gridview_fbr);
        gridPager = new PagedListView<>(getActivity(), this, this, gridView, -1);
        gridPager.disablePullAndListeners();
        // Loads the current selectedLabels into the grid; the list is normally empty at this
        // point.
        gridPager.loadNextPage();
        AddCourseTimeCell cell = new AddCourseTimeCell();
        // The add cell opens the time picker. With no slots yet, showTimePicker first preselects a
        // day and start time from the start date and the clock; otherwise the picker is only shown
        // again. timePicker is built by initTimePicker at the end of this method.
        gridPager.setFooterCells(cell, (p, item) -> {
            if (gridPager.getCount() == 0) {
                showTimePicker();
            } else {
                timePicker.setShown(true);
            }
            return false;
        });

        // 选择老师或班级
        ((ColorFiltImageView) findView(R.id.schedule_course_select_teacher_iv)).setOnClickListener(this::onSelectTeacherClick);
        View v = ((ColorFiltImageView) findView(R.id.schedule_course_select_class_iv));

        // When class selection is hidden, neither the icon nor the class label reacts to taps.
        if (hideSelectClass) {
            v.setVisibility(View.GONE);
        } else {
            v.setOnClickListener(this::onSelectClassClick);
            classNameText.setOnClickListener(this::onSelectClassIconClick);
        }

        // 主教老师
        mainTeacherName.setOnClickListener(this::onMainTeacherClick);
        // The main teacher defaults to the signed-in user, replacing the placeholder written by
        // updateTextSizes; the picker can later replace this user.
        mainTeacher = AppBootstrap.userSession.profile.toSUser();
        mainTeacherName.setText(mainTeacher.nickname);

        // 助教老师
        if (lectureType != eLectureType.one_to_one_live) {
            ((ColorFiltImageView) findView(R.id.schedule_select_assistant_teacher_iv)).setOnClickListener(this::onAssistantIconClick);
            assistantTeacherName.setOnClickListener(this::onAssistantNameClick);
            ((ColorFiltImageView) findView(R.id.schdule_assistant_teacher_help)).setOnClickListener(this::onAssistantHelp);
        }


        // 开课日期
        ((ColorFiltImageView) findView(R.id.schedule_course_select_start_date_iv)).setOnClickListener(this::onStartDateIconClick);
        startDateText.setOnClickListener(this::onStartDateClick);

        // 总课节数帮助
        ((ColorFiltImageView) findView(R.id.schdule_course_total_lesson_help)).setOnClickListener(this::onTotalLessonHelp);
        // 每节课时帮助
        ((ColorFiltImageView) findView(R.id.schdule_course_use_lesson_help)).setOnClickListener(this::onLessonHelp);
        // 课程信息是否需要录制
        ((AutoLinearLayout) findView(R.id.schedule_course_record_video_container)).setVisibility(isLiveLecture() ? View.VISIBLE : View.GONE);
        RadioButton allowVideo = (RadioButton) findView(R.id.schedule_lesson_detail_allow_video);
        RadioButton noAllowVideo = (RadioButton) findView(R.id.schedule_lesson_detail_no_allow_video);
        final RadioButtonGroup<Boolean> needRecordGroup = new RadioButtonGroup<Boolean>();
        needRecordGroup.addButton(allowVideo, true);
        needRecordGroup.addButton(noAllowVideo, false);
        // needRecord starts true, so the allow-recording radio is checked first.
        needRecordGroup.checkTag(needRecord);
        needRecordGroup.setOnSelectedListener(this::setNeedRecord);

        // 视频清晰度
        initResolution();

        //选择自习室
        View classRoom = findView(R.id.schedule_class_room);
        // Guarded by a null check; when present, the classroom row is shown only for non-live
        // lectures, overriding any hiding done in updateVisibility.
        if (classRoom != null) {
            classRoom.setVisibility(isLiveLecture() ? View.GONE : View.VISIBLE);
            classRoomName = (TextView) findView(R.id.schedule_class_room_name);
            View selectClassRoom = (ColorFiltImageView) findView(R.id.schedule_class_room_iv);
            View.OnClickListener l = this::onClassRoomClick;
            classRoomName.setOnClickListener(l);
            selectClassRoom.setOnClickListener(l);
        }
        // 选择课堂颜色
        TextView classColor = (TextView) findView(R.id.schedule_lesson_room_color_tv);
        // The color label shows the current classColorType; both the row and the icon open the
        // same color picker.
        classColor.setText(SkinUtils.getString(LectureCardHelper.getColorTypeLabel(classColorType)));
        View classColorParent = (AutoLinearLayout) findView(R.id.schedule_course_class_color_parent);
        classColorParent.setOnClickListener(view -> onClassColorClick(classColor, view));
        View selectClassColor = (ColorFiltImageView) findView(R.id.schedule_lesson_room_color_iv);
        selectClassColor.setOnClickListener(view -> onClassColorIconClick(classColor, view));
        View classColorHelp = (ColorFiltImageView) findView(R.id.schedule_lesson_room_color_help);
        classColorHelp.setOnClickListener(ScheduleCoursePage::onColorHelp);
        // The layout choice is offered for live lectures other than one_to_one_live, and its
        // container is visible only for one_to_many_live; non-live lectures hide both layout rows.
        if (lectureType != eLectureType.one_to_one_live) {
            // 选择课堂布局
            final AutoLinearLayout lessonLayoutStyle = ((AutoLinearLayout) findView(R.id.schedule_course_room_layout_container));
            if (isLiveLecture()) {
                lessonLayoutStyle.setVisibility(lectureType == eLectureType.one_to_many_live ? View.VISIBLE : View.GONE);
                final TextView roomModelTv = (TextView) findView(R.id.schedule_lesson_room_model);
                roomModelTv.setText(SkinUtils.getString(LectureCardHelper.getLayoutTypeLabel(classLayoutType)));
                AutoLinearLayout selectClassLayout = (AutoLinearLayout) findView(R.id.schedule_course_room_layout_parent);

                selectClassLayout.setOnClickListener(view -> onRoomModelClick(roomModelTv, view));
                // 选择布局
                View roomModelIv = (ColorFiltImageView) findView(R.id.schedule_lesson_room_model_iv);
                roomModelIv.setOnClickListener(view -> onRoomModelIconClick(roomModelTv, view));
                // 选择布局帮助
                View roomModelHelp = (ColorFiltImageView) findView(R.id.schedule_lesson_room_model_help);
                roomModelHelp.setOnClickListener(ScheduleCoursePage::onRoomModelHelp);
            } else {
                //非直播课隐藏布局选择
                AutoLinearLayout layoutStyle = (AutoLinearLayout) findView(R.id.schedule_room_style_layout);
                if (layoutStyle != null) {
                    layoutStyle.setVisibility(View.GONE);
                }
                lessonLayoutStyle.setVisibility(View.GONE);
            }
        }

        AutoLinearLayout layoutStyle = (AutoLinearLayout) findView(R.id.schedule_room_style_layout);
        if (layoutStyle != null) {
            // Runs after every child visibility above is decided, so the parent is hidden when no
            // child is left showing.
            hideIfEmpty(layoutStyle);
        }


        // Built last; the add-cell handler and showTimePicker need timePicker and timeSlots from
        // here.
        initTimePicker();
    }

    @Override
    public void onDestroy3() {
        super.onDestroy3();
        timePicker = null;
        gridPager = null;
        gridView = null;
        if (classRoomDialog != null && classRoomDialog.isShowing()) {
            classRoomDialog.dismiss();
            classRoomDialog = null;
        }
    }

    /**
     * Shows the group if at least one direct child is VISIBLE; a group with no children or only
     * INVISIBLE or GONE children is hidden.
     */
    private void hideIfEmpty(ViewGroup layoutStyle) {
        boolean isVisible = false;
        if (layoutStyle.getChildCount() > 0) {
            for (int i = 0; i < layoutStyle.getChildCount(); i++) {
                if (layoutStyle.getChildAt(i).getVisibility() == View.VISIBLE) {
                    isVisible = true;
                }
            }
        }
        layoutStyle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setHasEditCourse(Boolean hasEditCourse) {
        this.hasEditCourse = hasEditCourse;
    }

    /**
     * A reference is kept only when showing; hiding looks the view up by id.
     */
    private void setAllInputVisible(boolean show) {
        if(show) {
            allInputLayout = (LinearLayout) findView(R.id.all_input_layout);
            allInputLayout.setVisibility(View.VISIBLE);
        } else {
            hideView(R.id.all_input_layout);
        }
    }

    public void showAllInput(boolean show) {
        setAllInputVisible(show);
    }

    /**
     * Calendar mode swaps the weekly grid for the calendar area, hides the count row unless the
     * lecture is one_to_one_live or cycle mode is on, and wires the add and view buttons;
     * updateSelectedCountText then shows the initial count. Other modes show the grid container
     * instead.
     */
    private void initCalendarMode() {
        //排课模式不同
        if (scheduleType == eScheduleCourseType.Calendar) {
            calendarTimeView.setVisibility(View.VISIBLE);
            pullRefreshContainer.setVisibility(View.GONE);
            if (lectureType != eLectureType.one_to_one_live && !isCycleMode) {
                View countLayout = findView(R.id.schedule_date_count_layout);
                countLayout.setVisibility(View.GONE);
            }
            addButton.setOnClickListener(this::onSelectTimesClick);
            lookCourseView.setOnClickListener(this::onSelectLessonClick);

            updateSelectedCountText();
        } else {
            calendarTimeView.setVisibility(View.GONE);
            pullRefreshContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(int resId) {
        View view = findView(resId);
        view.setVisibility(View.GONE);
    }

    private void initLessonFields() {
        // All-school courses and free public courses get a read-only per-lesson field that answers
        // a tap with a toast.
        if (isSchedule2AllSchool || (isPublic && hasGratis)) {
            lessonPerEdit.setFocusable(false);
            lessonPerEdit.setFocusableInTouchMode(false);
            lessonPerEdit.setOnClickListener(this::onClassPeriodTipClick);
        }
        // Limits passed to EditTextUtils.setMaxNumber: 10000 for the per-lesson field and 1000 for
        // the total.
        EditTextUtils.setMaxNumber(getActivity(), lessonPerEdit, 10000, true);
        EditTextUtils.setMaxNumber(getActivity(), lessonTotalEdit, 1000, false);
        // A stored 0 is shown as "1", a positive value as is, and a negative value leaves the
        // field untouched. Integer.parseInt throws on null or non-numeric text.
        if (Integer.parseInt(initialLessonTotal) == 0){
            lessonTotalEdit.setText("1");
        }else if (Integer.parseInt(initialLessonTotal) > 0){
            lessonTotalEdit.setText(initialLessonTotal);
        }
    }

    /**
     * A single class shows its title. Several classes show the formatted message with the first
     * title and the count colored; example: three classes, the first titled A, gives
     * format(remainMessage, "A", 3) with "A" and "3" highlighted. Does nothing for a null or empty
     * list.
     */
    private void refreshClassLabel() {
        if (selectedClasses != null && selectedClasses.size() > 0) {
            String remainMessage = SkinUtils.getString(R.string.button_has_classes_learn_course_port_enq_s);
            String firstName = selectedClasses.get(0).title;
            CharSequence message = SpanHelper.colorFirstOccurrences(String.format(remainMessage, firstName, selectedClasses.size()), SkinUtils.getColor(R.color.text_stress_color), firstName, String.valueOf(selectedClasses.size()));
            classNameText.setText(selectedClasses.size() == 1 ? selectedClasses.get(0).title : message);
        }
    }

    /**
     * Hides rows by mode: Regular always hides the classroom row and, for one_to_one_live, the
     * layout row; Calendar hides rows per lecture type and cycle flag. Lecture types not named in
     * a branch keep all their rows. Resolution and color rows show only for live lectures.
     */
    private void updateVisibility() {
        setAllInputVisible(false);
        if (scheduleType == eScheduleCourseType.Regular) {
            //周期课
            hideView(R.id.schedule_class_room);
            if (lectureType == eLectureType.one_to_one_live) {
                hideView(R.id.schedule_course_room_layout_container);
            }
        } else if (scheduleType == eScheduleCourseType.Calendar) {
            if (isCycleMode) {
                if (lectureType.isOffline()) {
                    //线下日历
                    //时间表不显示
                    hideView(R.id.schedule_course_date_layout);
                    hideView(R.id.schedule_course_record_video_container);
                    hideView(R.id.schedule_course_room_layout_container);
                } else if (lectureType == eLectureType.one_to_one_live) {
                    //1v1日历部分隐藏
                    hideView(R.id.schedule_course_assistant_teacher_container);
                    hideView(R.id.schedule_course_date_layout);
                    hideView(R.id.schedule_class_room);
                    hideView(R.id.schedule_course_room_layout_container);
                } else if (lectureType == eLectureType.one_to_many_live) {
                    //1vn日历
                    hideView(R.id.schedule_course_date_layout);
                    hideView(R.id.schedule_class_room);
                } else if (lectureType == eLectureType.public_course) {
                    //公开课
                    hideView(R.id.schedule_course_date_layout);
                    hideView(R.id.schedule_class_room);
                    hideView(R.id.schedule_course_room_layout_container);
                }
            } else {
                if (lectureType == eLectureType.one_to_one_live) {
                    hideView(R.id.schedule_course_assistant_teacher_container);
                    hideView(R.id.schedule_date_count_layout);
                    hideView(R.id.schedule_class_room);
                    hideView(R.id.schedule_course_room_layout_container);
                } else {
                    hideView(R.id.schedule_class_room);
                }
            }
        }

        View resolutionLayout = findView(R.id.schedule_video_resolution_layout);
        if (resolutionLayout != null) {
            resolutionLayout.setVisibility(isLiveLecture() ? View.VISIBLE : View.GONE);
        }
        ((AutoLinearLayout) findView(R.id.schedule_course_class_color_container)).setVisibility(isLiveLecture() ? View.VISIBLE : View.GONE);
    }

    private void onAssistantIconClick(View v) {
        ClickTracker.onClick(v);
        clearAssistantOrSelect();
    }

    /**
     * Decides by the displayed name rather than assistantTeacher: empty text opens the picker
     * straight away, otherwise a dialog offers delete on the left or change on the right.
     */
    private void clearAssistantOrSelect() {
        if (TextUtils.isEmpty(assistantTeacherName.getText())) {
            //当无助教时
            selectAssistantTeacher();
        } else {
            //当助教存在时
            OperationDialog dialog = new OperationDialog(getActivity());
            dialog.setMessage(SkinUtils.getString(R.string.message_please_select_operation));
            dialog.setLeftButtonText(R.string.button_delete_assistant);
            dialog.setRightButtonText(R.string.button_modify_assistant);
            dialog.setButtonTextSize(ViewStyleHelper.getScaledDimen(getActivity(), com.quanevan.tyty.common.R.dimen.font_text_t5));
            dialog.setLeftListener(v -> clearAssistant(dialog, v));
            dialog.setRightListener(v -> onReselectAssistant(dialog, v));
            dialog.show();
        }
    }

    private void onReselectAssistant(OperationDialog dialog, View v) {
        selectAssistantTeacher();
        dialog.dismiss();
    }

    private void clearAssistant(OperationDialog dialog, View v) {
        // Clears both the field and the label, keeping them in step for the empty-text check in
        // clearAssistantOrSelect.
        assistantTeacher = null;
        assistantTeacherName.setText("");
        dialog.dismiss();

    }

    private void onAssistantNameClick(View v) {
        ClickTracker.onClick(v);
        clearAssistantOrSelect();
    }

    private void onClassRoomClick(View v) {
        ClickTracker.onClick(v);
        onClassRoomEdit();
    }

    private void onClassColorClick(TextView tv, View v) {
        ClickTracker.onClick(v);
        openRoomColorPicker(tv);
    }

    private void onClassColorIconClick(TextView tv, View v) {
        ClickTracker.onClick(v);
        openRoomColorPicker(tv);
    }

    private static void onColorHelp(View v) {
        ClickTracker.onClick(v);
    }

    /**
     * Same pattern as the assistant: an empty room name opens the picker directly; otherwise a
     * single cached dialog is reused, with its texts and listeners set again on each open.
     */
    private void onClassRoomEdit() {
        if (TextUtils.isEmpty(classRoomName.getText())) {
            openClassRoomPicker();
        } else {
            if (classRoomDialog == null) {
                classRoomDialog = new OperationDialog(getActivity());
            }
            classRoomDialog.setMessage(SkinUtils.getString(R.string.message_please_select_operation));
            classRoomDialog.setLeftButtonText(R.string.description_delete_classroom);
            classRoomDialog.setRightButtonText(R.string.description_change_classroom);
            classRoomDialog.setButtonTextSize(ViewStyleHelper.getScaledDimen(getActivity(), com.quanevan.tyty.common.R.dimen.font_text_t5));
            classRoomDialog.setLeftListener(this::onDeleteClassRoomClick);
            classRoomDialog.setRightListener(this::onChangeClassRoomClick);
            classRoomDialog.show();
        }
    }


    private void onChangeClassRoomClick(View v) {
        openClassRoomPicker();
        classRoomDialog.dismiss();
    }

    private void onDeleteClassRoomClick(View v) {
        clearClassRoom();
        classRoomDialog.dismiss();
    }

    private void clearClassRoom() {
        // A null classroomId means no room; arrangeCourse sends it unchanged.
        classroomId = null;
        classRoomName.setText("");
    }

    private void onClassRoomPicked(ClassRoomResponse.ClassRoomBean bean) {
        // A null bean, for example nothing chosen, keeps the current room.
        if (bean == null) {
            return;
        }
        classroomId = bean.id;
        classRoomName.setText(bean.title);
    }

    private void openClassRoomPicker() {
        SelectClassRoomActivity.launchForClassRoom(getActivity(), this::onClassRoomPicked);
    }

    private void onStartDateIconClick(View v) {
        ClickTracker.onClick(v);
        openStartDatePicker();
    }

    private void openStartDatePicker() {
        // The dialog title has the time-zone display name appended.
        DatePickerDialogs.showDatePicker(getActivity(), SkinUtils.getString(R.string.title_xzkkrq) + DateUtils.getTimeZoneDisplayName(), this::onStartDatePicked);
    }

    private void onRoomModelIconClick(TextView view, View v) {
        ClickTracker.onClick(v);
        openRoomModelPicker(view);
    }

    private void onRoomModelClick(TextView view, View v) {
        ClickTracker.onClick(v);
        openRoomModelPicker(view);
    }

    private static void onRoomModelHelp(View v) {
        ClickTracker.onClick(v);
    }


    private void onTimeSlotPicked(PickScheduleCourseTime dayOfWeek, PickScheduleCourseTime startTime, PickScheduleCourseTime duration,View v) {
        addTimeSlot(dayOfWeek, startTime, duration);
    }

    /**
     * Builds the label and the request slot from one picker choice. Example: day value 3, start
     * value 540, duration 45 give endTotal 585; the label is the day label, the start label and
     * formatClock(585). The ArrangeTime gets weekday 3, clamped times for 540 and 585, and
     * duration clampMinutes(585) minus clampMinutes(540).
     */
    private void addTimeSlot(PickScheduleCourseTime dayOfWeek, PickScheduleCourseTime startTime, PickScheduleCourseTime duration) {
        int endTotal = startTime.getValue() + duration.getValue();
        String timeRange = String.format("%s %s-%s", dayOfWeek.getLabel(), startTime.getLabel(), PickScheduleCourseTime.formatClock(endTotal));
        selectedLabels.add(timeRange);

        ArrangeTime slot = new ArrangeTime();
        slot.weekday = dayOfWeek.getValue();
        slot.startTime = PickScheduleCourseTime.formatClampedTime(startTime.getValue());
        slot.endTime = PickScheduleCourseTime.formatClampedTime(startTime.getValue() + duration.getValue());
        // The duration is the difference of the clamped end and start rather than
        // duration.getValue(), so any clamping of the end is reflected in it too.
        slot.duration = String.valueOf(PickScheduleCourseTime.clampMinutes(startTime.getValue() + duration.getValue()) - PickScheduleCourseTime.clampMinutes(startTime.getValue()));
        arrangeTimes.add(slot);
        // Reloads before the count check so the count includes the new slot; at eight or more the
        // adapter flag is cleared.
        gridPager.resetAndLoad();
        if (gridPager.getCount() >= 8) {
            gridPager.setAdapterFlag(false);
        }
    }

    private void onStartDatePicked(Date date,View view) {
        // startDate keeps the yyyy-MM-dd form sent as arg.startDate and parsed again by
        // showTimePicker; the label uses yyyy/MM/dd plus the weekday name.
        startDate = DateUtils.dateOnlyFormatter.format(date, "yyyy-MM-dd");
        startDateText.setText(DateUtils.dateOnlyFormatter.format(date, "yyyy/MM/dd") + " (" + DateUtils.getChineseWeekday(date) + ")");
        startDateText.setTextColor(getActivity().getResources().getColor(R.color.ls_color_black));
    }

    private void arrangeCourse(boolean needCreateGroup) {
        // 主助教老师为同一人时不能排课
        SCourseArrangeArgu arg = new SCourseArrangeArgu();
        arg.lectureType = lectureType;
        arg.teacherId = mainTeacher.userId;
        // Only a chosen assistant is compared; equal ids stop with a toast before any request is
        // made.
        if (assistantTeacher != null) {
            arg.assistantId = assistantTeacher.userId;
            if (arg.assistantId.equals(arg.teacherId)) {
                ToastUtils.showToastFor(getActivity(), SkinUtils.getString(R.string.message_teacher_assistant_can_not_be_one), Toast.LENGTH_SHORT);
                return;
            }
        }
        // Every mode other than Calendar sends the start date and the weekly slots.
        if (scheduleType != eScheduleCourseType.Calendar) {
            arg.startDate = startDate;

            //判断是否全部周期为天
            boolean isAllDay = true;
            // -7 is the value of the first day-column entry built in initTimePicker; isAllDay
            // stays true only when every slot uses it.
            for (ArrangeTime arrangeTime : arrangeTimes) {
                if (arrangeTime.weekday != -7) {
                    isAllDay = false;
                    break;
                }
            }

            // In a mix, each -7 slot is expanded into seven slots with weekdays 1 to 7 and the
            // same times. Example: a -7 slot from 09:00 to 10:00 plus one weekday-3 slot becomes
            // eight entries sent as cycle_week; a list of only -7 slots is sent unchanged as
            // cycle_day.
            List<ArrangeTime> arrangeTimesTemp = new ArrayList<>();
            //周和天混合时，把每天拆成周一至周日
            for (int i = 0; i < arrangeTimes.size(); i++) {
                if (!isAllDay && arrangeTimes.get(i).weekday == -7) {
                    for (int dayWeek = 0; dayWeek < 7; dayWeek++) {
                        ArrangeTime arrangeTime = new ArrangeTime(dayWeek + 1, arrangeTimes.get(i).startTime, arrangeTimes.get(i).endTime,
                                arrangeTimes.get(i).duration);
                        arrangeTimesTemp.add(arrangeTime);
                    }
                } else {
                    arrangeTimesTemp.add(arrangeTimes.get(i));
                }
            }

            arrangeTimesTemp.toArray(arg.arrangeTimes = new ArrangeTime[arrangeTimesTemp.size()]);
            arg.arrangeTimeType = isAllDay ? eArrangeTimeType.cycle_day : eArrangeTimeType.cycle_week;

        } else {
            //日历选择安排课时
            arg.arrangeTimeType = eArrangeTimeType.calendar;
            // Calendar mode sends the picked calendar slots as they are and sets no start date.
            ArrangeTime[] arrangeTimesTemp = calendarArrangeTimes.toArray(new ArrangeTime[0]);
            arg.arrangeTimes = arrangeTimesTemp;
        }
        // An empty per-lesson field is sent as "0".
        if (TextUtils.isEmpty(classPeriod)) {
            classPeriod = "0";
        }
        // 直播的课堂颜色，布局类型
        if (isLiveLecture()) {
            arg.classColorType = classColorType;
            if (lectureType == eLectureType.one_to_many_live) {
                arg.classLayoutType = classLayoutType;
            }
        }
        //是否允许学生编辑课程
        arg.hasEditCourse = hasEditCourse;
        //是否需要录制
        arg.needRecord = needRecord;
        arg.number = lessonNumber;
        arg.classPeriod = classPeriod;
        arg.assignType = eAssignType.group;
        arg.courseId = courseId;
        if (useHdResolution) {
            arg.resolution = eResolution.HD;
        } else {
            arg.resolution = eResolution.SD;
        }
        //自习室id
        arg.classroomId = this.classroomId;
        // Without class creation the target comes from the selected classes. Public courses send
        // every selected id, or assign to the whole institution when isSchedule2AllSchool is set,
        // and clear groupId.
        if (!needCreateGroup) {
            //无需创建班级
            if (isPublic) {
                groupId = null;
                //非全校时提交所选班级
                if (!isSchedule2AllSchool) {
                    List<String> groupIds = new ArrayList<>();
                    for (SGroupInfo group : selectedClasses) {
                        groupIds.add(group.id);
                    }
                    groupIds.toArray(arg.groupIds = new String[groupIds.size()]);
                }
                arg.assignType = isSchedule2AllSchool ? eAssignType.inst : eAssignType.group;
            } else {
                // For non-public courses the first selected class becomes groupId; with
                // isSchedule2AllSchool set, groupId keeps whatever it already held.
                if (!isSchedule2AllSchool) {
                    for (SGroupInfo group : selectedClasses) {
                        groupId = group.id;
                        break;
                    }
                }
            }
            arg.destId = groupId;
            scheduleArrange(arg, true);
        } else {
            // A class is created first, with no campuses, and onGroupCreated finishes filling arg
            // before sending it.
            createGroup(null, arg);
        }
    }

    /**
     * A true return from handleErrorWithMessage is the success path: the same delayed event as in
     * ensureCourse is posted and courseId is kept for arrangeCourse. Otherwise the listener gets
     * false and arranging stops.
     */
    private void onCourseCreated(BooleanFinishListener onCourseCreated, CourseDetailResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, SkinUtils.getString(R.string.tst_c_jian))) {
            AppBootstrap.appRuntime.eventBus.postDelayed(!AppBootstrap.isQiPei() ? 40 : 133, null, 1500);
            courseId = response.courseDetail.id;
            onCourseCreated.onFinish(true);
        } else {
            onCourseCreated.onFinish(false);
        }
    }

    /**
     * On failure an extra toast reports that arranging failed, and nothing is sent. On success the
     * new class becomes the target, as groupIds for public courses or destId otherwise. Members
     * are then added one at a time; failed users are collected in studentUsers, and the
     * arrangement is sent after all of them are processed.
     */
    private void onGroupCreated(SCourseArrangeArgu arg, GetGroupResponse response, Exception exception) {
        hideLoadingView();
        if (!ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, SkinUtils.getString(R.string.message_tst_create_class))) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_arrange_course_fail));
        } else {
            AppBootstrap.appSettings.eventBus.post(38, null);

            groupId = response.groupId;
            if (isPublic) {
                arg.groupIds = new String[]{groupId};
                arg.assignType = isSchedule2AllSchool ? eAssignType.inst : eAssignType.group;
            } else {
                arg.destId = groupId;
            }
            groupTitle = response.group.title;

            List<SUser> pendingUsers = new ArrayList<>(pendingMembers);
            //逐个添加成员到班级
            addMembersToGroup(response.groupId, pendingUsers.iterator(), new GroupMemberCallback() {
                @Override
                public void onMemberAdded(boolean ok, SUser user) {
                    if(!ok){
                        studentUsers.add(user);
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        scheduleArrange(arg, false);
                    }
                }
            });
        }
    }

    public void scheduleArrange(SCourseArrangeArgu arg, boolean needCreateUser) {
        // Copies the page's hasGratis onto the request just before sending; onScheduleResult hides
        // the loading view shown here.
        arg.hasGratis = hasGratis;
        showLoading2();
        ServiceRegistry.ticketService.arrangeCourse(arg, (response, e) -> onScheduleResult(arg, response, e));
    }

    /**
     * A recursive loop. Each call takes the next user and sends one request, whose callback,
     * onMemberProcessed, calls back into this method, so requests never overlap. The loading
     * dialog is shown per user and dismissed per response, and an empty iterator finishes at once
     * with true. Example: users A and B give add A, response, add B, response, then
     * onFinish(true).
     */
    public void addMembersToGroup(final String groupId, final Iterator<SUser> iterator, final GroupMemberCallback callback) {

        if (iterator.hasNext()) {
            AppBootstrap.appSettings.loadingDialog.show();
            final SUser user = iterator.next();

            singleUserIds[0] = user.userId;
            UserIdsArgu addArg = new UserIdsArgu(groupId, singleUserIds);
            //班级一次添加一个人
            ServiceRegistry.bannerService.batchAddUsers(addArg, (n, e1) -> onMemberProcessed(callback, user, groupId, iterator, n, e1));
        } else {
            callback.onFinish(true);
        }
    }

    private void onMemberProcessed(GroupMemberCallback callback, SUser user, String groupId, Iterator iterator, ServiceResponse n, Exception e1) {
        AppBootstrap.appSettings.loadingDialog.dismiss();
        // The outcome is reported before moving on, so a failed add does not stop the loop.
        callback.onMemberAdded(n.isSucess(), user);
        addMembersToGroup(groupId, iterator, callback);
    }

    public void createGroup(Campuses campuses, SCourseArrangeArgu arg) {
        showLoading2();
        // groupTitle is passed as both name arguments; the institution code comes from the current
        // session.
        ServiceRegistry.bannerService.createGroup(groupTitle, groupTitle, AppBootstrap.userSession.institution.code, campuses, (response, e) -> onGroupCreated(arg, response, e));
    }

    private void onScheduleResult(final SCourseArrangeArgu arg, ArrangedCourseResponse response, Exception exception) {
        hideLoadingView();
        // True when at least one member could not be added to a newly created class.
        boolean notifyMemberChanged = studentUsers != null && studentUsers.size() > 0;//其中一个人失败
        // On success the activity returns result 171 and finishes, two delayed events follow (the
        // second only when arg.startDate is today), and a toast reports members who were not
        // added. On failure nothing further happens here.
        if (ErrorHandler.handleResponse(getActivity(), response, exception, SkinUtils.getString(R.string.message_tst_schedule_course), true, true)) {
            getActivity().setResult(171);
            getActivity().finish();

            AppBootstrap.appRuntime.eventBus.postDelayed(40, null, 1000);
            if (DateUtils.dateOnlyFormatter.isToday(arg.startDate)) {
                AppBootstrap.appRuntime.eventBus.postDelayed(42, Boolean.TRUE, 2000);
            }
            //有成员加入失败
            if (notifyMemberChanged) {
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_arrange_course_class_success_add_student_fail));
            }
        }
    }

    /**
     * Preselects the first start slot later than the current clock time, or the last slot if none
     * is later. Example: slots from 480 in 5-minute steps at 9:02 (542) pick index 13 (545).
     * Requires initTimePicker to have built timeSlots.
     */
    private void showTimePicker() {
        int currentMinutes = DateUtils.getHour(true) * 60 + DateUtils.getMinute(true);
        int defaultSlotIndex = 0;
        for (int i = 0; i < timeSlots.size(); i++) {
            if (i == timeSlots.size() - 1) {
                defaultSlotIndex = timeSlots.size() - 1;
                break;
            }
            if (currentMinutes < timeSlots.get(i).getValue()) {
                defaultSlotIndex = i;
                break;
            }
        }
        
        // Uses the chosen start date or else today; the weekday index of that date is converted by
        // toWeekdayCode.
        String date = !TextUtils.isEmpty(startDate) ? startDate : DateUtils.dateOnlyFormatter.today(true);
        int dayOfWeek = -1;
        if (!TextUtils.isEmpty(date)) {
            Date start = DateUtils.dateOnlyFormatter.parse(date);
            dayOfWeek = DateUtils.getWeekdayIndexNow(start);
        }
        timePicker.setSelected(toWeekdayCode(dayOfWeek), defaultSlotIndex, 5);
        timePicker.setShown(true);
    }

    private void setNeedRecord(Boolean needRecord) {
        this.needRecord = needRecord;
    }

    private void initTimePicker() {
        // Picked values go to onTimeSlotPicked, which adds a slot to the grid.
        TimePicker.Builder<PickScheduleCourseTime> pickerBuilder = new TimePicker.Builder<>(getActivity(), this::onTimeSlotPicked);
        timePicker = pickerBuilder.setCircular(false)
                .setTextSize(ViewStyleHelper.getScaledDimen(getActivity(), R.dimen.text_content_normal_font))
                .setColumnsVisible(false, false, false)
                .setButtonTextSize(R.dimen.text_button_normal_font)
                .setButtonTextColor(ViewStyleHelper.getColor(getActivity(), R.color.ls_color_black))
                .setTitle(SkinUtils.getString(R.string.title_xzsj) + DateUtils.getTimeZoneDisplayName())
                .setDefaultSelection(0, 0, 5)
                .build();
        // Day column: -7 first, then 7 down to 1; arrangeCourse and submitArrange treat -7
        // specially.
        ArrayList<PickScheduleCourseTime> firstPicker = new ArrayList<>();
        firstPicker.add(PickScheduleCourseTime.createCycle(-7, SkinUtils.getString(R.string.description_mt_tian)));
        firstPicker.add(PickScheduleCourseTime.createCycle(7, SkinUtils.getString(R.string.description_mzr)));
        firstPicker.add(PickScheduleCourseTime.createCycle(6, SkinUtils.getString(R.string.description_mzl)));
        firstPicker.add(PickScheduleCourseTime.createCycle(5, SkinUtils.getString(R.string.description_mzw)));
        firstPicker.add(PickScheduleCourseTime.createCycle(4, SkinUtils.getString(R.string.description_mz_si)));
        firstPicker.add(PickScheduleCourseTime.createCycle(3, SkinUtils.getString(R.string.description_mz_san)));
        firstPicker.add(PickScheduleCourseTime.createCycle(2, SkinUtils.getString(R.string.description_mze)));
        firstPicker.add(PickScheduleCourseTime.createCycle(1, SkinUtils.getString(R.string.description_mzy)));

        // Start column: one entry every timeStepMinutes from WorkHours.startHour to endHour, both
        // ends included; for example 8 to 20 in 5-minute steps gives (1200 - 480) / 5 + 1 = 145
        // entries.
        timeSlots = new ArrayList<>();
        int firstHour = WorkHours.startHour;
        int lastHour = WorkHours.endHour;
        int startMinute = firstHour * 60;
        int endMinute = lastHour * 60;
        for (int minute = startMinute; minute <= endMinute; minute += timeStepMinutes) {
            timeSlots.add(PickScheduleCourseTime.createStartTime(minute));
        }

        ArrayList<PickScheduleCourseTime> durationPicker = new ArrayList<>();
        // Duration column: 5 to 240 minutes in 5-minute steps, 48 entries.
        for (int duration = 5; duration <= 240; duration += 5) {
            durationPicker.add(PickScheduleCourseTime.createDuration(duration));
        }
        timePicker.setPickerData(firstPicker, timeSlots, durationPicker);
    }

    /**
     * Maps 0 to 1 and 1 to 7, then 2 through 6 onto 6 down to 2; any other value, including -1
     * when no date was parsed, gives 0. Example: 2 gives 6.
     */
    private int toWeekdayCode(int jsDay) {
        switch (jsDay) {
            case 0:
                return 1;
            case 1:
                return 7;
            case 2:
                return 6;
            case 3:
                return 5;
            case 4:
                return 4;
            case 5:
                return 3;
            case 6:
                return 2;
            default:
                return 0;
        }
    }

    private void onMainTeacherClick(View v) {
        ClickTracker.onClick(v);
        selectMainTeacher();
    }

    private void onSelectClassIconClick(View v) {
        ClickTracker.onClick(v);
        selectClasses();
    }

    private void onSelectLessonClick(View v) {
        ClickTracker.onClick(v);
        if (lessonPicker == null) {
            lessonPicker = new CourseTimeListDialog(getActivity());
        }
        // The callback replaces calendarArrangeTimes with whatever list the dialog returns.
        lessonPicker.show();
        lessonPicker.setCallback(this::onLessonsPicked);
        lessonPicker.setItems(calendarArrangeTimes);
    }

    private void selectClasses() {
        SCourseArgu argument = new SCourseArgu();
        argument.lectureType = lectureType;
        argument.hasLiveBroadcast = true;
        // Several classes can be picked at once only for public courses.
        argument.canBatchSelect = (lectureType == eLectureType.public_course);
        GroupListActivityNewPort.startForCourse(getActivity(), argument, this::onClassesPicked);
    }

    private void onClassesPicked(int resultCode, Intent data) {
        // Only an OK result carrying a non-empty list replaces selectedClasses; the label is
        // formatted the same way as in refreshClassLabel.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ScheduleCourseParam params = (ScheduleCourseParam) data.getSerializableExtra("paramGetGroupList");
            if (params != null && params.mGroupInfoLists != null && params.mGroupInfoLists.size() > 0) {
                selectedClasses = params.mGroupInfoLists;
                String remainMessage = SkinUtils.getString(R.string.button_has_classes_learn_course_port_enq_s);
                String firstName = selectedClasses.get(0).title;
                CharSequence message;
                message = SpanHelper.colorFirstOccurrences(String.format(remainMessage, firstName, selectedClasses.size()), SkinUtils.getColor(R.color.text_stress_color), firstName, String.valueOf(selectedClasses.size()));
                classNameText.setText(selectedClasses.size() == 1 ? selectedClasses.get(0).title : message);
            }
        }
    }

    public boolean isLiveLecture() {
        // A null type and any type outside these four, such as offline, count as not live.
        return lectureType != null &&
                (lectureType == eLectureType.live
                        || lectureType == eLectureType.public_course
                        || lectureType == eLectureType.one_to_one_live
                        || lectureType == eLectureType.one_to_many_live);
    }


    private void onStartDateClick(View v) {
        ClickTracker.onClick(v);
        openStartDatePicker();
    }

    /**
     * Single-user pick; without an organization schema the query is narrowed to
     * eQueryType.noSaleAndStudent.
     */
    private void selectAssistantTeacher() {
        OrganizationSchemaSelectConfig config = new OrganizationSchemaSelectConfig();
        config.selectType = OrganizationSchemaSelectConfig.eSelectType.user;
        config.isMultSelect = false;
        config.title = SkinUtils.getString(R.string.sale_description_select_assistteacher);
        if (!AppBootstrap.subjectModelConfig.hasOrganizationSchema()){
            config.queryType = eQueryType.noSaleAndStudent;
        }
        SelectOrganizationSchemaActivity_V.start(getActivity(), config, this::onAssistantPicked);
    }

    private void onAssistantPicked(int result, Intent data) {
        if (result == Activity.RESULT_OK && data != null) {
            AddToQPInst.UserItems userItems = (AddToQPInst.UserItems) data.getSerializableExtra("kUserInfo");
            // Only the first user of the returned list is used.
            if (userItems != null && userItems.userList != null && !userItems.userList.isEmpty()) {
                assistantTeacher = userItems.userList.get(0);
                assistantTeacherName.setText(assistantTeacher.nickname);
            }
        }
    }
    private void onSelectTeacherClick(View v) {
        ClickTracker.onClick(v);
        selectMainTeacher();
    }

    private void onSelectClassClick(View v) {
        ClickTracker.onClick(v);
        selectClasses();
    }

    private void selectMainTeacher() {
        OrganizationSchemaSelectConfig config = new OrganizationSchemaSelectConfig();
        config.selectType = OrganizationSchemaSelectConfig.eSelectType.user;
        config.isMultSelect = false;
        config.title = SkinUtils.getString(R.string.sale_description_select_zjls);
        if (!AppBootstrap.subjectModelConfig.hasOrganizationSchema()){
            config.queryType = eQueryType.noSaleAndStudent;
        }
        SelectOrganizationSchemaActivity_V.start(getActivity(), config, this::onMainTeacherPicked);
    }

    private void onMainTeacherPicked(int result, Intent data) {
        if (result == Activity.RESULT_OK && data != null) {
            AddToQPInst.UserItems userItems = (AddToQPInst.UserItems) data.getSerializableExtra("kUserInfo");
            if (userItems != null && userItems.userList != null && !userItems.userList.isEmpty()) {
                mainTeacher = userItems.userList.get(0);
                mainTeacherName.setText(mainTeacher.nickname);
                // After a pick the name switches to ls_color_gray.
                mainTeacherName.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));

            }
        }
    }



    /**
     * The result code is not checked; a missing intent or extra leaves everything unchanged. A
     * picked color is stored in the shared kidsSetting and saved, so it also becomes the default
     * for later pages.
     */
    private void onColorPicked(TextView tv, int result, Intent data) {
        if (data == null) {
            return;
        }
        eClassColorType colorType = (eClassColorType) data.getSerializableExtra(SelectRoomLayoutActivity.EXTRA_COLOR_TYPE);
        if (colorType == null) {
            return;
        }
        classColorType = colorType;
        AppBootstrap.kidsSetting.classColorType = classColorType;
        AppBootstrap.kidsSetting.save();
        String colorTypeTitle = SkinUtils.getString(LectureCardHelper.getColorTypeLabel(classColorType));
        tv.setText(colorTypeTitle);
    }

    private void onLessonPicked(TextView tv, int result, Intent data) {
        // Any returned intent is applied as is; a null layout would be saved, and the constructor
        // substitutes a default when it next finds null.
        if (data != null) {
            eClassLayoutType layoutType = (eClassLayoutType) data.getSerializableExtra(SelectRoomLayoutActivity.EXTRA_CLASS_LAYOUT_TYPE);
            classLayoutType = layoutType;
            AppBootstrap.kidsSetting.classLayoutType = classLayoutType;
            AppBootstrap.kidsSetting.save();
            tv.setText(SkinUtils.getString(LectureCardHelper.getLayoutTypeLabel(classLayoutType)));
        }
    }

    private void openRoomColorPicker(TextView targetText) {
        SelectRoomLayoutActivity.startForColorType(getActivity(), classColorType, (result, data) -> {
            onColorPicked(targetText, result, data);
        });
    }

    private void openRoomModelPicker(TextView roomModelTv) {
        SelectRoomLayoutActivity.startForLayoutType(getActivity(), classLayoutType, (result, data) -> {
            onLessonPicked(roomModelTv, result, data);
        });
    }

    /**
     * The confirm callback does nothing beyond closing; ClickTracker records the tap on the help
     * icon.
     */
    private void onTotalLessonHelp(View view) {
        ClickTracker.onClick(view);
        MessageDialog.showCustomDialog(getActivity(),
                SkinUtils.getString(R.string.title_t_shi),
                SkinUtils.getString(R.string.message_ke_jie_desc),
                SkinUtils.getString(R.string.button_q_ding),
                v->onTotalLessonTipOk(v), 3);
    }

    private void onLessonHelp(View view) {
        ClickTracker.onClick(view);
        MessageDialog.showCustomDialog(getActivity(),
                SkinUtils.getString(R.string.title_t_shi),
                SkinUtils.getString(R.string.message_ke_shi_desc),
                SkinUtils.getString(R.string.button_q_ding),
                v->onLessonTimeTipOk(v), 3);
    }

    private static void onLessonTimeTipOk(View view) {

    }

    private static void onTotalLessonTipOk(View view) {

    }

    private void onAssistantHelp(View view) {
        ClickTracker.onClick(view);
        MessageDialog.showCustomDialog(getActivity(),
                SkinUtils.getString(R.string.title_t_shi),
                SkinUtils.getString(R.string.message_assist_teacher_help_desc),
                SkinUtils.getString(R.string.button_q_ding),
                v->onAssistantTipOk(v), 3);
    }

    private static void onAssistantTipOk(View view) {
    }

    /**
     * Calendar flow: the date dialog hands its chosen dates to a time dialog, which is created on
     * first use and reused.
     */
    private void onSelectTimesClick(View v) {
        ClickTracker.onClick(v);
        if (timeSelector == null) {
            timeSelector = new SignCalendarDialog(getActivity());
            timeSelector.setListener(new SignCalendarDialog.CalendarListener() {
                @Override
                public void close() {

                }

                @Override
                public void onSave(HashSet<String> dates) {
                    timeSelector.dismiss();
                    if(timeSelectDialog==null){
                        timeSelectDialog = new ScheduleTimeDialog(getActivity(),SkinUtils.getString(R.string.title_xzsksj));
                        timeSelectDialog.setCallback(
                                items -> {
                                    // Picked slots are appended, so repeated rounds add up; no
                                    // duplicate check is made here.
                                    calendarArrangeTimes.addAll(items);
                                    updateSelectedCountText();
                                }
                        );
                    }
                    timeSelectDialog.show();
                    timeSelectDialog.showSelectedDays(dates);
                }
            });
        }
        timeSelector.show();
    }

    /**
     * Colors the count inside the formatted text, assuming it begins at character 2. Example: 12
     * slots give digitCount 2 and a span over characters 2 to 4. The view-lessons link shows only
     * when at least one slot exists.
     */
    private void updateSelectedCountText() {
        final int digitCount = AppUtils.digitCount(calendarArrangeTimes.size());
        String text = String.format(SkinUtils.getString(R.string.description_course_selected_count), calendarArrangeTimes.size());
        SpannableString spannableString = new SpannableString(text);
        int colorThemeAccent = AppBootstrap.isQiPei() ? R.color.ls_new_color_theme : R.color.ls_color_theme;
        spannableString.setSpan(new ForegroundColorSpan(SkinUtils.getColor(colorThemeAccent)), 2, digitCount + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectCourseText.setText(spannableString);
        lookCourseView.setVisibility(calendarArrangeTimes.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void onClassPeriodTipClick(View view) {
        ClickTracker.onClick(view);
        ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_arrage_course_edit_class_period));
    }

    private void onLessonsPicked(List<ArrangeTime> list) {
        // Replaces the whole list with the one returned by the dialog, which may have removed
        // entries.
        calendarArrangeTimes = list;
        updateSelectedCountText();
    }

    public void confirmArrange(boolean needCreateClass) {
        // The name is read from the field, so an edited name replaces the one passed in.
        courseName = courseNameEdit.getText().toString();
        if (TextUtils.isEmpty(courseName)) {
            ToastUtils.showMessage(getActivity(), SkinUtils.getString(R.string.message_tst_please_input_course_name));
            return;
        }
        if (selectedClasses == null || selectedClasses.size() == 0) {
            ToastUtils.showToastFor(getActivity(), SkinUtils.getString(R.string.message_tst_pls_select_class), Toast.LENGTH_SHORT);
            return;
        }
        if (mainTeacher == null) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_add_main_teacher), Toast.LENGTH_SHORT).show();
            return;
        }
        classPeriod = lessonPerEdit.getText().toString();
        // Regular mode and cycle Calendar mode take the total from the field; Calendar outside
        // cycle mode, and any other type, uses the number of calendar slots. Example: five
        // calendar slots give lessonNumber "5".
        if (scheduleType != eScheduleCourseType.Regular && (scheduleType != eScheduleCourseType.Calendar || !isCycleMode)) {
            // 日历排课的课节数为所选课程数
            lessonNumber = String.valueOf(calendarArrangeTimes.size());
        } else {
            lessonNumber = lessonTotalEdit.getText().toString();
            // An empty total or exactly "0" is rejected.
            if (TextUtils.isEmpty(lessonNumber) || "0".equals(lessonNumber)) {
                ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_total_lessons_limit), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Calendar mode needs at least one calendar slot; every other mode needs a start date and
        // at least one weekly slot.
        if (eScheduleCourseType.Calendar == scheduleType) {
            if (calendarArrangeTimes == null || calendarArrangeTimes.size() == 0) {
                ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_select_lesson_start_time), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (TextUtils.isEmpty(startDate)) {
                ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_select_start_date), Toast.LENGTH_SHORT).show();
                return;
            }
            if (arrangeTimes == null || arrangeTimes.size() == 0) {
                ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_please_select_lesson_start_time), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        submitArrange(lectureType, needCreateClass);
    }

    private void submitArrange(eLectureType lectureType, final boolean needCreateClass) {
        // Only one_to_many_live, one_to_one_live and public_course are priced and balance-checked;
        // other types go straight to course creation and arranging.
        if (lectureType == eLectureType.one_to_many_live
                || lectureType == eLectureType.one_to_one_live
                || lectureType== eLectureType.public_course) {
            int totalLessonCount = 0;
            int groupCourseCount = 0;
            int mainAssistantCount = ((assistantTeacher != null) ? 1 : 0) + 1;
            int needDeductLessonCount;
            int videoCost = 0;
            // HD costs four times the base amount.
            int videoCostFactor = useHdResolution ? 4 : 1;
            if (eScheduleCourseType.Regular == scheduleType) {//周期课
                // Same -7 detection and expansion as in arrangeCourse, so an expanded -7 slot adds
                // its duration seven times.
                boolean addMTDAY = true;
                for (ArrangeTime arrangeTime : arrangeTimes) {
                    if (arrangeTime.weekday != -7) {
                        addMTDAY = false;
                        break;
                    }
                }

                List<ArrangeTime> arrangeTimesTemp = new ArrayList<>();
                for (int i = 0; i < arrangeTimes.size(); i++) {
                    if (!addMTDAY && arrangeTimes.get(i).weekday == -7) {
                        for (int dayWeek = 0; dayWeek < 7; dayWeek++) {
                            ArrangeTime arrangeTime = new ArrangeTime(dayWeek + 1, arrangeTimes.get(i).startTime, arrangeTimes.get(i).endTime,
                                    arrangeTimes.get(i).duration);
                            arrangeTimesTemp.add(arrangeTime);
                            totalLessonCount += Integer.valueOf(arrangeTimes.get(i).duration);
                        }
                    } else {
                        arrangeTimesTemp.add(arrangeTimes.get(i));
                        totalLessonCount += Integer.valueOf(arrangeTimes.get(i).duration);
                    }
                }
            } else {//日历排课
                // Calendar mode sums the durations of every picked slot.
                ArrangeTime[] arrangeTimesTemp = calendarArrangeTimes.toArray(new ArrangeTime[0]);
                int totalTime = 0;
                if (arrangeTimesTemp != null) {
                    for (int i = 0; i < arrangeTimesTemp.length; i++) {
                        totalTime += Integer.valueOf(calendarArrangeTimes.get(i).duration);
                    }
                }
                totalLessonCount = totalTime;
            }

            // Example: one_to_many_live, baseLessonCount 3, an assistant (mainAssistantCount 2),
            // one 60-minute weekly slot and lessonNumber "10" give (3 + 2) × 60 × 10 = 3000, or
            // 12000 in HD. public_course uses a fixed 4 instead of the head count.
            if (lectureType == eLectureType.public_course) {
                groupCourseCount = 4;
                needDeductLessonCount = groupCourseCount * totalLessonCount * Integer.valueOf(lessonNumber);
                videoCost = needDeductLessonCount * videoCostFactor;
            } else if (lectureType == eLectureType.one_to_many_live) {//1VN 主助教+学生
                needDeductLessonCount = (baseLessonCount + mainAssistantCount) * totalLessonCount * Integer.valueOf(lessonNumber);
                videoCost = needDeductLessonCount * videoCostFactor;
            } else if (lectureType == eLectureType.one_to_one_live) {//1V1 主助教+学生
                needDeductLessonCount = (baseLessonCount + mainAssistantCount) * totalLessonCount * Integer.valueOf(lessonNumber);
                videoCost = needDeductLessonCount * videoCostFactor;
            }
            //需要扣除课节,并获取账户余额
            final int finalVideoCost = videoCost;
            final eLectureType finalLectureType = lectureType;

            // The balance check is asynchronous; arranging continues in onSurplusChecked.
            SurplusLessonManager.getInstance().fetchLessonInfo(getActivity(), (response, exception)
                    -> onSurplusChecked(finalVideoCost, finalLectureType, mainAssistantCount, needCreateClass, response, exception));

        } else {
            //直接安排
            checkCourseThenArrange(needCreateClass);
        }
    }

    private void cancelSurplusQuery() {
        // Opens the recharge page through SurplusLessonManager.
        SurplusLessonManager.getInstance().openRechargePage(getActivity());
    }

    private void onSurplusChecked(int arrangeCash, eLectureType lectureType, int userCount, final boolean needCreateClass, SurplusCourseLessonResponse response, Exception exception) {
        //判断余额课时
        if (response != null && response.banArrangeCourse(arrangeCash)) {
            // The dialog shows the head count, the cost, the available balance and the remainder
            // after the cost. "Continue" arranges anyway; "Confirm" opens recharge only when the
            // session allows it and does not arrange.
            ScheduleLiveTimeDialog dialog = new ScheduleLiveTimeDialog(getActivity(), lectureType, baseLessonCount + userCount, arrangeCash, response.available, response.available - arrangeCash);
            dialog.setListener(new ScheduleLiveTimeDialog.ArrangeListener() {
                @Override
                public void onContinueArranging() {
                    checkCourseThenArrange(needCreateClass);
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    if (AppBootstrap.userSession.canRecharge()) {
                        cancelSurplusQuery();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        //检查课程单元,并安排
        checkCourseThenArrange(needCreateClass);
    }

}
