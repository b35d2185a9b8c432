package com.quanevan.tyty.inst.ui.homework;

import android.text.TextUtils;
import android.widget.Toast;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.util.ToastUtils;

/**
 * Second step of the publish chain. It reads the activity, listener and workcell through the
 * CheckPubCallback that created it.
 */
class PushPubCallback implements ResponseCallback<ServiceResponse> {
    /**
     * The CheckPubCallback instance that this class is associated with.
     */
    final CheckPubCallback owner;

    /**
     * Callback function executed after a publication operation.
     * If the operation is successful, it dismisses the loading indicator, displays a success message,
     * and notifies the listener with true. Otherwise, it displays a failure message, logs the failure
     * when there is no response, dismisses the loading indicator, and notifies the listener with false.
     *
     * @param serviceResponse The response from the publication operation.
     * @param exception       Any exception that occurred during the operation.
     */
    @Override
    public void onResult(ServiceResponse serviceResponse, Exception exception) {
        // Same failure test as the check step: exception, no response or unsuccessful response.
        if (exception != null || serviceResponse == null || !serviceResponse.isSucess()) {
            // 失败了弹窗
            String message = (serviceResponse != null && !TextUtils.isEmpty(serviceResponse.message)) ? serviceResponse.message : SkinUtils.getString(R.string.message_poor_network);
            HomeworkAssignHelper.showFailureMessage(owner.helper, owner.activity, message, owner.workcell);

            if (serviceResponse == null) {
                LSLogUtils.d("pushPubWorkCell", exception != null ? exception.getMessage() : "no response");
            }
            owner.activity.dismissLoading();
            // Unlike the check step, a failed publish reports false to the listener.
            owner.finishListener.onFinish(false);
        } else {
            owner.activity.dismissLoading();
            // 成功不弹窗
            ToastUtils.makeToast(owner.activity, SkinUtils.getString(R.string.message_tst_exam_share_success), Toast.LENGTH_LONG).show();

            // In showPublishConfirm a true result finishes the current screen, so the toast and
            // loading dismissal happen first.
            owner.finishListener.onFinish(true);
        }
    }

    PushPubCallback(CheckPubCallback owner) {
        this.owner = owner;
    }
}
