package com.quanevan.tyty.common.model.bookview.book;

import callback.BooleanFinishListener;

/**
 * A failed show replacement dismisses the progress dialog and ends the upload with false.
 * Otherwise the score is sent again, then ShareAfterScoreCallback runs.
 */
class ScoreUpdateCallback implements BooleanFinishListener {
    final UploadCheckCallback uploadCheck;

    ScoreUpdateCallback(UploadCheckCallback uploadCheck) {
        this.uploadCheck = uploadCheck;
    }

    @Override
    public void onFinish(boolean success) {
        if (!success) {
            uploadCheck.progress.dismissProgress();
            uploadCheck.finishListener.onFinish(false);
            return;
        }

        uploadCheck.book.updateScore(BVStoryBook.scoreOf(uploadCheck.book), new ShareAfterScoreCallback(this));
    }
}
