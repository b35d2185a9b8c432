package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.BookLoadingProgress;
import com.quanevan.tyty.common.model.bookview.book.Lesson;

import callback.ValueCallback2;

import download2.ResultCallback;

/**
 * onResult ignores the success flag and forwards the lesson as given. Posting to the main handler
 * keeps the dialog dismissal on the UI thread.
 */
class LessonLoadCallback implements ResultCallback<Lesson> {

    final PreviewAndDoTaskActivity activity;
    final BookLoadingProgress progress;
    final ValueCallback2<String> callback;

    LessonLoadCallback(PreviewAndDoTaskActivity activity, BookLoadingProgress progress, ValueCallback2<String> callback) {
        this.activity = activity;
        this.progress = progress;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, Lesson lesson) {
        AppBootstrap.AppHolder.mainHandler.post(new LoadLessonTask(this, lesson));
    }
}
