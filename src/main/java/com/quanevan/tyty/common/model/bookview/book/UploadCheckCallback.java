package com.quanevan.tyty.common.model.bookview.book;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.provider.table.LocalRecordRow;

import callback.BooleanFinishListener;

/**
 * The third step of uploadStory, run after the score is sent and event 31 posted. On success it
 * asks the book to replace the teacher's AgcShow, then continues in ScoreUpdateCallback. A failed
 * upload or score dismisses the progress dialog and ends the upload with false.
 */
class UploadCheckCallback implements BooleanFinishListener {
    final BVStoryBook book;
    final BaseActivity activity;
    final BooleanFinishListener finishListener;
    final ShowPercentProgress progress;
    final boolean showScoreDialog;
    final LocalRecordRow row;

    UploadCheckCallback(BVStoryBook book, BaseActivity activity, BooleanFinishListener finishListener, ShowPercentProgress progress, boolean showScoreDialog, LocalRecordRow row) {
        this.book = book;
        this.activity = activity;
        this.finishListener = finishListener;
        this.progress = progress;
        this.showScoreDialog = showScoreDialog;
        this.row = row;
    }

    @Override
    public void onFinish(boolean success) {
        if (!success) {
            progress.dismissProgress();
            finishListener.onFinish(false);
            return;
        }

        BVStoryBook.checkShowReplace(book, activity, new ScoreUpdateCallback(this));
    }
}
