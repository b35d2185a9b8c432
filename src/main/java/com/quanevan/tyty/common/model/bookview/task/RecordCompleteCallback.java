/*
 * Final step of the listener-based story upload. After UploadStoryCallback has cleared the pending
 * record and started the score upload, this hides the loading indicator, may report a Record score
 * through the task's onFinish, and posts event 31 carrying the story id, the story's audio url,
 * the local record path and the times text.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;

import callback.BooleanFinishListener;

import review.ContentInfo;

/**
 * Runs when the score upload started by UploadStoryCallback finishes, and ignores its result.
 * Scoring is reported only when the upload was requested and the mode is not followReadRecord;
 * localRecordMode is not checked here. Both steps read bookRecord's row, so both are skipped
 * while it is null.
 */
class RecordCompleteCallback implements BooleanFinishListener {
    /**
     * Gives access to the task, the activity, the requested flag and the times text captured when
     * the upload began.
     */
    final UploadStoryCallback uploadCallback;

    public void onFinish(boolean success) {
        // Loading is dismissed first, matching showLoadingOnUi in UploadStoryCallback, whatever
        // the score result.
        this.uploadCallback.activity.dismissLoading();
        if (this.uploadCallback.requested && uploadCallback.task.getRecordMode() != ePhotoShowRecordMode.followReadRecord
                && uploadCallback.task.getBookRecord() != null) {
            // The star flag passed is the negation of mRecordStarGiven; when the answer has no
            // valid content, the content id falls back to "0" and the type to None.
            uploadCallback.task.onFinish(
                    this.uploadCallback.activity,
                    uploadCallback.task.getBookRecord().getRow().storyId,
                    uploadCallback.task.getResolvedContentType(),
                    uploadCallback.task.getRecordUrl(),
                    uploadCallback.task.getRecordTimeSlots(),
                    uploadCallback.task.getEvaluateResult().getValues(),
                    eSCoreType.Record,
                    false,
                    !uploadCallback.task.mRecordStarGiven,
                    uploadCallback.task.getEvalutionType(),
                    uploadCallback.task.getEvaluateScore(),
                    null,
                    null,
                    uploadCallback.task.mElement.isAnswerContentIdValid() ? uploadCallback.task.mElement.answer.contentId : "0",
                    uploadCallback.task.mElement.isAnswerContentIdValid(),
                    uploadCallback.task.mElement.isSerial(),
                    uploadCallback.task.mElement.task.taskId,
                    uploadCallback.task.mElement.isAnswerContentIdValid() ? uploadCallback.task.mElement.answer.contentType : eContentType.None,
                    uploadCallback.task.mElement.task.snapShotUrl);
        }
        // recordTimesText is the text formatted before the upload, not recomputed from the task.
        if (uploadCallback.task.getBookRecord() != null)
            AppBootstrap.appRuntime.eventBus.post(31, new ContentInfo(eContentType.EduStory,
                uploadCallback.task.getBookRecord().getRow().storyId,
                uploadCallback.task.getBookRecord().getRow().audio_url,
                uploadCallback.task.getRecordUrl(),
                uploadCallback.recordTimesText));
    }

    RecordCompleteCallback(UploadStoryCallback uploadStoryCallback) {
        this.uploadCallback = uploadStoryCallback;
    }
}
