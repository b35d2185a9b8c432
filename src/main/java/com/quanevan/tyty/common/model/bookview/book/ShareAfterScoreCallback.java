/*
 * Last step of uploadStory's callback chain, run when the score submit started by
 * ScoreUpdateCallback ends. It dismisses the progress dialog, marks the lesson recorded and posts
 * event 32 whatever the score result. Only on success, when the dialog was requested and the
 * record mode is not followReadRecord, does it show a dialog: the teacher reward page with save,
 * class and share buttons for the row's story id, or the student score page with the book's score.
 * The original finishListener then receives the score result.
 */
package com.quanevan.tyty.common.model.bookview.book;

import android.view.View;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;

import callback.BooleanFinishListener;

class ShareAfterScoreCallback implements BooleanFinishListener {
    final ScoreUpdateCallback scoreUpdate;

    ShareAfterScoreCallback(ScoreUpdateCallback scoreUpdate) {
        this.scoreUpdate = scoreUpdate;
    }

    @Override
    public void onFinish(boolean success) {
        UploadCheckCallback uploadCheck = scoreUpdate.uploadCheck;
        BVStoryBook book = uploadCheck.book;

        uploadCheck.progress.dismissProgress();
        AppBootstrap.userManager.setRecorded(book.getLessonCover().getLessonId(), true);
        AppBootstrap.appRuntime.eventBus.post(32, null);
        if (success) {
            if (uploadCheck.showScoreDialog && BVStoryBook.recordModeOf(book) != ePhotoShowRecordMode.followReadRecord) {
                if (AppBootstrap.userSession.isTeacher()) {
                    eContentType contentType = eContentType.EduShow;
                    String contentId = uploadCheck.row.storyId;
                    View.OnClickListener onClickSaveBook = BVStoryBook.bindShowToLessonAction(book, uploadCheck.activity, contentType, contentId, contentId);
                    View.OnClickListener onClickShareClass = BVStoryBook.shareShowToClassAction(book, uploadCheck.activity, uploadCheck.row.storyId);
                    View.OnClickListener onClickShareOther = BVStoryBook.shareStoryAction(book, uploadCheck.activity);
                    BVStoryBook.showTeacherReward(book, uploadCheck.activity, onClickSaveBook, onClickShareClass, onClickShareOther);
                } else {
                    BVStoryBook.showAchievePage(book, uploadCheck.activity, BVStoryBook.scoreOf(book));
                }
            }
        }
        uploadCheck.finishListener.onFinish(success);
    }
}
