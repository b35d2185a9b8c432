/*
 * Drives a dialog that starts a live class at once. It records a course type and the chosen
 * target: a set of class groups, one group, or one student with a class name. On confirm it
 * creates the course and schedules one lecture from now to an hour later. The chain runs
 * createCourse, fetchCourseMeta, onCourseDetailResult, then arrangeCourse. For one2one it goes
 * through checkAndCreate first and may need createGroup and onGroupCreated. selectTarget opens the
 * new or legacy selector, and their result handlers write the fields that buildArrangeArgu reads.
 * restoreState copies SavedState back into the fields.
 */
package com.quanevan.tyty.inst.ui.course.liveNowDialog;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.ParameterPresenter;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.Campuses;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.CourseDetailResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SCourseArrangeArgu;
import com.quanevan.service.social.model.course.eArrangeTimeType;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.UserIdsArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.SelectGroupScheduleCourse;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.prize.teacher.UserSelector;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;

import callback.ValueCallback2;

import app.helper.NickNameDisplay;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 立即上课对话框Presenter
 */
public class LiveNowDialogPresenter extends ParameterPresenter<LiveNowDialogView, LiveNowDialogPresenter.SavedState> {
    /**
     * The four target kinds. They decide which selector opens, which lecture type the course gets,
     * and whether buildArrangeArgu fills groupIds, destId or, for school, neither.
     */
    public enum eCourseType {
        school, sClass, one2one, one2many
    }

    /**
     * Mirror of the presenter's selection fields. restoreState reads each of them back one for
     * one.
     */
    public static class SavedState extends ParameterPresenter.BaseState {
        public String courseName;
        public String groupId;
        public List<SGroupInfo> groupInfos;
        public String className;
        public SUser user;
        public SGroupInfo group;
        public boolean useNewFlow;

        public eCourseType courseType = null;
        public SCourseArrangeArgu arrangeArgu = null;
    }

    private String courseName;
    private eCourseType courseType = null;
    private SCourseArrangeArgu arrangeArgu = null;
    private String groupId;
    private List<SGroupInfo> groupInfos;
    private String className;
    private SUser user;
    private SGroupInfo group;
    private boolean useNewFlow;
    /**
     * One-slot buffer that createGroup reuses to pass the selected user's id to batchAddUsers.
     */
    String[] userIds = new String[1];

    /**
     * Sets the type without clearing any selection. It then refreshes the view's title and
     * miss-class toggle from the current fields.
     */
    public void setCourseType(eCourseType type) {
        courseType = type;
        getView().setCourseTitle(courseName);

        getView().setMissClassVisible(useNewFlow);
    }

    /**
     * Overwrites every selection field from savedState, including any value set earlier in the
     * presenter.
     */
    public void restoreState() {
        courseName = savedState.courseName;
        courseType = savedState.courseType;
        arrangeArgu = savedState.arrangeArgu;
        groupId = savedState.groupId;
        groupInfos = savedState.groupInfos;
        className = savedState.className;
        user = savedState.user;
        group = savedState.group;
        useNewFlow = savedState.useNewFlow;
    }

    /**
     * Switching type drops groupId, groupInfos, className and user, so no earlier target carries
     * over. The preset group is kept, and the view still receives it.
     */
    public void resetTarget(eCourseType type) {
        courseType = type;

        groupId = null;
        groupInfos = null;
        className = null;
        user = null;

        getView().updateCourseType(type, group);
    }


    /**
     * Result code 12 carries the selection. If it holds at least one group, the first group's id
     * becomes groupId and user and className are left as they were. Otherwise the student and
     * class name are stored and groupId is cleared, so checkAndCreate will create a group.
     */
    private void onSelectUserResult(int resultCode, Intent data){
        if(resultCode == 12 && data != null){
            SelectGroupScheduleCourse.Groups groups = AppUtils.getJsonExtraByClass(data, SelectGroupScheduleCourse.Groups.class);
            SUser user = AppUtils.getJsonExtraByClass(data, SUser.class);
            if(groups != null && groups.groupInfos != null && groups.groupInfos.size() > 0){
                groupId = groups.groupInfos.get(0).id;
                if(user != null){
                    getView().showStuNames(NickNameDisplay.userDisplayName(user),R.color.ls_color_theme);
                }
            } else {
                groupId = null;
                this.user = AppUtils.getJsonExtraByClass(data, SUser.class);
                className = data.getStringExtra("kLiveNowDialogClassName");
                getView().showStuNames(NickNameDisplay.userDisplayName(this.user), R.color.ls_color_theme);
            }
        }
    }

