package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.model.bookview.book.Lesson;

import download2.ResultCallback;

class LessonLoadCallback implements ResultCallback<Lesson> {
    final DownloadFinishCallback downloadCallback;
    final BookLoadingProgress progress;

    LessonLoadCallback(DownloadFinishCallback downloadFinishCallback, BookLoadingProgress bookLoadingProgress) {
        this.downloadCallback = downloadFinishCallback;
        this.progress = bookLoadingProgress;
    }

    @Override // download2.ResultCallback
    public void onResult(boolean z, Lesson lesson) {
        // The rest of the chain runs through the main handler, where the loading dialog is hidden
        // and the agc request is made.
        AppBootstrap.appRuntime.mainHandler.post(new LessonRunnable(this, lesson));
    }
}
