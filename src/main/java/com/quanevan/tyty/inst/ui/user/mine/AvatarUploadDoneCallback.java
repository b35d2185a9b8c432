/*
 * Last step of the avatar chain: dismisses the activity's loading indicator and passes the
 * saveAvatar response to ErrorHandler. The success toast appears only when handleErrorWithMessage
 * returns true. The activity is reached through uploadCallback.pickCallback.owner.
 */
package com.quanevan.tyty.inst.ui.user.mine;

import android.widget.Toast;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.util.ToastUtils;

class AvatarUploadDoneCallback implements ResponseCallback<ServiceResponse> {
    @Override
    public void onResult(ServiceResponse response, Exception e) {
        // This is the activity's own loading indicator; the percent dialog was already closed in
        // AvatarUploadCallback.
        uploadCallback.pickCallback.owner.dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(uploadCallback.pickCallback.owner, response, e, SkinUtils.getString(R.string.message_tst_upload_picture))) {
            ToastUtils.makeToast(uploadCallback.pickCallback.owner, SkinUtils.getString(R.string.message_tst_upload_success), Toast.LENGTH_SHORT).show();
        }
    }

    AvatarUploadDoneCallback(AvatarUploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    final AvatarUploadCallback uploadCallback;
}