    /**
     * Turns the preset group, if any, into a one-element groupInfos plus groupId, so confirming
     * works without opening a selector. With no preset group, both are cleared.
     */
    public void setCourseTypeAndGroup(eCourseType type) {
        this.courseType = type;
        if (group != null) {
            groupInfos = new ArrayList<>();
            groupInfos.add(group);
            groupId = group.id;
        } else {
            groupInfos = null;
            groupId = null;
        }
        getView().updateCourseType(type, group);
    }

    public void showSelector(eLectureType lectureType, boolean isMulti, ActivityResultDispatcher.ResultCallback dispatcher) {
        getView().chooseMyClass(lectureType, isMulti, dispatcher);
    }

    /**
     * On success: hide loading, open the first lecture of the returned course if there is one, and
     * send event 42 when the start date is today. Event 40 is then sent one second later whether
     * or not 42 was sent. On failure only loading is hidden.
     */
    public void arrangeCourse(final SCourseArrangeArgu arg) {
        ServiceRegistry.ticketService.arrangeCourse(arg, (r, e) -> {
            // Loading is shown again when the response arrives, so the indicator stays up until
            // one of the hideLoading calls below.
            getView().showLoading();
            if (ErrorMessages.processResult(getView(), r, e, SkinUtils.getString(R.string.message_tst_schedule_course), false, true)) {
                        getView().hideLoading();
                        if(r.course != null && r.course.lectures != null && r.course.lectures.size() > 0){
                            getView().startLecture(r.course.lectures.get(0));
                        }
                        if(DateUtils.dayFormatter.isToday(arg.startDate)){
                            AppBootstrap.appRuntime.eventBus.send(42, true);
                        }
                        AppBootstrap.appRuntime.eventBus.sendDelayed(40, null, 1000);
            }else{
                getView().hideLoading();
            }
        });
    }

