/*
 * Upload button of the pending-record dialog in checkUploadRecord. It uploads the story with the
 * requested flag false, so no Record score is reported, then continues through
 * SubmitRecordCallback with the original finish listener.
 */
package com.quanevan.tyty.common.model.bookview.task;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.MessageDialog;

import callback.BooleanFinishListener;

class SubmitRecordClickListener implements MessageDialog.ClickListener {
    final BookViewRecordTask task;
    final BaseActivity activity;

    final BooleanFinishListener callback;

    public void onClick(View view) {
        this.task.uploadStory(activity, false, new SubmitRecordCallback(this));
    }

    SubmitRecordClickListener(BookViewRecordTask bookViewRecordTask, BaseActivity baseActivity, BooleanFinishListener booleanFinishListener) {
        this.task = bookViewRecordTask;
        this.activity = baseActivity;
        this.callback = booleanFinishListener;
    }
}
