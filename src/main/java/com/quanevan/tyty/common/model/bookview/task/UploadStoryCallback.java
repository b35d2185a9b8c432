/*
 * Runs once the story-creation wait in uploadStory finishes. It always dismisses the progress
 * dialog. On success it clears the pending flag, re-resolves the local record path against the
 * story's audio url, shows loading and starts the score upload, which ends in
 * RecordCompleteCallback.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;

import callback.BooleanFinishListener;

class UploadStoryCallback implements BooleanFinishListener {
    final BooleanFinishListener finishCallback;
    final String recordTimesText;
    final BookViewRecordTask task;
    final boolean requested;
    final ShowPercentProgress progress;
    final BaseActivity activity;

    public void onFinish(boolean success) {
        this.progress.dismiss();
        if (success) {
            this.task.setPendingRecord(false);
            if (this.task.getBookRecord() != null)
                this.task.setRecordUrl(AppBootstrap.storageManager.resolveStoragePath(this.task.getBookRecord().getRow().audio_url, this.task.getRecordUrl(), false));
            this.activity.showLoadingOnUi();
            this.task.uploadEvaluateScore(this.task.getEvaluateScore(), new RecordCompleteCallback(this));
        }
        // The caller is told the upload result at once, before the score upload completes; on
        // failure the pending record is kept for another try.
        this.finishCallback.onFinish(success);
    }

    UploadStoryCallback(BookViewRecordTask task, ShowPercentProgress progress, BaseActivity activity, boolean requested, String recordTimesText, BooleanFinishListener finishCallback) {
        this.task = task;
        this.progress = progress;
        this.activity = activity;
        this.requested = requested;
        this.recordTimesText = recordTimesText;
        this.finishCallback = finishCallback;
    }
}
