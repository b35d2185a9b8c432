/*
 * Decides whether a student may join a class by chaining asynchronous service calls.
 * checkAndChangeClass either fetches the student's course packages first or goes straight to the
 * class request, and checkGroupCapacity then judges the first group the class request returns.
 * Each branch ends in one onFinish call, and ErrorHandler shows prompts for failed responses along
 * the way. loadCoursesForGroup is the entry that lets a student who is already a member through a
 * full class. The static hasRoom, hasRoomFor and getMinStudentLimit helpers work out seat limits
 * from a group's count strings and its courses' lecture types; any one-to-one live course caps the
 * class at one student.
 */
package com.quanevan.tyty.inst.ui.group.list;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.StuPeriodResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.ToastUtils;
import resource.SkinUtils;

/**
 * Decides before a student is added to a class whether the class can take them. It finishes by
 * calling the BooleanFinishListener with true to allow or false to refuse.
 */
public class ClassJoinChecker {

    private CourseHolder courses = new CourseHolder();

    private int classLimit;

    /**
     * 是否需要验证加入班级上限
     */
    public boolean checkCapacity = false;

    /**
     * 是否需要加载学生的课包
     */
    public boolean loadStudentCourses = true;

    /**
     * 是否需要加载班级的课包
     */
    public boolean needLoadGroupCourses = true;

    /**
     * 是否提示购买课包; the requesters set it for their flow.
     */
    public boolean needShowBuyCourse = true;

    /**
     * 设置班级人数上限
     */
    public void setClassLimit(int classLimit) {
        this.classLimit = classLimit;
    }

