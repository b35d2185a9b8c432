/*
 * Lists class groups for assigning tasks and lets a class be chosen only when it has students.
 * createParameter returns an empty Parameter whose create method builds the requester for the
 * dispatcher's activity. loadPage runs the mine or all group query without a user id. onLoadResult
 * reads the chosen group's student count and shows a notice dialog instead of finishing when the
 * count is empty or not above zero.
 */
package com.quanevan.tyty.inst.ui.group.list.Requseter;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.eClassType;

import resource.SkinUtils;

import app.session.ListCallback;
import app.session.ServiceResult;

import data.load.DataLoader;
import data.load.PageRequest;

import callback.BooleanFinishListener;

/**
 * 创建作业和分配学习的前置条件是要有班级和学生
 */
public class AssignTaskGroupRequester implements DataLoader<SGroupInfo> {

    public static iActivityListenerCreator<DataLoader<SGroupInfo>> createParameter() {
        Parameter parameter = new Parameter();
        return parameter;
    }

    /**
     * Holds no data; it only defers building the requester until an activity is available.
     */
    private static class Parameter implements iActivityListenerCreator<DataLoader<SGroupInfo> > {

        @Override
        public DataLoader<SGroupInfo>  create(ActivityResultDispatcher activityListenerDispatcher) {
            return new AssignTaskGroupRequester((BaseActivity) activityListenerDispatcher.getActivity(), this);
        }

    }

    public BaseActivity activity;
    Parameter parameter;

    public AssignTaskGroupRequester(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }


    /**
     * Passes ret.groups when the error handler returns true, and otherwise null data with a
     * ServiceResult wrapping the response and exception.
     */
    private void handleMineGroups(final ListCallback callback, final GroupsResponse ret, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, ret, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
            callback.onDataLoaded(ret.groups, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ret, e));
        }
    }

    /**
     * Same handling as handleMineGroups, used for the all-classes query.
     */
    private void handleAllGroups(final ListCallback callback, final GroupsResponse ret, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, ret, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
            callback.onDataLoaded(ret.groups, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(ret, e));
        }
    }

    @Override
    public void loadPage(int page, int pageSize, PageRequest request, ListCallback<SGroupInfo> callback) {
        // Only the mine and all class types issue a request, both with a null user id.
        if (request.classType == eClassType.mine) {
            ServiceRegistry.bannerService.getMineGroupsV2(page, pageSize, request.tag, null, request.sortOrder, request.keyword, (ret, e) -> {
                handleMineGroups(callback, ret, e);
            });
        } else if(request.classType == eClassType.all){
            ServiceRegistry.bannerService.getClassesV2(page, pageSize, request.tag, null, request.sortOrder, request.keyword, (ret, e) -> {
                handleAllGroups(callback, ret, e);
            });
        }
    }

    @Override
    public void onLoadResult(Object result, BooleanFinishListener onFinished) {
        if (result instanceof SGroupInfo) {
            SGroupInfo instance = (SGroupInfo) result;
            // studentCount is a string: an empty value or a parsed count of 0 or less counts as no
            // students, so "0" shows the dialog while "3" finishes with true.
            if(TextUtils.isEmpty(instance.studentCount) || Integer.parseInt(instance.studentCount) <= 0){
                showNoStudentDialog(instance);
            }else{
                onFinished.onFinish(true);
            }
        } else {
            // Anything that is not a group is accepted at once.
            onFinished.onFinish(true);
        }
    }

    private void showNoStudentDialog(SGroupInfo group){
        MessageDialog dialog = new MessageDialog(activity);
        // Chinese UI uses the text_button_normal_font dimension for the button text and every
        // other language uses font_text_px_18.
        int confirmFontTextSize = AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_button_normal_font : R.dimen.font_text_px_18;
        dialog.setBtnTextSizeRes(confirmFontTextSize);
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi))
                .setMessageText(SkinUtils.getString(R.string.message_nouserinclass_to_assign))
                .addButton(SkinUtils.getString(R.string.message_dig_dialogue_comfirm), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }


}
