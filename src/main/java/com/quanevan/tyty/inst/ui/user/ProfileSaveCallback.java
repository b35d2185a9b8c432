/*
 * Handles the server reply after an uploaded image URL is saved to the user's profile. It reaches
 * the activity through UploadCallback and then PhotoPickCallback. It ends the loading state and
 * shows a success toast only when ErrorHandler.handleErrorWithMessage returns true.
 */
package com.quanevan.tyty.inst.ui.user;

import android.widget.Toast;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;
import app.util.ToastUtils;

class ProfileSaveCallback implements ResponseCallback<ServiceResponse> {
    final UploadCallback uploadCallback;

    ProfileSaveCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void onResult(ServiceResponse resp, Exception ex) {
        // Loading is dismissed before the result is checked, so it ends on failure as well as on
        // success.
        uploadCallback.photoPickCallback.activity.dismissLoading();

        if (ErrorHandler.handleErrorWithMessage(uploadCallback.photoPickCallback.activity, resp, ex, SkinUtils.getString(R.string.message_tst_upload_picture))) {
            ToastUtils.makeToast(uploadCallback.photoPickCallback.activity, SkinUtils.getString(R.string.message_tst_upload_success), Toast.LENGTH_SHORT).show();
        }
    }
}
