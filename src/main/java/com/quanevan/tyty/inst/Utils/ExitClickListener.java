/*
 * Click handler for the exit-school button: it shows a loading dialog and asks checkUserExpired
 * for the account state, handing the result and the dialog to ExitConfirmCallback.
 */
package com.quanevan.tyty.inst.Utils;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.MessageDialog;

import app.util.PollRunner;

class ExitClickListener implements MessageDialog.ClickListener {

    /**
     * Read later by ExitConfirmCallback and ExitSchoolCallback to restart the app, stop polling
     * and reopen the notice.
     */
    final BaseActivity activity;
    final PollRunner pollRunner;
    final String message;

    ExitClickListener(BaseActivity activity, PollRunner pollRunner, String message) {
        this.activity = activity;
        this.pollRunner = pollRunner;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        DotsLoadingDialog dialog = new DotsLoadingDialog(activity, false);
        dialog.show();

        UserStatusDialogs.checkUserExpired(new ExitConfirmCallback(this, dialog));
    }
}
