package com.quanevan.tyty.inst.ui.homework;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import resource.SkinUtils;

/**
 * First of two chained callbacks: it checks whether the workcell may be published, and only then
 * asks the server to publish it.
 */
class CheckPubCallback implements ResponseCallback<ServiceResponse> {
    /**
     * Outer class reference, used to access the enclosing class fields and methods.
     */
    final HomeworkAssignHelper helper;
    /**
     * The workcell ID associated with this callback instance.
     */
    final String workcellId;
    /**
     * Reference to the BaseActivity instance, used by the CheckPubCallback class.
     */
    final BaseActivity activity;
    /**
     * Callback interface to be notified when a finish operation completes with a boolean result.
     */
    final BooleanFinishListener finishListener;
    /**
     * An instance of SWorkcell that this callback class interacts with.
     */
    final SWorkcell workcell;

    /**
     * Callback method that handles the result of a check operation.
     * If the check is successful, it initiates a PushPubCallback chain using the workcellId.
     * If the check fails, it logs an error message when there is no response, shows a failure message, then dismisses the activity loading state.
     *
     * @param serviceResponse The ServiceResponse object containing the result of the check operation, or null.
     * @param exception       The Exception object containing the exception that occurred during the check operation, or null if no exception occurred.
     */
    @Override
    public void onResult(ServiceResponse serviceResponse, Exception exception) {
        // Any exception, missing response or unsuccessful response counts as a failed check.
        if (exception != null || serviceResponse == null || !serviceResponse.isSucess()) {
            if (serviceResponse == null) {
                // Logging happens only when there is no response; the exception message, if any, is
                // used as the log text.
                LSLogUtils.d("getCheckPubWorkcell", exception != null ? exception.getMessage() : "no response");
            }

            // 失败了弹窗
            String message = (serviceResponse != null && !TextUtils.isEmpty(serviceResponse.message)) ? serviceResponse.message : SkinUtils.getString(R.string.message_poor_network);
            // The server's message is shown when it has one, otherwise the generic poor-network
            // text.
            HomeworkAssignHelper.showFailureMessage(helper, activity, message, workcell

            );

            // On a failed check finishListener is not called, so the caller gets no false result
            // from this step.
            activity.dismissLoading();
        } else {
            // Loading stays visible on success; PushPubCallback dismisses it and reports the final
            // result.
            ServiceRegistry.commentService.publishWorkcell(workcellId, new PushPubCallback(this));
        }
    }

    CheckPubCallback(HomeworkAssignHelper helper, String workcellId, BaseActivity activity, BooleanFinishListener finishListener, SWorkcell workcell) {
        this.helper = helper;
        this.workcellId = workcellId;
        this.activity = activity;
        this.finishListener = finishListener;
        this.workcell = workcell;
    }
}
