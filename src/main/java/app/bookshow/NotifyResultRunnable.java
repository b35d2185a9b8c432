/*
 * Delivers the download result to the caller's ResultCallback on the main handler, pairing the
 * success flag with the show in the shared holder, which holds nothing when no show was
 * downloaded.
 */
package app.bookshow;

import com.quanevan.service.media.model.SShow;

class NotifyResultRunnable implements Runnable {
    final DownloadFinishListener downloadFinishListener;
    final boolean success;

    NotifyResultRunnable(DownloadFinishListener downloadFinishListener, boolean success) {
        this.downloadFinishListener = downloadFinishListener;
        this.success = success;
    }

    @Override
    public void run() {
        this.downloadFinishListener.storyDownloadListener.callback.onResult(this.success, (SShow) this.downloadFinishListener.holder.value);
    }
}
