/*
 * Adapts a boolean finish notification from a story load into a call on the UI thread. It captures
 * the activity, the loaded story, the ResultCallback to notify and the Holder that will carry the
 * loaded value. StoryLoadRunnable then reads these fields.
 */
package com.quanevan.tyty.inst.activity;

import com.quanevan.service.media.model.SStoryFull;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import holder.Holder;

class StoryLoadCallback implements BooleanFinishListener {
    final UserRecordActivity recordActivity;
    final SStoryFull story;
    final ResultCallback resultCallback;
    final Holder holder;

    StoryLoadCallback(UserRecordActivity recordActivity, SStoryFull story, ResultCallback resultCallback, Holder holder) {
        this.recordActivity = recordActivity;
        this.story = story;
        this.resultCallback = resultCallback;
        this.holder = holder;
    }

    @Override
    public void onFinish(boolean success) {
        // onFinish may be invoked from any thread. Posting through runOnUiThread makes the index
        // update and the result callback run on the activity's UI thread.
        recordActivity.runOnUiThread(new StoryLoadRunnable(this, success));
    }
}
