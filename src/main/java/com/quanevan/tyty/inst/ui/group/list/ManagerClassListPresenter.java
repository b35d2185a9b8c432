/*
 * Backs a class list screen: each method either builds a list from the caller's map or forwards
 * one request to ServiceRegistry.bannerService. Outcomes go to the attached GroupListView through
 * getView(), or to a listener or callback the caller supplies. The presenter keeps no state of its
 * own, so its methods need no call order, and ErrorMessages decides whether each response counts
 * as success. Choosing related courses goes out to RelatedCoursesActivity and comes back through
 * applyRelatedCourses, which writes the chosen courses into the SGroupInfo before telling the
 * caller.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.content.Intent;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.SelectClassHelper;
import com.quanevan.tyty.inst.ui.group.RelatedCoursesActivity;

import callback.BoolValueCallback;
import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

public class ManagerClassListPresenter extends BasePresenter<GroupListView> {

    public interface CourseSelectCallback {
        void onCoursesSelected(ArrayList<SCourseArgu> courses);
    }

    public void linkCourse(BaseActivity activity, SGroupInfo info, SCourseArgu courseArgu) {
        // A null course is logged and dropped without any prompt. Otherwise SelectClassHelper
        // shows its unassociated prompt for this group and course, with null as its third
        // argument.
        if (null == courseArgu) {
            LSLogUtils.dAli("快速关联异常：courseArgu==null");
            return;
        }

        //快速关联
        SelectClassHelper selectClassHelper = new SelectClassHelper(activity);
        selectClassHelper.showUnassociatedPrompt(info, courseArgu, null);
    }

    public List<String> getGroupKeys(Map<String, SGroupInfo> groupMap) {
        // Non-null keys are collected in the map's iteration order, so the order depends on the
        // Map type the caller passes. A HashMap can hold a null key, and that key is skipped here.
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, SGroupInfo> mEntry : groupMap.entrySet()) {
            String id = mEntry.getKey();
            if (null != id) {
                ids.add(id);
            }
        }

        return ids;
    }

    public List<SGroupInfo> getGroups(Map<String, SGroupInfo> groupMap) {
        // Values are filtered the same way: null entries are dropped, and the list follows the
        // order of groupMap.values().
        List<SGroupInfo> groupInfos = new ArrayList<>();
        for (SGroupInfo groupInfo : groupMap.values()) {
            if (null != groupInfo) {
                groupInfos.add(groupInfo);
            }
        }
        return groupInfos;
    }

    public void updateGroupOpenState(int isOpen, String id) {
        String orgId = AppBootstrap.getInstitutionCode();
        // Institution admins and all other users reach different endpoints with the same
        // arguments. isOpen is sent as its decimal string, so 1 becomes "1".
        if (AppBootstrap.userSession.isInstAdmin()) {
            ServiceRegistry.bannerService.sortGroups(orgId, String.valueOf(isOpen), id, new ServiceCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    // The view gets true only when ErrorMessages accepts the response, and false
                    // on any failure, so each response produces one onRefreshResult call.
                    if (ErrorMessages.handleResultWithDesc(getView(), response, e, SkinUtils.getString(R.string.description_bjpx))) {
                        getView().onRefreshResult(true);
                    } else {
                        getView().onRefreshResult(false);
                    }
                }
            });
        } else {
            ServiceRegistry.bannerService.sortTeacherClasses(orgId, String.valueOf(isOpen), id, new ServiceCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    if (ErrorMessages.handleResultWithDesc(getView(), response, e, SkinUtils.getString(R.string.description_bjpx))) {
                        getView().onRefreshResult(true);
                    } else {
                        getView().onRefreshResult(false);
                    }
                }
            });
        }
    }

    public void dismissGroup(String groupId, List<String> userIds, List<String> phoneNumbers, final BooleanFinishListener listener) {
        // groupId and both lists go to assignUserGroups, and the ErrorMessages verdict is passed
        // straight to the listener as true or false.
        ServiceRegistry.bannerService.assignUserGroups(groupId, userIds, phoneNumbers, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (ErrorMessages.handleResult(getView(), response, e)) {
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * On success the callback gets an empty string; on failure it gets the message from the
     * response, or from the exception when there is no response.
     */
    public void updateGroupName(final String groupName, final String newName, final BoolValueCallback<String> callback) {
        // Both strings are passed to batchAddUsers in the order they were received.
        ServiceRegistry.bannerService.batchAddUsers(groupName, newName, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (ErrorMessages.handleResult(getView(), response, e)) {
                    callback.onResult(true, "");
                } else {
                    callback.onResult(false, response != null ? response.message : (e != null ? e.getMessage() : null));
                }
            }
        });
    }

    public void selectRelatedCourses(final BaseActivity activity, SGroupInfo groupInfo, CourseSelectCallback callback) {
        // RelatedCoursesActivity is opened from the host activity. The lambda captures groupInfo
        // and callback, so applyRelatedCourses updates that same object when the activity returns.
        RelatedCoursesActivity.start(activity.getHostActivity2(), groupInfo, (result, data) -> applyRelatedCourses(groupInfo, callback, result, data));
    }

    private static void applyRelatedCourses(SGroupInfo groupInfo, CourseSelectCallback callback, int result, Intent data) {
        // Only the returned Intent decides the outcome: a null Intent or a missing
        // "related_courses" extra leaves groupInfo unchanged and never calls the callback. The
        // result code is not checked.
        if (null != data) {
            ArrayList<SCourseArgu> courseArgus = (ArrayList<SCourseArgu>) data.getSerializableExtra("related_courses");
            if (null != courseArgus) {
                // groupInfo is updated before the callback runs, so both the callback and any
                // holder of this SGroupInfo see the new course list. A null callback is allowed.
                groupInfo.setCourses(courseArgus);
                StringBuilder sb = new StringBuilder();
                for (SCourseArgu courseArgu : courseArgus) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append("/");
                    }
                    sb.append(courseArgu.title);
                }
                if (callback != null) {
                    callback.onCoursesSelected(courseArgus);
                }
            }
        }
    }
}
