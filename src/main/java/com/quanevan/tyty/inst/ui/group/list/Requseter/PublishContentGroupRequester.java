/*
 * Supplies pages of groups to a list loader by asking the social service for groups, then passing
 * either the group list or the failure back through a ListCallback. The nested Parameter creator,
 * returned by listenerCreator, builds the loader from the dispatcher's activity. That activity is
 * kept and later given to the error handler when a request fails. onLoadResult finishes with true
 * on every input.
 */
package com.quanevan.tyty.inst.ui.group.list.Requseter;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.session.ServiceResult;
import app.session.ListCallback;

import callback.BooleanFinishListener;

import data.load.DataLoader;
import data.load.PageRequest;

public class PublishContentGroupRequester implements DataLoader<SGroupInfo> {


    public BaseActivity activity;

    private static class Parameter implements iActivityListenerCreator<DataLoader<SGroupInfo>> {
        @Override
        public DataLoader<SGroupInfo> create(ActivityResultDispatcher parent) {
            // The dispatcher's activity is cast to BaseActivity, so any other activity type throws
            // ClassCastException here.
            return new PublishContentGroupRequester((BaseActivity) parent.getActivity(), this);
        }
    }

    public static iActivityListenerCreator<DataLoader<SGroupInfo>> listenerCreator() {
        return new Parameter();
    }

    Parameter parameter;

    public PublishContentGroupRequester(BaseActivity activity, Parameter p) {
        this.activity = activity;
        parameter = p;
    }

    @Override
    public void onLoadResult(Object object, BooleanFinishListener listener) {
        // Both branches report true, so any result object, including null, finishes as a success.
        if (object instanceof SGroupInfo) {
            SGroupInfo info = (SGroupInfo) object;
            listener.onFinish(true);
        } else {
            listener.onFinish(true);
        }
    }

    @Override
    public void loadPage(int page, int pageSize, PageRequest paging, final ListCallback<SGroupInfo> callback) {
        // The paging filter, sort field and sort order are forwarded as they are, and the reply
        // reaches handleGroupsResponse through the lambda.
        ServiceRegistry.socialService.getGroups(page, pageSize, paging.filter, null, paging.sortBy, paging.sortOrder,
                (response, exception) -> handleGroupsResponse(callback, response, exception));
    }

    private void handleGroupsResponse(ListCallback<SGroupInfo> callback, GroupsResponse response, Exception exception) {
        // A true result delivers response.groups with a null error; otherwise the list is null and
        // a ServiceResult wrapping both response and exception carries the failure.
        if (ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.message_tst_get_classes))) {
            callback.onDataLoaded(response.groups, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(response, exception));
        }
    }
}
