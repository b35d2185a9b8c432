/*
 * Receives the account check started by ExitClickListener. A true result sends the exit-school
 * request to ExitSchoolCallback with the loading dialog still showing; false closes the dialog and
 * restarts the app.
 */
package com.quanevan.tyty.inst.Utils;

import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.tools.AppUtils;

import callback.BooleanFinishListener;

class ExitConfirmCallback implements BooleanFinishListener {

    final ExitClickListener exitClickListener;
    final DotsLoadingDialog dialog;

    ExitConfirmCallback(ExitClickListener exitClickListener, DotsLoadingDialog dialog) {
        this.exitClickListener = exitClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onFinish(boolean success) {
        // The dialog stays open here; ExitSchoolCallback dismisses it when the request answers.
        if (success) {
            //请求退出学校
            ServiceRegistry.dataService.exitSchool(new ExitSchoolCallback(this));
        } else {
            //重新启动app
            dialog.dismiss();
            AppUtils.restartApp(exitClickListener.activity);
        }
    }

}
