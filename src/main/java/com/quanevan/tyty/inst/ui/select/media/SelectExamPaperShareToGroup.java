/*
 * Shares an exam paper into one group when a share item is toggled. Parameter carries the group id
 * and name and is passed as the listener creator to the selection screen. Its create method builds
 * this callback around the dispatcher's activity. onShareToggled performs the share: it calls the
 * share service's addShare with the group share type, hands the handled result to the finish
 * listener, and on success shows a toast and posts event 66.
 */
package com.quanevan.tyty.inst.ui.select.media;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import callback.BooleanFinishListener;

import resource.SkinUtils;

import app.util.ToastUtils;

import app.callbacks2.ShareCallback;

public class SelectExamPaperShareToGroup implements ShareCallback {


    BaseActivity activity;
    Parameter parameter;


    public SelectExamPaperShareToGroup(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    @Override
    public eShowSelectType getSelectType() {
        return null;
    }


    @Override
    public boolean onShareSelected(SShare share, BooleanFinishListener finishListener) {
        return false;
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }


    /**
     * Returns false right away. The real outcome arrives later through finishListener, once the
     * service call completes.
     */
    @Override
    public boolean onShareToggled(SShare share, final BooleanFinishListener finishListener) {
        ServiceRegistry.shareService.addShare(share.mediaId, ShareOption.eShareType.group, parameter.groupId, share.contentType, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                // The toast and event 66 follow only a successful callback, after finishListener has
                // received the handled result.
                boolean success = ErrorHandler.handleResponse(activity, response, e, SkinUtils.getString(R.string.title_share_exampaper), false, true);
                finishListener.onFinish(success);
                if (success) {
                    ToastUtils.showResToast(activity, com.quanevan.tyty.common.R.string.message_tst_add_success);
                    AppBootstrap.appRuntime.eventBus.post(66, null);
                }
            }
        });
        return false;
    }

    /**
     * Captures the target group so the receiving screen can rebuild this callback through create.
     * groupId becomes the share target passed to addShare.
     */
    public static class Parameter implements iActivityListenerCreator<ShareCallback> {

        public String groupId;
        public String groupName;

        public Parameter(String groupId, String groupName) {
            this.groupId = groupId;
            this.groupName = groupName;
        }

        @Override
        public ShareCallback create(ActivityResultDispatcher activityResultHelper) {
            return new SelectExamPaperShareToGroup((BaseActivity) activityResultHelper.getActivity(), this);
        }
    }
}
