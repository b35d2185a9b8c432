/*
 * Confirm button of the resubmit dialog: it releases the activity's token, then restarts the
 * upload with the same flag and listener, so another failure shows the dialog again.
 */
package com.quanevan.tyty.inst.ui.Oxford;

import android.view.View;

import com.quanevan.tyty.common.customView.MessageDialog;

class ResubmitConfirmListener implements MessageDialog.ClickListener {
    final UploadResultHandler handler;
    ResubmitConfirmListener(UploadResultHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onClick(View v) {
        handler.activity.releaseToken();
        OxfordRecordingActivity.startUploadFor(handler.activity, handler.createNew, handler.finishListener);
    }
}