    /**
     * Returns null after showing a prompt when the needed target is missing. sClass needs a
     * non-empty group list. one2one and one2many need a non-empty userId, which createCourse fills
     * with groupId. school needs neither and leaves groupIds and destId null.
     */
    private SCourseArrangeArgu buildArrangeArgu(eCourseType courseType, String userId, List<SGroupInfo> groupInfos) {
        SCourseArrangeArgu arg = new SCourseArrangeArgu();
        arg.groupIds = null;
        arg.destId = null;
        if (courseType == eCourseType.sClass) {
            if (groupInfos == null || groupInfos.size() == 0) {
                getView().showMessage(SkinUtils.getString(R.string.message_tst_pls_select_class));
                return null;
            }
            List<String> groupIds = new ArrayList<>();
            for (SGroupInfo group : groupInfos) {
                groupIds.add(group.id);
            }
            arg.groupIds = new String[groupIds.size()];
            groupIds.toArray(arg.groupIds);
        } else if (courseType == eCourseType.one2one || eCourseType.one2many == courseType) {
            if (TextUtils.isEmpty(userId)) {
                getView().showMessage(SkinUtils.getString(R.string.message_tst_pls_select_class));
                return null;
            }
            arg.destId = userId;
        }
        // one2many also picks the classroom layout: the whiteboard on top when the subject config
        // opens it by default, otherwise video.
        if (eCourseType.one2many == courseType) {
            if (AppBootstrap.subjectModelConfig.isLiveOpenWhiteboardByDefault()) {
                arg.classLayoutType = eClassLayoutType.top;
            } else {
                arg.classLayoutType = eClassLayoutType.video;
            }
        }
        arg.startDate = DateUtils.getNowDateString(true);
        // Weekday index of the current time in the app's time zone. If the lookup throws, 0 is
        // used and scheduling continues.
        int weekNum = 0;
        try {
            Calendar c = Calendar.getInstance(AppGlobals.app.timeZone);
            weekNum = DateUtils.getWeekdayIndex(c.getTime(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds one weekly slot starting at the current time and ending at the hour from
        // buildTimeString, with number set to "1".
        arg.arrangeTimes = new ArrangeTime[]{new ArrangeTime(weekNum, DateUtils.getNowTimeString(true), buildTimeString(), "60")};
        arg.arrangeTimeType = eArrangeTimeType.cycle_week;
        arg.number = "1";
        // school assigns the course to the institution. Every other type assigns it to a group.
        arg.assignType = (courseType == eCourseType.school) ? eAssignType.inst : eAssignType.group;
        arg.teacherId = AppBootstrap.userSession.profile.userId;
        String lessonNum = getView().getLessonNumber();
        // An empty lesson number from the view becomes "0".
        arg.classPeriod = TextUtils.isEmpty(lessonNum) ? "0" : lessonNum;
        arg.hasGratis = true;
        arg.hasLiveBroadcast = true;
        return arg;
    }

    /**
     * Builds the end time: the hour from getHour plus one, wrapped to 0 after 23, zero-padded, followed by everything
     * from the first ':' of the current time. An hour of 8 gives "09" plus the suffix, such as
     * "09:05" from "08:05".
     */
    private String buildTimeString() {
        String nowTimeStr = DateUtils.getNowTimeString(true);
        int hour = (DateUtils.getHour(true) + 1) % 24;
        String result = (hour < 10)?("0" + hour):String.valueOf(hour);
        String suffix = nowTimeStr.substring(nowTimeStr.indexOf(":"));
        return result + suffix;
    }

    public void confirm() {
        // 1v1时可能需要先新建小组
        if (courseType == eCourseType.one2one) {
            checkAndCreate();
        } else {
            createCourse();
        }
    }

    /**
     * Creates a group named className in the user's institution, then adds user to it. Loading
     * stays on across both calls until onGroupCreated hides it. user must be non-null, which
     * checkAndCreate ensures.
     */
    public void createGroup(final Campuses campuses) {
        getView().showLoading();
        ServiceRegistry.bannerService.createGroup(className, className, AppBootstrap.userSession.institution.code, campuses, (r, e) -> {
            if (ErrorMessages.handleResultWithDesc(getView(), r, e, SkinUtils.getString(R.string.message_tst_create_class))) {
                userIds[0] = user.userId;
                UserIdsArgu arg = new UserIdsArgu(r.groupId, userIds);
                ServiceRegistry.bannerService.batchAddUsers(arg, (res, ex) -> {
                    onGroupCreated(r, res, ex);
                });
            } else {
                getView().hideLoading();
            }
        });
    }

    /**
     * The new groupId is stored, and course creation continues, only after the members are added.
     * If adding fails, groupId stays empty, so the next confirm tries to create the group again.
     */
    private void onGroupCreated(final GetGroupResponse r, ServiceResponse res, Exception e) {
        getView().hideLoading();
        if (ErrorMessages.processResult(getView(), res, e, "", false, true)) {
            groupId = r.groupId;
            createCourse();
        }
    }

    /**
     * An existing groupId wins. Otherwise a student plus a class name lead to group creation, and
     * anything else gets a prompt to choose.
     */
    private void checkAndCreate() {
        if (!TextUtils.isEmpty(groupId)) {
            createCourse();
        } else if (user != null && !TextUtils.isEmpty(className)) {
            createGroup(null);
        } else {
            getView().showMessage(SkinUtils.getString(R.string.message_tst_pls_select_class));
        }
    }

    /**
     * The course title is read from the view each time, and an empty title stops here before
     * anything is sent. The arrange argument is built before the network call, so a missing target
     * aborts without showing loading.
     */
    private void createCourse() {
        courseName = getView().getCourseTitle();
        if (TextUtils.isEmpty(courseName)) {
            getView().showMessage(SkinUtils.getString(R.string.message_tst_please_input_course_name));
            return;
        }
        SCourseArgu arg = new SCourseArgu();
        arg.title = courseName;
        arg.hasLiveBroadcast = true;
        arg.hasGratis = true;
        if (courseType == eCourseType.school || courseType == eCourseType.sClass) {
            arg.lectureType = eLectureType.public_course;
        } else if (courseType == eCourseType.one2one) {
            arg.lectureType = eLectureType.one_to_one_live;
        } else if (courseType == eCourseType.one2many) {
            arg.lectureType = eLectureType.one_to_many_live;
        }
        arrangeArgu = buildArrangeArgu(courseType, groupId, groupInfos);
        if (arrangeArgu == null) {
            return;
        }

        getView().showLoading();
        ServiceRegistry.ticketService.fetchCourseMeta(arg, (r, e) -> {
            onCourseDetailResult(r, e);
        });
    }

    /**
     * Copies the new course's id and the server's lecture type into the argument built by
     * createCourse, then schedules it. Loading stays on through arrangeCourse.
     */
    private void onCourseDetailResult(CourseDetailResponse r, Exception e) {
        if (ErrorMessages.handleResultWithDesc(getView(), r, e, SkinUtils.getString(R.string.tst_c_jian))) {
            SCourseArrangeArgu arg = arrangeArgu;
            arg.courseId = r.courseDetail.id;
            arg.lectureType = r.courseDetail.lectureType;
            arrangeCourse(arg);
        } else {
            getView().hideLoading();
        }
    }

    /**
     * isMultiMode becomes canBatchSelect on the request, which lets the group chooser return
     * several groups.
     */
    public void selectGroups(eLectureType lectureType, boolean isMultiMode, final ValueCallback2<List<SGroupInfo>> valueCallback) {
        SCourseArgu arg = new SCourseArgu();
        arg.lectureType = lectureType;
        arg.hasLiveBroadcast = true;
        arg.canBatchSelect = isMultiMode;
        getView().chooseGroupCourse(arg, (int resultCode, Intent data) -> onSelectGroupsResult(valueCallback, resultCode, data));
    }

    /**
     * Calls back only for RESULT_OK with data. A non-empty group list is passed on, and an empty
     * or missing one is passed as null. Other result codes leave the callback uncalled.
     */
    private static void onSelectGroupsResult(ValueCallback2<List<SGroupInfo>> valueCallback, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ScheduleCourseParam param = (ScheduleCourseParam) data.getSerializableExtra("paramGetGroupList");
            if (param != null && param.mGroupInfoLists != null && param.mGroupInfoLists.size() > 0) {
                valueCallback.onValue(param.mGroupInfoLists);
            } else {
                valueCallback.onValue(null);
            }
        }
    }

    /**
     * When isSingleMode is true (the legacy one2many path), only the first group's id is kept.
     * When false, the whole list goes into groupInfos, labelled with the first title alone or with
     * a formatted text that adds the count. A null list changes nothing.
     */
    private void onGroupsLoaded(boolean isSingleMode, List<SGroupInfo> allGroupInfos) {
        if (allGroupInfos != null) {
            String stuNames;
            if (isSingleMode) {
                stuNames = shortenTitle(allGroupInfos.get(0).title);
                groupId = allGroupInfos.get(0).id;
            } else {
                groupInfos = allGroupInfos;
                if (groupInfos.size() == 1) {
                    stuNames = shortenTitle(groupInfos.get(0).title);
                } else {
                    stuNames = String.format(SkinUtils.getString(R.string.button_has_classes_learn_course_enq_s), shortenTitle(groupInfos.get(0).title), groupInfos.size());
                }
            }
            getView().showStuNames(stuNames, R.color.ls_color_theme);
        }
    }

    /**
     * New-flow selector. sClass gets multi-select and one2many does not, because the flag passed
     * is !isMultiMode; their results go to onSelectGroupsActivityResult. one2one opens the
     * classmate selector with the current course title and hands the result to onSelectUserResult.
     */
    private void openUserSelector(BaseActivity activity) {
        boolean isMultiMode = courseType == eCourseType.one2many;
        if (courseType == eCourseType.sClass || isMultiMode) {
            eLectureType lectureType = isMultiMode ? eLectureType.one_to_many_live : eLectureType.public_course;
            showSelector(lectureType, !isMultiMode, (resultCode, data) -> {
                onSelectGroupsActivityResult(isMultiMode, resultCode, data);
            });
        } else if (courseType == eCourseType.one2one) {
            courseName = getView().getCourseTitle();
            SelectUserParameter parameter = new SelectUserParameter(SelectUserParameterBase.eSelectorType.eSchduleCourseDelegate);
            parameter.setSelectClassParam(courseName, eLectureType.one_to_one_live, 1, true);
            new UserSelector(activity, parameter, null).selectFromClassmatesWithCallback((resultCode, data) -> {
                onSelectUserResult(resultCode, data);
            });
        }
    }

    /**
     * Titles longer than 15 characters are cut to their first 14. A 20-character title becomes 14
     * characters, while one of exactly 15 is kept whole.
     */
    private String shortenTitle(String title) {
        String ret = title;

        if (ret.length() > 15) {
            ret = ret.substring(0, 14);
        }

        return ret;
    }

    /**
     * Handles result code 12 from the group selector. one2many stores only the first group's id.
     * sClass stores the whole list and builds a coloured label when there is more than one group.
     */
    private void onSelectGroupsActivityResult(boolean isMultiMode, int resultCode, Intent data) {
        if (resultCode == 12 && data != null) {
            SelectGroupScheduleCourse.Groups groups = AppUtils.getJsonExtraByClass(data, SelectGroupScheduleCourse.Groups.class);
            if (groups != null && groups.groupInfos != null && groups.groupInfos.size() > 0) {
                String stuNames = shortenTitle(groups.groupInfos.get(0).title);
                if (isMultiMode) {
                    groupId = groups.groupInfos.get(0).id;
                    getView().showStuNames(stuNames, R.color.ls_color_theme);
                } else {
                    groupInfos = groups.groupInfos;
                    if (groupInfos.size() == 1) {
                        getView().showStuNames(stuNames, R.color.ls_color_theme);
                    } else {
                        String temp = String.format(SkinUtils.getString(R.string.button_has_classes_learn_course_enq_s), stuNames, groupInfos.size());
                        // Span offsets come from lengths alone: the name, then the count digits
                        // (plus 3 characters in English), then one more character, then the rest.
                        // With the name "Math" and 3 groups outside English, the spans are theme
                        // [0,4), black [4,5), theme [5,6) and black [6,end).
                        int classNameCharCount = stuNames.length();
                        int tempCharCount = temp.length();
                        int suffixNumCharCount = Integer.toString(groupInfos.size()).length();
                        if(AppBootstrap.kidsSetting.language == eLan.en){
                            suffixNumCharCount += 3;
                        }
                        SpannableStringBuilder builder = new SpannableStringBuilder(temp);
                        builder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_theme)), 0, classNameCharCount,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_black)), classNameCharCount, classNameCharCount + suffixNumCharCount,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_theme)), classNameCharCount + suffixNumCharCount, classNameCharCount + suffixNumCharCount + 1,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_black)), classNameCharCount + suffixNumCharCount + 1, tempCharCount,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The colour argument is 0 here because the spans already carry the
                        // colours.
                        getView().showStuNames(builder, 0);
                    }
                }
            }
        }
    }

    /**
     * useNewFlow picks the selector. Both paths write the same fields that confirm later reads.
     */
    public void selectTarget(BaseActivity activity) {
        if (useNewFlow) {
            openUserSelector(activity);
        } else {
            openTargetSelectorLegacy(activity);
        }
    }

    /**
     * Legacy path: groups go through selectGroups and onGroupsLoaded, and one2one goes through the
     * view's own user selector.
     */
    public void openTargetSelectorLegacy(BaseActivity activity) {
        boolean isMultiMode = courseType == eCourseType.one2many;
        if (courseType == eCourseType.sClass || isMultiMode) {
            eLectureType lectureType = isMultiMode ? eLectureType.one_to_many_live : eLectureType.public_course;
            selectGroups(lectureType, !isMultiMode, (groupLists) -> {
                onGroupsLoaded(isMultiMode, groupLists);
            });
        } else if (courseType == eCourseType.one2one) {
            courseName = getView().getCourseTitle();
            getView().selectUsers(SelectUserParameterBase.eSelectorType.eSchduleCourseDelegate, courseName, null, eLectureType.one_to_one_live, 1, true, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    // Works like onSelectUserResult, but the label shown is the shortened group
                    // title or class name rather than the student's display name.
                    if (resultCode == 12 && data != null) {
                        SelectGroupScheduleCourse.Groups groups = AppUtils.getJsonExtraByClass(data, SelectGroupScheduleCourse.Groups.class);
                        if (groups != null && groups.groupInfos != null && groups.groupInfos.size() > 0) {
                            groupId = groups.groupInfos.get(0).id;
                            getView().showStuNames(shortenTitle(groups.groupInfos.get(0).title), R.color.ls_color_theme);
                        } else {
                            user = AppUtils.getJsonExtraByClass(data, SUser.class);
                            className = data.getStringExtra("kLiveNowDialogClassName");
                            getView().showStuNames(shortenTitle(className), R.color.ls_color_theme);
                        }
                    }
                }
            });
        }
    }
}
