/*
 * Runs when the download wait for a book item ends. It closes the loading dialog and releases the
 * lesson lock taken in ShowLauncher. It then posts NotifyResultRunnable to the main handler so the
 * result reaches the caller there.
 */
package app.bookshow;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;

import callback.BooleanFinishListener;

import holder.Holder;

class DownloadFinishListener implements BooleanFinishListener {
    final StoryDownloadListener storyDownloadListener;
    final BookLoadingProgress progress;
    final Holder holder;

    @Override
    public void onFinish(boolean isSuccess) {
        this.progress.dismissLoading();
        AppBootstrap.appSettings.lessonManager.unlock(this.storyDownloadListener.item);
        // The success flag is passed on unchanged, and the show is read from the holder only when
        // the runnable runs.
        AppBootstrap.appRuntime.mainHandler.post(new NotifyResultRunnable(this, isSuccess));
    }

    DownloadFinishListener(StoryDownloadListener storyDownloadListener, BookLoadingProgress progress, Holder holder) {
        this.storyDownloadListener = storyDownloadListener;
        this.progress = progress;
        this.holder = holder;
    }
}
