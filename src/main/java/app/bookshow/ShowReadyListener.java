/*
 * Passes the end of the show download to the TaskWaiter. It signals its wait handle with true
 * whatever the download reported, then stores the show in the holder that DownloadFinishListener
 * reads.
 */
package app.bookshow;

import com.quanevan.service.media.model.SShow;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import holder.Holder;

class ShowReadyListener implements ResultCallback<SShow> {
    final StoryDownloadListener storyDownloadListener;
    final BooleanFinishListener finishListener;
    final Holder holder;

    @Override
    public void onResult(boolean success, SShow sShow) {
        this.finishListener.onFinish(true);
        this.holder.setValue(sShow);
    }

    ShowReadyListener(StoryDownloadListener storyDownloadListener, BooleanFinishListener finishListener, Holder holder) {
        this.storyDownloadListener = storyDownloadListener;
        this.finishListener = finishListener;
        this.holder = holder;
    }
}
