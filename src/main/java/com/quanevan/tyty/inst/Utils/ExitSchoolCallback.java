/*
 * Handles the exit-school response at the end of the chain started by ExitClickListener. It closes
 * the loading dialog and stops the poll runner first. Success logs out and relaunches; failure
 * reopens the account notice with the original message.
 */
package com.quanevan.tyty.inst.Utils;

import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;

import app.util.ToastUtils;
import resource.SkinUtils;

class ExitSchoolCallback implements ResponseCallback<ServiceResponse> {

    final ExitConfirmCallback confirmCallback;

    ExitSchoolCallback(ExitConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @Override
    public void onResult(ServiceResponse response, Exception e) {
        confirmCallback.dialog.dismiss();
        // Stopped before branching so no expiry poll fires during logout; a failure reopens the
        // notice, which starts its own runner.
        confirmCallback.exitClickListener.pollRunner.stop();

        // True only for an error-free response; otherwise ErrorHandler reports the error using the
        // exit-school message.
        if (ErrorHandler.handleErrorWithMessage(confirmCallback.exitClickListener.activity, response, e, SkinUtils.getString(R.string.message_tst_exit_school))) {
            AppUtils.logoutAndRelaunch(confirmCallback.exitClickListener.activity);

            // When isProduct7() is true, the stored language is reset to eLan.ch and saved, and
            // then a success toast is shown.
            if (AppBootstrap.isProduct7()) {
                AppBootstrap.kidsSetting.language = eLan.ch;
                AppBootstrap.kidsSetting.save();
                ToastUtils.showLongResToast(confirmCallback.exitClickListener.activity, R.string.description_exit_inst_success);
            }
        } else {
            UserStatusDialogs.showAccountNotice(confirmCallback.exitClickListener.activity, confirmCallback.exitClickListener.message);
        }
    }
}
