/*
 * Loads pages of groups for a picking list and accepts any picked group at once. forCourse returns
 * a Parameter whose create call builds the requester with the screen's activity. loadPage sends
 * the all type to getClassesV2 and every other class type to getMineGroupsV2. The two handlers
 * deliver the groups unchanged on success, or null data with a ServiceResult on failure.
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

import resource.SkinUtils;

import app.session.ListCallback;
import app.session.ServiceResult;

import data.load.DataLoader;
import data.load.PageRequest;

import callback.BooleanFinishListener;

public class LiveNowGroupRequester implements DataLoader<SGroupInfo> {

    /**
     * Set by the factory that created it, which passes itself in.
     */
    public Parameter parameter;

    public BaseActivity activity;

    public LiveNowGroupRequester(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /**
     * Returns the factory rather than a requester, since the requester needs the activity that
     * only create receives.
     */
    public static iActivityListenerCreator<DataLoader<SGroupInfo>> forCourse(SCourseArgu course) {

        Parameter creator = new Parameter();
        creator.setCourseArgu(course);
        return creator;
    }


    @Override
    public void loadPage(int pageOffset, int pageSize, PageRequest request, ListCallback<SGroupInfo> callback) {

        // Both calls pass the request's search text, filter and order, with null as the fourth
        // argument, where ExchangeGroupRequester passes a lone student's userId.
        if (request.classType == eClassType.all) {

            ServiceRegistry.bannerService.getClassesV2(pageOffset, pageSize, request.searchText,null, request.filter, request.order,
                    (GroupsResponse response, Exception e) -> onAllGroupsLoaded(callback, response, e));

        } else {

            ServiceRegistry.bannerService.getMineGroupsV2(pageOffset, pageSize, request.searchText,null, request.filter, request.order,
                    (GroupsResponse response, Exception e) -> onMineGroupsLoaded(callback, response, e));

        }
    }




    @Override
    public void onLoadResult(Object item, BooleanFinishListener finishListener) {
        // A group is accepted with true; other item types get no answer from the listener.
        if (item instanceof SGroupInfo) {

            finishListener.onFinish(true);

        }
    }


    private void onAllGroupsLoaded(ListCallback<SGroupInfo> callback, GroupsResponse response, Exception e) {
        // Only when the checker reports success is response.groups read; on failure the list gets
        // both the response and the exception.
        if (ResponseChecker.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_classes))) {

            callback.onDataLoaded(response.groups, null);


        } else {
            callback.onDataLoaded(null, new ServiceResult(response, e));
        }
    }


    /**
     * Same steps as onAllGroupsLoaded, applied to the user's own groups.
     */
    private void onMineGroupsLoaded(ListCallback<SGroupInfo> callback, GroupsResponse response, Exception e) {
        if (ResponseChecker.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_classes))) {

            callback.onDataLoaded(response.groups, null);


        } else {
            callback.onDataLoaded(null, new ServiceResult(response, e));
        }
    }

    private static class Parameter implements iActivityListenerCreator<DataLoader<SGroupInfo>> {
        private SCourseArgu sCourseArgu;

        @Override
        public DataLoader<SGroupInfo> create(ActivityResultDispatcher activityResultDispatcher) {
            // The dispatcher's activity is cast to BaseActivity, which the result handlers pass to
            // the checker.
            LiveNowGroupRequester requester = new LiveNowGroupRequester((BaseActivity) activityResultDispatcher.getActivity(), this);
            return requester;
        }

        public void setCourseArgu(SCourseArgu sCourseArgu) {
            this.sCourseArgu = sCourseArgu;
        }
    }
}
