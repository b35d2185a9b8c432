package app.bookshow;

import com.quanevan.tyty.common.model.bookview.BookViewItem;

import callback.BooleanFinishListener;

import download2.ResultCallback;

/**
 * Passes the story download result through unchanged, so a story failure fails the whole wait.
 */
class TaskReadyListener implements ResultCallback<BookViewItem> {
    final StoryDownloadListener storyDownloadListener;
    final BooleanFinishListener finishListener;

    TaskReadyListener(StoryDownloadListener storyDownloadListener2, BooleanFinishListener booleanFinishListener) {
        this.storyDownloadListener = storyDownloadListener2;
        this.finishListener = booleanFinishListener;
    }

    @Override
    public void onResult(boolean z, BookViewItem bookViewItem) {
        this.finishListener.onFinish(z);
    }
}
