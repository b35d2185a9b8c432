/*
 * Continues the open flow once an earlier step reports back. On failure it returns null to the
 * caller's value callback and shows a toast. On success it loads the lesson named by the share
 * params behind a delayed loading indicator. The loaded lesson goes through LessonLoadCallback and
 * LessonRunnable to AgcResponseCallback, which delivers the final value to the same valueCallback.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.widget.Toast;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;

import app.bookopen.BookOpener;
import app.timing.TrackingSession;
import app.util.ToastUtils;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import resource.SkinUtils;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import download2.ResultCallback;

class DownloadFinishCallback implements BooleanFinishListener {
    final TaskViewActivity activity;
    /**
     * Receives the result of the whole chain; AgcResponseCallback reaches it through
     * LessonLoadCallback.
     */
    final ValueCallback2 valueCallback;
    final BaseActivity hostActivity;
    final BookOpener.ShareParams shareParams;

    DownloadFinishCallback(TaskViewActivity taskViewActivity, ValueCallback2 valueCallback2, BaseActivity baseActivity, BookOpener.ShareParams shareParams) {
        this.activity = taskViewActivity;
        this.valueCallback = valueCallback2;
        this.hostActivity = baseActivity;
        this.shareParams = shareParams;
    }

    @Override // callback.BooleanFinishListener
    public void onFinish(boolean success) {
        if (!success) {
            this.valueCallback.onValue(null);
            ToastUtils.makeToast(this.activity.getHostActivity(), SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show();
            return;
        }
        // The tracking session and the progress dialog's downloader are both handed to the lesson
        // load. The progress stays visible until LessonRunnable hides it.
        TrackingSession trackingSession = new TrackingSession(this.hostActivity, "downloadStroy", 30000);
        BookLoadingProgress bookLoadingProgress = new BookLoadingProgress(this.hostActivity);
        bookLoadingProgress.showDelayed();
        AppBootstrap.userManager.loadLessonOfType(this.shareParams.mediaId, this.shareParams.contentType, trackingSession, bookLoadingProgress.getDownloader(), new LessonLoadCallback(this, bookLoadingProgress));
    }

static class LessonLoadCallback implements ResultCallback<Lesson> {
    final DownloadFinishCallback downloadCallback;
    final BookLoadingProgress progress;

    LessonLoadCallback(DownloadFinishCallback downloadFinishCallback, BookLoadingProgress bookLoadingProgress) {
        this.downloadCallback = downloadFinishCallback;
        this.progress = bookLoadingProgress;
    }

    /**
     * Hands the lesson to LessonRunnable through the runtime handler, which hides the progress and
     * requests the content detail there.
     */
    @Override // download2.ResultCallback
    public void onResult(boolean success, Lesson lesson) {
        AppBootstrap.appRuntime.mainHandler.post(new LessonRunnable(this, lesson));
    }
}
}
