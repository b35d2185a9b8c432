/*
 * Runs when the score submit started by UploadStoryListener ends. It posts event 31 with the
 * uploaded story id, the record URL and the row's local record and times. It then hands the score
 * result, unchanged, to the listener's resultListener, which uploadStory makes an
 * UploadCheckCallback.
 */
package com.quanevan.tyty.common.model.bookview.book;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.LocalRecordRow;

import callback.BooleanFinishListener;
import review.ContentInfo;

class ScoreRecordedCallback implements BooleanFinishListener {
    final UploadStoryListener uploadStoryListener;
    final String storyId;
    final String recordUrl;

    ScoreRecordedCallback(UploadStoryListener uploadStoryListener, String storyId, String recordUrl) {
        this.uploadStoryListener = uploadStoryListener;
        this.storyId = storyId;
        this.recordUrl = recordUrl;
    }

    @Override
    public void onFinish(boolean success) {
        LocalRecordRow row = uploadStoryListener.row;
        AppBootstrap.appRuntime.eventBus.post(31,
                new ContentInfo(uploadStoryListener.contentType, storyId, recordUrl, row.record, row.times));

        uploadStoryListener.resultListener.onFinish(success);
    }
}
