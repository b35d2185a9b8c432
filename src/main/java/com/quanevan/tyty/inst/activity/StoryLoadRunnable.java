/*
 * UI-thread half of a story load. It first applies the story's indexes to the activity using its
 * current element and opus, then reports the outcome to the ResultCallback with the loaded audio.
 */
package com.quanevan.tyty.inst.activity;

import com.quanevan.tyty.common.model.bookview.book.StoryAudio;

class StoryLoadRunnable implements Runnable {
    final StoryLoadCallback callback;
    final boolean success;

    @Override
    public void run() {
        UserRecordActivity.applyStoryIndexes(callback.recordActivity, callback.story, UserRecordActivity.getElement(callback.recordActivity), UserRecordActivity.getOpus(callback.recordActivity));
        // The holder's value is cast to StoryAudio even when success is false. Whatever filled the
        // holder must leave a StoryAudio or null there, or this cast throws ClassCastException.
        callback.resultCallback.onResult(success, (StoryAudio) callback.holder.value);
    }

    StoryLoadRunnable(StoryLoadCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }
}
