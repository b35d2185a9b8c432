package com.quanevan.tyty.qpinst.ui.newBookDetail;

import com.quanevan.tyty.common.app.App;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import holder.Holder;

/**
 * Completion handler for the TaskWaiter in downloadStory. It carries the result callback and
 * the show holder.
 */
class BookFinishCallback implements BooleanFinishListener {
    final BookViewPortActivity activity;
    final ResultCallback resultCallback;
    final Holder holder;

    BookFinishCallback(BookViewPortActivity activity, ResultCallback resultCallback, Holder holder) {
        this.activity = activity;
        this.resultCallback = resultCallback;
        this.holder = holder;
    }

    @Override
    public void onFinish(boolean isSuccess) {
        // Reposted through App.env.mainHandler rather than handled inline on the thread that
        // finished last.
        App.appRuntime.mainHandler.post(new Event(this, isSuccess));
    }
}
