/*
 * Ends the shared-show chain started by AgcLoadCallback. A non-null lesson becomes the activity's
 * agc content, and the original button is shown only on success with picture content. The stored
 * show response is then displayed with the saved media id. A null lesson skips the first step, so
 * the show still appears with whatever agc content the activity already held.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.tyty.common.model.bookview.book.Lesson;

import download2.ResultCallback;

class LessonLoadCallback implements ResultCallback<Lesson> {
    final ShowPrepareCallback showPrepareCallback;

    @Override
    public void onResult(boolean success, Lesson lesson) {

        if (lesson != null) {
            showPrepareCallback.agcLoadCallback.reviewActivity.setAgcContent(lesson.toAgcContent());
            CustomeHomeworkReviewActivity activity = showPrepareCallback.agcLoadCallback.reviewActivity;
            activity.setViewVisible(activity.getOriginalButton(), success && showPrepareCallback.agcLoadCallback.reviewActivity.getAgcContent() != null && showPrepareCallback.agcLoadCallback.reviewActivity.getAgcContent().hasPicture());
        }

        CustomeHomeworkReviewActivity activity = showPrepareCallback.agcLoadCallback.reviewActivity;
        activity.showContent(showPrepareCallback.response.content, showPrepareCallback.agcLoadCallback.mediaId, activity.getAgcContent());

    }

    LessonLoadCallback(ShowPrepareCallback showPrepareCallback) {
        this.showPrepareCallback = showPrepareCallback;
    }
}
