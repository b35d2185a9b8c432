/*
 * Handles the activity result of an opened lecture. Only in oxford_task mode with result code -1
 * does it mark the task's lecture done. It passes the result to LectureDoneCallback, which reports
 * it once the marking succeeds.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.task.LectureTask;

class LectureResultListener implements ActivityResultDispatcher.ResultCallback {
    final TaskViewActivity activity;
    final eOpenMode openMode;
    final BookViewItem item;

    LectureResultListener(TaskViewActivity taskViewActivity, eOpenMode eopenmode, BookViewItem bookViewItem) {
        this.activity = taskViewActivity;
        this.openMode = eopenmode;
        this.item = bookViewItem;
    }

    @Override // com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback
    public void onResult(int i, Intent intent) {
        // Other modes and result codes are dropped; in this mode the item must be a LectureTask,
        // or the cast throws.
        if (this.openMode == eOpenMode.oxford_task && i == -1) {
            ((LectureTask) this.item).setLectureDone(this.activity.getHostActivity(), new LectureDoneCallback(this, i, intent));
        }
    }
}
