/*
 * Cancel button of the resubmit dialog: it reports false to the upload handler's listener, if one
 * was given.
 */
package com.quanevan.tyty.inst.ui.Oxford;

import android.view.View;

import com.quanevan.tyty.common.customView.MessageDialog;

class ResubmitCancelListener implements MessageDialog.ClickListener {
    final UploadResultHandler handler;
    ResubmitCancelListener(UploadResultHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onClick(View v) {
        if (handler.finishListener != null) {
            handler.finishListener.onFinish(false);
        }
    }
}
