/*
 * Loads pages of groups for a group-picking list and accepts any picked group at once. A Parameter
 * built by forCourse or forCourseFiltered is handed to the list screen, whose create call builds
 * the requester with that screen's activity. loadPage asks the banner service for either the
 * user's own groups or all groups. Both result handlers follow one pattern: on success they pass
 * the groups on, optionally dropping groups with no students, and on failure they pass null data
 * with a ServiceResult.
 */
package com.quanevan.tyty.inst.ui.group.list.Requseter;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.eClassType;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.session.ServiceResult;
import app.session.ListCallback;

import data.load.DataLoader;
import data.load.PageRequest;

import callback.BooleanFinishListener;

public class CourseScheduleRequester implements DataLoader<SGroupInfo> {
    /**
     * Set by Parameter.create, which passes itself in, so its filter flag decides what each loaded
     * page keeps.
     */
    Parameter parameter;

    public BaseActivity activity;

    public CourseScheduleRequester(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /**
     * Returns the factory rather than a requester, because the requester needs the activity, which
     * is only known when create receives the dispatcher. The course is stored both as the single
     * course and as the first list entry.
     */
    public static iActivityListenerCreator<DataLoader<SGroupInfo>> forCourse(SCourseArgu course) {
        Parameter creator = new Parameter();
        creator.setCourseArgu(course);

        creator.getCourseArgus().add(course);

        return creator;
    }

    /**
     * Same as forCourse, plus the flag that makes both result handlers drop groups whose student
     * count is not above zero.
     */
    public static iActivityListenerCreator<DataLoader<SGroupInfo>> forCourseFiltered(SCourseArgu course, boolean filterEmptyGroups) {
        Parameter creator = new Parameter();
        creator.setCourseArgu(course);
        creator.setFilterEmptyGroup(filterEmptyGroups);
        creator.getCourseArgus().add(course);

        return creator;
    }


    @Override
    public void loadPage(int pageOffset, int pageSize, PageRequest request, ListCallback<SGroupInfo> callback) {

        // Both service calls take the same arguments, with null as the fourth. A class type other
        // than mine or all sends no request, and the callback is not called for that page.
        if (request.classType == eClassType.mine) {

            ServiceRegistry.bannerService.getMineGroupsV2( pageOffset, pageSize, request.searchText,null, request.filter, request.order,
                    (GroupsResponse response, Exception e) -> onMineGroupsLoaded(callback, response, e));

        } else if (request.classType == eClassType.all) {

            ServiceRegistry.bannerService.getClassesV2( pageOffset, pageSize, request.searchText,null, request.filter, request.order,
                    (GroupsResponse response, Exception e) -> onAllGroupsLoaded(callback, response, e));

        }
    }


    @Override
    public void onLoadResult(Object item, BooleanFinishListener finishListener) {
        // A picked group is accepted with true; other item types get no answer from the listener.
        if (item instanceof SGroupInfo) {
            SGroupInfo sGroupInfo = (SGroupInfo) item;

            finishListener.onFinish(true);

        }
    }


    private void onMineGroupsLoaded(ListCallback<SGroupInfo> callback, GroupsResponse response, Exception e) {
        // Only when the checker reports success is response.groups read; it is given the
        // R.string.message_tst_get_classes text for the error case.
        if (ResponseChecker.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
            if (parameter.isFilterEmptyGroup()) {
                // keep only groups that have students
                List<SGroupInfo> needs = new ArrayList<>();
                // With a null or empty group list the filtered branch still delivers an empty
                // list, not null. For example, groups with student counts 3, 0 and 5 yield a list
                // of the first and third.
                if (response.groups != null && response.groups.size() > 0) {
                    for (SGroupInfo sGroupInfo : response.groups) {
                        if (Integer.valueOf(sGroupInfo.studentCount) > 0) {
                            needs.add(sGroupInfo);
                        }
                    }
                }
                callback.onDataLoaded(needs, null);
            } else {
                callback.onDataLoaded(response.groups, null);
            }

        } else {
            // Both the response and the exception go into the ServiceResult, so the list receives
            // either one.
            callback.onDataLoaded(null, new ServiceResult(response, e));
        }
    }

    private void onAllGroupsLoaded(ListCallback<SGroupInfo> callback, GroupsResponse response, Exception e) {
        // Same steps as onMineGroupsLoaded, applied to the all-groups request.
        if (ResponseChecker.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
            if (parameter.isFilterEmptyGroup()) {
                // keep only groups that have students
                List<SGroupInfo> needs = new ArrayList<>();
                if (response.groups != null && response.groups.size() > 0) {
                    for (SGroupInfo sGroupInfo : response.groups) {
                        if (Integer.valueOf(sGroupInfo.studentCount) > 0) {
                            needs.add(sGroupInfo);
                        }
                    }
                }
                callback.onDataLoaded(needs, null);
            } else {
                callback.onDataLoaded(response.groups, null);
            }

        } else {
            callback.onDataLoaded(null, new ServiceResult(response, e));
        }
    }

    private static class Parameter implements iActivityListenerCreator<DataLoader<SGroupInfo>> {
        private SCourseArgu sCourseArgu;
        /**
         * Each of the two factories adds exactly one course to this list.
         */
        private List<SCourseArgu> sCourseArgus = new ArrayList<>();

        @Override
        public DataLoader<SGroupInfo> create(ActivityResultDispatcher activityResultDispatcher) {
            CourseScheduleRequester requester = new CourseScheduleRequester((BaseActivity) activityResultDispatcher.getActivity(), this);
            return requester;
        }

        public void setCourseArgu(SCourseArgu sCourseArgu) {
            this.sCourseArgu = sCourseArgu;
        }

        public List<SCourseArgu> getCourseArgus() {
            return sCourseArgus;
        }

        private boolean filterEmptyGroup;

        public void setFilterEmptyGroup(boolean filterEmptyGroup) {
            this.filterEmptyGroup = filterEmptyGroup;
        }

        public boolean isFilterEmptyGroup() {
            return filterEmptyGroup;
        }
    }
}
