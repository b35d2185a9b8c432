/*
 * Forwards the story download's success flag to its TaskWaiter handle. The returned item is
 * ignored, so only the flag counts toward the result.
 */
package app.bookshow;

import com.quanevan.tyty.common.model.bookview.BookViewItem;

import callback.BooleanFinishListener;

import download2.ResultCallback;

class TaskReadyListener implements ResultCallback<BookViewItem> {
    final StoryDownloadListener storyDownloadListener;
    final BooleanFinishListener finishListener;

    TaskReadyListener(StoryDownloadListener storyDownloadListener, BooleanFinishListener finishListener) {
        this.storyDownloadListener = storyDownloadListener;
        this.finishListener = finishListener;
    }

    @Override
    public void onResult(boolean success, BookViewItem bookViewItem) {
        this.finishListener.onFinish(success);
    }
}
