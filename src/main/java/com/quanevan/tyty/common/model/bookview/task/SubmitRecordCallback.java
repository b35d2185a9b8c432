/*
 * After the dialog-started upload finishes, hands control back to the parent upload check without
 * the pending-record dialog; the upload result is not looked at.
 */
package com.quanevan.tyty.common.model.bookview.task;

import callback.BooleanFinishListener;

class SubmitRecordCallback implements BooleanFinishListener {
    final SubmitRecordClickListener clickListener;

    public void onFinish(boolean isSucess) {
        this.clickListener.task.superCheckUploadRecord(this.clickListener.activity, this.clickListener.callback);
    }

    SubmitRecordCallback(SubmitRecordClickListener submitRecordClickListener) {
        this.clickListener = submitRecordClickListener;
    }
}