    /**
     * 加载学生身上的课包
     */
    public void loadCoursesForStudent(final String groupId, final BaseActivity activity, final SUser user, final BooleanFinishListener listener) {
        // When AppBootstrap.isQiPei() or user.isAudition() is true, the method allows the join at
        // once. No loading indicator is shown and no request is made, so neither the student's
        // courses nor the class capacity is checked on this path.
        if (AppBootstrap.isQiPei() || user.isAudition()) {
            listener.onFinish(true);
            return;
        }
        // The map is keyed by course id, so if the response lists the same id twice, only the
        // later entry is kept. The map is passed on to loadGroupCourses and then to
        // checkGroupCapacity.
        final Map<String, SCourseArgu> courseMap = new HashMap<String, SCourseArgu>();
        // The indicator is dismissed first thing in the callback, before any branch, so it is
        // hidden on success and on failure alike. The group request that follows shows no
        // indicator of its own.
        activity.showLoadingOnUi();
        ServiceRegistry.bannerService.getStuPeriodProductDetails(user.userId, new ServiceCallback<StuPeriodResponse>() {
            @Override
            public void onResult(StuPeriodResponse stuPeriodResponse, Exception e) {
                activity.dismissLoading();
                // The method goes on only when ErrorHandler accepts the response and the course
                // list is non-null. A successful response with a null list refuses the join, while
                // an empty list still goes on to the group check.
                if (ErrorHandler.handleErrorWithPromptE(activity, stuPeriodResponse, e)
                        && stuPeriodResponse.studentPeriod.courseList != null) {
                    for (int i = 0; i < stuPeriodResponse.studentPeriod.courseList.size(); i++) {
                        courseMap.put(stuPeriodResponse.studentPeriod.courseList.get(i).id, stuPeriodResponse.studentPeriod.courseList.get(i));
                    }
                    loadGroupCourses(groupId, activity, courseMap, user, listener);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * Whether the user may move into the group: with loadStudentCourses the student's courses are
     * loaded first, otherwise only the group's capacity is checked.
     */
    public void checkAndChangeClass(String groupId, BaseActivity activity, SUser user, BooleanFinishListener listener) {
        // Both paths reach checkGroupCapacity with sidInGroup false, so a full class refuses even
        // a student already in it; loadCoursesForGroup is the entry that exempts current members.
        if (loadStudentCourses) {
            loadCoursesForStudent(groupId, activity, user, listener);
        } else {
            // This path makes no student request and shows no loading indicator; it passes an
            // empty course map straight to the group check.
            loadGroupCourses(groupId, activity, new HashMap<String, SCourseArgu>(), user, listener);
        }
    }

    /**
     * 加载班级已关联的课包，学生已在班级中时不受人数限制
     */
    public void loadCoursesForGroup(final SGroupInfo groupInfo, final BaseActivity activity, final Map<String, SCourseArgu> courseMap, final SUser user, final BooleanFinishListener listener) {
        // This is the same request as loadGroupCourses, but it is keyed by groupInfo.id and
        // forwards groupInfo.sidInGroup, which lets checkGroupCapacity allow a full class when the
        // student is already a member.
        ServiceRegistry.bannerService.getGroupsInfo(groupInfo.id, new ServiceCallback<GroupsResponse>() {
            @Override
            public void onResult(GroupsResponse groupsResponse, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(activity, groupsResponse, e, SkinUtils.getString(R.string.description_hqszbj))) {
                    checkGroupCapacity(activity, courseMap, user, groupInfo.sidInGroup, groupsResponse, listener);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * 加载班级已关联的课包
     */
    public void loadGroupCourses(String groupId, final BaseActivity activity, final Map<String, SCourseArgu> courseMap, final SUser user, final BooleanFinishListener listener) {
        ServiceRegistry.bannerService.getGroupsInfo(groupId, new ServiceCallback<GroupsResponse>() {
            @Override
            public void onResult(GroupsResponse groupsResponse, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(activity, groupsResponse, e, SkinUtils.getString(R.string.description_hqszbj))) {
                    // sidInGroup is passed as false here, so for a class with linked courses only
                    // the group's own counts decide.
                    checkGroupCapacity(activity, courseMap, user, false, groupsResponse, listener);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * 检验班级容量
     */
    private void checkGroupCapacity(BaseActivity activity, Map<String, SCourseArgu> courseMap, SUser user, boolean sidInGroup, GroupsResponse groupsResponse, BooleanFinishListener listener) {
        // Only the first returned group is examined. A null or empty groups list refuses the join
        // without any toast from this method.
        if (groupsResponse.groups != null && groupsResponse.groups.size() > 0) {
            List<SCourseArgu> courseArgus = groupsResponse.groups.get(0).getCourses();
            // A class with no linked courses (a null or empty list) is allowed without looking at
            // its counts; capacity applies only once courses are linked.
            if (courseArgus != null && courseArgus.size() != 0) {
                // Example: studentMaxCount "20", studentCount "20" and sidInGroup false make
                // hasRoom false, so the class-full toast shows and the listener gets false. The
                // same group with sidInGroup true is allowed.
                if (hasRoom(groupsResponse.groups.get(0)) || sidInGroup) {
                    listener.onFinish(true);
                } else {
                    ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_classuserfull));
                    listener.onFinish(false);
                }
            } else {
                listener.onFinish(true);
            }
        } else {
            listener.onFinish(false);
        }
    }

    public static int minStudentLimit = 1;

    /**
     * 获取课包中最少的直播人数上限
     *
     * @return 没有直播课包时返回 -1
     */
    public static int getMinStudentLimit(List<SCourseArgu> courseArgus) {
        // -1 means no live course has been seen yet, so the first live course replaces it rather
        // than being compared, since min with -1 would stay -1. Example: [one_to_many_live,
        // one_to_one_live] with an institution limit of 30 gives 30, then min(30, 1) = 1. An empty
        // list, or one with no live courses, returns -1.
        int result = -1;
        for (SCourseArgu courseArgu : courseArgus) {
            if (courseArgu.lectureType == eLectureType.one_to_one_live) {
                if (result == -1) {
                    result = 1;
                } else result = Math.min(result, 1);
            }
            if (courseArgu.lectureType == eLectureType.one_to_many_live) {
                if (result == -1) {
                    result = AppBootstrap.userSession.institution.liveStudentUpperLimit;
                } else
                    result = Math.min(result, AppBootstrap.userSession.institution.liveStudentUpperLimit);
            }
        }
        return result;
    }

    /**
     * The limit is the parsed studentMaxCount, lowered to 1 when any linked course is
     * one_to_one_live, and the parsed studentCount must be strictly below it. Example: max "20"
     * and count "19" give 19 < 20, so true. With a one-to-one course the limit becomes 1, so any
     * count of 1 or more gives false.
     */
    public static boolean hasRoom(SGroupInfo groupInfo) {
        List<SCourseArgu> courseArgus = groupInfo.getCourses();
        int limit;
        boolean result = false;
        try {
            limit = Integer.parseInt(groupInfo.studentMaxCount);
            if (courseArgus != null) {
                for (SCourseArgu courseArgu : courseArgus) {
                    if (courseArgu.lectureType == eLectureType.one_to_one_live) {
                        limit = Math.min(limit, 1);
                    }
                }
            }
            result = Integer.parseInt(groupInfo.studentCount) < limit;
        } catch (NumberFormatException e) {
            LSLogUtils.dAli("班级返回学生数量不是int类型：" + groupInfo.studentMaxCount + "||" + groupInfo.studentCount);
        }
        return result;
    }

    /**
     * This works like hasRoom but asks whether number more students fit. With number 1 it gives
     * the same answer as hasRoom, since count + 1 <= limit holds exactly when count < limit.
     */
    public static boolean hasRoomFor(SGroupInfo groupInfo, int number) {
        List<SCourseArgu> courseArgus = groupInfo.getCourses();
        int limit;
        boolean result = false;
        try {
            limit = Integer.parseInt(groupInfo.studentMaxCount);
            if (courseArgus != null) {
                for (SCourseArgu courseArgu : courseArgus) {
                    if (courseArgu.lectureType == eLectureType.one_to_one_live) {
                        limit = Math.min(limit, 1);
                    }
                }
            }
            // The count must not exceed the limit after adding number. With a limit of 20 and 18
            // students, adding 2 gives 20 <= 20, which is true; adding 3 gives 21 <= 20, which is
            // false.
            result = Integer.parseInt(groupInfo.studentCount) + number <= limit;
        } catch (NumberFormatException e) {
            LSLogUtils.dAli("班级返回学生数量不是int类型：" + groupInfo.studentMaxCount + "||" + groupInfo.studentCount);
        }
        return result;
    }

    /**
     * The holder pairs a set and a list of courses; both are final and start empty when the holder
     * is created.
     */
    private static final class CourseHolder {

        private final Set<SCourseArgu> courseSet = new HashSet<>();
        private final List<SCourseArgu> courseList = new ArrayList<>();

    }
}
