/*
 * Presenter for the class list view: loads pages of classes from the social service, saves a new
 * class order, and opens a class editor. Loading takes either the all-classes or the my-classes
 * endpoint. Loading and saving both pass their outcome through ErrorMessages.handleResultWithDesc
 * together with the view and a message string. A load hands its callback either the groups or a
 * ServiceResult error, and a save tells the view through onRefreshResult.
 */
package com.quanevan.tyty.inst.ui.group.list;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.SelectClassHelper;
import com.quanevan.tyty.inst.ui.group.eClassType;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import resource.SkinUtils;

import app.session.ListCallback;
import app.session.ServiceResult;

public class GroupListPresenter extends BasePresenter<SearchClassView> {
    /**
     * start and limit select the page, while keyword and grade filter it. eClassType.all uses the
     * all-classes endpoint, and any other type uses the my-classes one.
     */
    public void loadGroups(eClassType classType, String keyword, String grade, int start, int limit, final ListCallback<SGroupInfo> callback) {
        if (classType == eClassType.all) {
            ServiceRegistry.socialService.loadAllGroups(start, limit, keyword, grade, (response, exception) -> onAllGroupsLoaded(callback, response, exception));
        } else {
            ServiceRegistry.socialService.loadMyGroups(start, limit, keyword, grade, (response, exception) -> onMyGroupsLoaded(callback, response, exception));
        }
    }

    private void onAllGroupsLoaded(final ListCallback<SGroupInfo> callback, GroupsResponse response, Exception exception) {
        // On success the callback gets response.groups with a null error. Otherwise it gets a null
        // list and a ServiceResult wrapping the response and exception, so it never receives both.
        if (ErrorMessages.handleResultWithDesc(getView(), response, exception, SkinUtils.getString(R.string.message_tst_get_classes))) {
            callback.onLoaded(response.groups, null);
        } else {
            callback.onLoaded(null, new ServiceResult(response, exception));
        }
    }

    private void onMyGroupsLoaded(final ListCallback<SGroupInfo> callback, GroupsResponse response, Exception exception) {
        if (ErrorMessages.handleResultWithDesc(getView(), response, exception, SkinUtils.getString(R.string.message_tst_get_classes))) {
            callback.onLoaded(response.groups, null);
        } else {
            callback.onLoaded(null, new ServiceResult(response, exception));
        }
    }

    /**
     * sortIndex is sent as its decimal string, for example 3 becomes "3", and groupIds is passed
     * through unchanged. Managers go to a separate order endpoint, and either path reports true or
     * false to the view.
     */
    public void setGroupSort(int sortIndex, String groupIds) {
        String ic = AppBootstrap.getInstitutionCode();
        if (AppBootstrap.userSession.isManager()) {
            ServiceRegistry.socialService.saveManagerGroupOrder(ic, String.valueOf(sortIndex), groupIds, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse element, Exception exception) {
                    if (ErrorMessages.handleResultWithDesc(getView(), element, exception, SkinUtils.getString(R.string.description_bjpx))) {
                        getView().onRefreshResult(true);
                    } else {
                        getView().onRefreshResult(false);
                    }
                }
            });
        } else {
            ServiceRegistry.socialService.saveGroupOrder(ic, String.valueOf(sortIndex), groupIds, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse sGroupInfoiResponse, Exception e) {
                    if (ErrorMessages.handleResultWithDesc(getView(), sGroupInfoiResponse, e, SkinUtils.getString(R.string.description_bjpx))) {
                        getView().onRefreshResult(true);
                    } else {
                        getView().onRefreshResult(false);
                    }
                }
            });
        }
    }

    public void openGroupSelector(BaseActivity activity, SGroupInfo groupInfo, ValueCallback2<SGroupInfo> callback2, BooleanFinishListener listener) {
        // A new helper is created on each call for the given activity, and the callbacks go
        // straight to its editor.
        SelectClassHelper helper = new SelectClassHelper(activity);
        helper.showGroupEditor(groupInfo, callback2, listener);
    }
}
